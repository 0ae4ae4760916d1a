package com.elmelia.ads.mp;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.elmelia.ads.lw.LVDOAdUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * Static helpers of the mp SDK.
 */
public class MVDOAdUtil {
	private static final String LOG_TAG = MVDOAdUtil.class.getSimpleName();
	private static final String PREFS_NAME = "vdo_prefs";
	// XML attributes of MVDOMediaPlayer are read from this namespace.
	private static final String XML_NS = "http://schemas.android.com/apk/lib/com.elmelia.ads.mp";

	private static long startTimeSec;

	public static void log(String tag, String msg) {
		Log.d(tag, "" + msg);
	}

	/**
	 * Called on every ad construction: keeps the API key; the first call records the start time
	 * and starts the app resolver fetch (browser settings).
	 */
	public static void initializeSDK(String apiKey, Context context) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString(MVDOConstants.PREF_KEY_API_KEY, apiKey).apply();
		if (startTimeSec == 0) {
			startTimeSec = System.currentTimeMillis() / 1000;
			MVDOAppResolverTask task = new MVDOAppResolverTask((Activity) context, null, null);
			task.setInitCompleteListener(new MVDOAppResolverTask.AdInitCompleteListener() {
				public void onInitComplete() {
					log(LOG_TAG, "app resolver done");
				}

				public void onError() {
					log(LOG_TAG, "app resolver failed");
				}
			});
			task.execute(apiKey);
		}
	}

	public static long getStartTimeSec(Context context) {
		return startTimeSec;
	}

	public static String getDeviceId(Context context) {
		return LVDOAdUtil.getDeviceId(context);
	}

	public static String getString(String key, AttributeSet attrs) {
		return attrs.getAttributeValue(XML_NS, key);
	}

	public static boolean getBool(String key, AttributeSet attrs) {
		return attrs.getAttributeBooleanValue(XML_NS, key, false);
	}

	/**
	 * Comma-separated attribute value as a mutable set, empty when absent.
	 */
	public static Set<String> getDeviceSet(String key, AttributeSet attrs) {
		Set<String> set = new HashSet<>();
		String value = getString(key, attrs);
		if (value != null) {
			for (String device : value.split(",")) {
				if (!device.trim().isEmpty()) set.add(device.trim());
			}
		}
		return set;
	}

	public static void deleteFile(String path) {
		if (path != null) new File(path).delete();
	}

	public static String getStringFromIs(InputStream is) throws IOException {
		if (is == null) return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			copy(is, out);
		} finally {
			is.close();
		}
		return out.toString("UTF-8");
	}

	/**
	 * Downloads the ad media into a cache file and returns its path; null (stream the URL) when
	 * the download fails.
	 */
	public static String getDataSource(String mediaUrl, Context context) {
		File file = null;
		try {
			file = File.createTempFile("vdo_ad", ".mp4", context.getCacheDir());
			InputStream in = new URL(mediaUrl).openStream();
			OutputStream out = new FileOutputStream(file);
			try {
				copy(in, out);
			} finally {
				in.close();
				out.close();
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			log(LOG_TAG, "media not cached: " + e.getMessage());
			if (file != null) file.delete();
			return null;
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
	}

	/**
	 * Target params of the request for [vdo_target_params]; "{}" means none.
	 */
	public static String getStringFinalTargetParams(MVDOAdRequest adRequest, Context context) {
		String params = (adRequest == null) ? "" : adRequest.getStringTargetParams();
		return params.isEmpty() ? "{}" : params;
	}
}
