package com.elmelia.ads.lw;

import android.util.Log;

public class Logger {
	public static final String TAG="ElmeliaSDK";
	/**
	 * Logs at debug level, the same as d.
	 */
	public static void v(String LOG_TAG, String message) {
		// The tag is the SDK prefix joined directly to the caller's tag, e.g. "Ads" gives
		// "ElmeliaSDKAds".
		Log.d(TAG+LOG_TAG, message); 
	}

	public static void d(String LOG_TAG, String message) {
		Log.d(TAG+LOG_TAG, message); 
	}

	public static void i(String LOG_TAG, String message) {
		Log.i(TAG+LOG_TAG, message); 
	}

	public static void w(String LOG_TAG, String message) {
		Log.w(TAG+LOG_TAG, message); 
	}

	public static void e(String LOG_TAG, String message) {
		Log.e(TAG+LOG_TAG, message); 
	}


}
