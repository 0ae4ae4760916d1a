package com.elmelia.ads.lw;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers of the SDK: setup, logging, targeting text and tracking requests.
 */
public class LVDOAdUtil {

	private static final String TAG = "LVDOAdUtil";
	private static String sApiKey;
	private static long sStartTimeSec;

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}

	/**
	 * Called on every ad construction. The first call keeps the API key and the start time and
	 * fetches the SDK configuration (app resolver plist) off the calling thread.
	 */
	static synchronized void initializeSDK(final String adUnitId, Activity activity) {
		if (sApiKey != null) {
			return;
		}
		sApiKey = adUnitId;
		sStartTimeSec = System.currentTimeMillis() / 1000;
		final Context context = activity.getApplicationContext();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = LVDOUrlBuilder.getAppResolverUrl(adUnitId, context);
					LVDOAppResolverData.mPlistHashMap = null;
					LVDOAppResolverData.initialize(LVDONetworkManager.doGet(url));
				} catch (Exception e) {
					Log.e(TAG, "App resolver failed: " + e);
				}
			}
		}).start();
	}

	static long getStartTimeSec(Context context) {
		return sStartTimeSec;
	}

	/**
	 * Reads the stream to the end and closes it; a null stream gives "".
	 */
	static String getStringFromIs(InputStream is) throws IOException {
		if (is == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		try {
			while ((n = is.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			is.close();
		}
		return out.toString("UTF-8");
	}

	static boolean isMraidTag(String html) {
		return html != null && html.contains("mraid.js");
	}

	/**
	 * Sends the SDK tracker of the given type for the ad, if the configuration names one.
	 */
	static void updateTracker(LVDOAd ad, LVDOConstants.TrackerType type, Activity activity) {
		String adType = ad instanceof ElmeliaInterstitial ? "insert" : "banner";
		sendGet(LVDOUrlBuilder.getTrackerURL(adType, type, activity));
	}

	static TrackingInfo getTrackingInfo(Mediator mediator, LVDOConstants.LVDOStatus status, LVDOConstants.LVDOMeasure measure) {
		TrackingInfo trackingInfo = new TrackingInfo();
		trackingInfo.setMediator(mediator);
		trackingInfo.setLvdoStatus(status);
		trackingInfo.setLvdoMeasure(measure);
		return trackingInfo;
	}

	static void fireTrackEvent(TrackingInfo trackingInfo) {
		sendGet(trackingInfo.getTrkUrl());
	}

	static void fireTrackEvent(List<Mediator> mediators) {
		if (mediators != null) {
			for (Mediator mediator : mediators) {
				sendGet(mediator.getTrackingUrl());
			}
		}
	}

	static void fireImpressionOrClickTrack(Mediator mediator, String measure) {
		sendGet(mediator.getImpressionOrClickTrackingUrl(measure));
	}

	/**
	 * The URL is built on the calling thread; the GET runs on its own thread.
	 */
	private static void sendGet(final String url) {
		if (url == null) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				LVDONetworkManager.executeTracking(url, NetworkHandler.HTTP_METHOD.GET, null);
			}
		}).start();
	}

	static LVDOConstants.LVDOStatus getMappingOfLVDOStatus(LVDOAdRequest.LVDOErrorCode errorCode) {
		return LVDOConstants.LVDOStatus.valueOf(errorCode.name());
	}

	static LVDOConstants.LVDOMeasure getMappingOfMeasures(LVDOAdRequest.LVDOErrorCode errorCode) {
		return LVDOConstants.LVDOMeasure.valueOf(errorCode.name());
	}

	static void clearResources(ArrayList<Mediator> mediators) {
		for (Mediator mediator : mediators) {
			mediator.clear();
		}
	}

	/**
	 * Targeting of the request as JSON object text; "{}" when there is none.
	 */
	static String getFinalStringTargetParams(LVDOAdRequest request, Context context) {
		JSONObject params = new JSONObject();
		if (request != null) {
			try {
				params.putOpt("age", request.getAge());
				params.putOpt("gender", request.getGender());
				params.putOpt("maritalStatus", request.getMaritalStatus());
				params.putOpt("ethnicity", request.getEthnicity());
				params.putOpt("category", request.getCategory());
			} catch (JSONException e) {
				Log.e(TAG, "Exception : " + e.getMessage());
			}
		}
		return params.toString();
	}

	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}
}
