package com.elmelia.ads.mp;

import android.content.Context;

import com.elmelia.ads.lw.LVDONetworkManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * Internal class for the network operations of mp; they are those of lw.
 */
class MVDONetworkManager {

	static InputStream doGet(String url) throws IOException {
		return LVDONetworkManager.doGet(url);
	}

	static boolean isInternetAvailable(Context context) {
		return LVDONetworkManager.isInternetAvailable(context);
	}

	static String getNetworkType(Context context) {
		return LVDONetworkManager.getNetworkType(context);
	}
}
