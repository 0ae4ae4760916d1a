/*
 * Builds the request URLs the SDK sends: the ad-fetch URL, tracker URLs and the app resolver URL.
 * Each builder fills a Map from regex-escaped macro keys to values, and replaceVars then
 * substitutes every key into a URL template. Tracker and resolver URLs then go through signUrl,
 * which replaces the [vdo_sign] macro with an MD5 hex digest of the query text. createAdIdMap is
 * shared by all three maps and sets the device-id and dnt entries. A macro with no map entry stays
 * in the URL as literal bracket text.
 */
package com.elmelia.ads.lw;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

final class LVDOUrlBuilder {

	// macros to fill
	static final String REPLACE_STR_KEY_CALLER = "\\[vdo_caller\\]";
	/**
	 * These keys are regular expressions because replaceVars passes them to String.replaceAll; the
	 * brackets are escaped so that \\[vdo_ver\\] matches the literal text [vdo_ver] rather than
	 * acting as a character class.
	 */
	static final String REPLACE_STR_KEY_VER = "\\[vdo_ver\\]";
	static final String REPLACE_STR_KEY_DEVTYPE = "\\[vdo_dt\\]";
	static final String REPLACE_STR_KEY_DEVID = "\\[vdo_di\\]";
	static final String REPLACE_STR_KEY_DNT = "\\[vdo_dnt\\]";
	static final String REPLACE_STR_KEY_NT = "\\[vdo_nt\\]";
	static final String REPLACE_STR_KEY_ST = "\\[vdo_st\\]";
	static final String REPLACE_STR_KEY_DUR = "\\[vdo_du\\]";
	static final String REPLACE_STR_KEY_OS = "\\[vdo_os\\]";
	static final String REPLACE_STR_KEY_AK = "\\[vdo_ak\\]";
	static final String REPLACE_STR_KEY_TS = "\\[vdo_ts\\]";

	static final String REPLACE_STR_KEY_IP_ADDRESS = "\\[vdo_ipAddress\\]";
	static final String REPLACE_STR_KEY_ADTYPE = "\\[vdo_at\\]";
	static final String REPLACE_STR_KEY_UA = "\\[vdo_ua\\]";
	static final String REPLACE_STR_KEY_CONTAINER = "\\[vdo_container\\]";
	static final String REPLACE_STR_KEY_OUTPUT = "\\[vdo_output\\]";
	static final String REPLACE_STR_KEY_CHID = "\\[vdo_chi\\]";
	static final String REPLACE_STR_KEY_CB = "\\[vdo_cb\\]";
	static final String REPLACE_STR_KEY_TARGET_PARAMS = "\\[vdo_target_params\\]";
	static final String REPLACE_STR_KEY_CID = "\\[vdo_ci\\]";
	static final String REPLACE_STR_KEY_AD_TYPE = "\\[vdo_adtype\\]";
	static final String REPLACE_STR_KEY_MEAS = "\\[vdo_measure\\]";
	static final String REPLACE_STR_KEY_SLEEP_AFTER = "\\[vdo_sleepAfter\\]";
	static final String REPLACE_STR_KEY_VERSION = "\\[vdo_version\\]";
	static final String REPLACE_STR_KEY_AD_FORMAT = "\\[vdo_adFormat\\]";
	static final String REPLACE_STR_KEY_FULLSCREEN = "\\[vdo_fullscreen\\]";
	static final String REPLACE_STR_KEY_EXPANDABLE = "\\[vdo_expandable\\]";
	static final String REPLACE_STR_KEY_AD_SIZE = "\\[vdo_adSize\\]";
	static final String REPLACE_STR_KEY_LINEARITY = "\\[vdo_linearity\\]";
	static final String REPLACE_STR_KEY_REQUESTER = "\\[vdo_requester\\]";
	static final String REPLACE_STR_KEY_DIF = "\\[vdo_dif\\]";
	static final String REPLACE_STR_KEY_APP_DOMAIN = "\\[vdo_appDomain\\]";
	static final String REPLACE_STR_KEY_APP_BUNDLE = "\\[vdo_appBundle\\]";
	static final String REPLACE_STR_KEY_APP_NAME = "\\[vdo_appName\\]";
	static final String REPLACE_STR_KEY_APP_STORE_URL = "\\[vdo_appStoreUrl\\]";
	static final String REPLACE_STR_KEY_CATEGORY = "\\[vdo_Category\\]";
	static final String REPLACE_STR_KEY_POS = "\\[vdo_pos\\]";
	static final String REPLACE_STR_KEY_PUBLISHER_DOMAIN = "\\[vdo_publisherdomain\\]";
	static final String REPLACE_STR_KEY_DEVICE_MODEL = "\\[vdo_devicemodel\\]";
	static final String REPLACE_STR_KEY_DEVICE_OS = "\\[vdo_deviceos\\]";
	static final String REPLACE_STR_KEY_DEVICE_OS_VERSION = "\\[vdo_deviceosv\\]";
	static final String REPLACE_STR_KEY_TYPE = "\\[vdo_type\\]";
	static final String REPLACE_STR_KEY_SHOW_CLOSE = "\\[vdo_showClose\\]";
	static final String REPLACE_STR_KEY_SIGN = "\\[vdo_sign\\]";
	static final String REPLACE_STR_KEY_DIIS = "\\[vdo_diis\\]";
	static final String REPLACE_STR_KEY_DIUS = "\\[vdo_dius\\]";
	static final String REPLACE_STR_KEY_DIMS = "\\[vdo_dims\\]";
	static final String REPLACE_STR_KEY_DIIM = "\\[vdo_diim\\]";
	static final String REPLACE_STR_KEY_DIUM = "\\[vdo_dium\\]";
	static final String REPLACE_STR_KEY_DIMM = "\\[vdo_dimm\\]";


	private static String LOG_TAG = LVDOAdActivity.class.getSimpleName();

	/**
	 * Fixed values put into the maps below; changing one changes every URL built from that map.
	 */
	static final String CALLER = "vdosdk";
	static final String API_VERSION = "2.0";
	static final String AD_CONTAINER = "androidWebNot";
	static final String PLAYLIST_VER = "2.0";
	static final String AD_FORMAT_BANNER = "banner";
	static final String AD_FORMAT_INTERSTITIAL = "preappvideo";
	static final String LINEARITY = "2";
	static final String DIF = "dpid";
	static final String TYPE = "app";


	/**
	 * Appended directly after baseUrl and starting with '&', so it assumes baseUrl already has a
	 * query part; createRTBReplaceMap or createAdIdMap fill these macros, and any left unfilled
	 * stay as literal bracket text.
	 */
	static final String URL_EXTRA_REQUEST_PARAM = ""
			+ "&requester=[vdo_requester]"
			+ "&dif=[vdo_dif]"
			+ "&ua=[vdo_ua]"
			+ "&cb=[vdo_cb]"
			+ "&type=[vdo_type]"
			+ "&appDomain=[vdo_appDomain]"
			+ "&appBundle=[vdo_appBundle]"
			+ "&appName=[vdo_appName]"
			+ "&appStoreUrl=[vdo_appStoreUrl]"
			+ "&category=[vdo_Category]"
			+ "&dnt=[vdo_dnt]"
			+ "&pos=[vdo_pos]"
			+ "&linearity=[vdo_linearity]"
			+ "&publisherdomain=[vdo_publisherdomain]"
			+ "&devicemodel=[vdo_devicemodel]"
			+ "&deviceos=[vdo_deviceos]"
			+ "&deviceosv=[vdo_deviceosv]";
	/**
	 * Only the tracker map sets this macro, and always to "na".
	 */
	static final String REPLACE_STR_KEY_ADID = "\\[vdo_ai\\]";

	/**
	 * Concatenates baseUrl with the extra parameter template, fills macros from the ad-fetch map
	 * plus the RTB entries added to that same map, then appends size flags. adSize must be
	 * non-null because createAdFetchReplaceMap calls adSize.isFullWidth(), and targetParams must
	 * be non-null because it is compared with equals.
	 */
	static String getAdFetchURL(String baseUrl, String apiKey, Context context,LVDOAdSize adSize, String targetParams,LVDOAdRequest adrequest) {

		String urlToConfigureFetchURLStr=baseUrl+URL_EXTRA_REQUEST_PARAM;

		Map<String, String> replaceMap = createAdFetchReplaceMap(apiKey, context, adSize, targetParams);
		replaceMap=createRTBReplaceMap(context,replaceMap,adrequest,adSize);
		String playlistUrlStr = replaceVars(urlToConfigureFetchURLStr, replaceMap);

		// Example: IAB_MRECT yields "&size=300x250&inline=1&loop=0&slide=1", and
		// INVIEW_LEADERBOARD gets the same size with loop=1 and slide=0; sizes not listed here get
		// no size parameter.
		if(adSize == LVDOAdSize.IAB_LEADERBOARD) {
			playlistUrlStr =playlistUrlStr + "&size="+"728x90";
		} else if(adSize == LVDOAdSize.IAB_MRECT) {            
			playlistUrlStr =playlistUrlStr + "&size="+"300x250";
			playlistUrlStr =playlistUrlStr + "&inline="+"1"+"&loop="+"0"+"&slide="+"1";
		} else if(adSize == LVDOAdSize.INVIEW_LEADERBOARD) {
			playlistUrlStr =playlistUrlStr + "&size="+"300x250";
			playlistUrlStr =playlistUrlStr + "&inline="+"1"+"&loop="+"1"+"&slide="+"0";
		}
		// Added after substitution and for every size, so replaceVars never sees it.
		String protocol ="&protocol=http:";
		playlistUrlStr =playlistUrlStr + protocol;

		return playlistUrlStr;
	}

	/**
	 * Returns null when the configuration has no "basetracker" entry; otherwise the template is
	 * filled from the tracker map and signed, so a non-empty signature needs "&t=" in the
	 * template's query.
	 */
	static String getTrackerURL(String adType, LVDOConstants.TrackerType trackerType, Context context) {
		LVDOAdUtil.log(LOG_TAG, "Sending tracker for adtype :"+adType);
		String signedUrl = null;
		String BASE_TRACKER_URL = LVDOAppResolverData.getConfiguration("basetracker");
		if (BASE_TRACKER_URL != null) {
			Map<String, String> replaceMap = createTrackerReplaceMap(adType, trackerType, context);
			String urlRep = replaceVars(BASE_TRACKER_URL, replaceMap);
			signedUrl = signUrl(urlRep);
		}
		return signedUrl;
	}

	/**
	 * The SDK configuration (app resolver) request for the API key, filled and signed.
	 */
	static String getAppResolverUrl(String apiKey, Context context) {
		// The template is filled before signing, so the signature covers the substituted values.
		return signUrl(replaceVars(LVDOConstants.URL_APP_RESOLVER, createInitReplaceMap(apiKey, context)));
	}

	private static final String TAG = "LVDOUrlBuilder";

	/**
	 * Duration, content id and ad id are fixed to "na", and the timestamp is Unix time in whole
	 * seconds, e.g. 123456789 ms gives "123456"; device-id entries come last from createAdIdMap.
	 */
	private static Map<String, String> createTrackerReplaceMap(String adType, LVDOConstants.TrackerType trackerType, Context context) {
		Map<String, String> replaceMap = new HashMap<String, String>();
		replaceMap.put(REPLACE_STR_KEY_ADTYPE, adType);
		replaceMap.put(REPLACE_STR_KEY_DUR, "na");
		replaceMap.put(REPLACE_STR_KEY_CID, "na");
		replaceMap.put(REPLACE_STR_KEY_ADID, "na");
		replaceMap.put(REPLACE_STR_KEY_MEAS, trackerType.toString());
		replaceMap.put(REPLACE_STR_KEY_TS, Long.valueOf(System.currentTimeMillis()/1000).toString());
		replaceMap = createAdIdMap(context, replaceMap);
		return replaceMap;
	}


	private static Map<String, String> createAdFetchReplaceMap(String apiKey, Context context,LVDOAdSize adSize, String targetParams) {

		String adFormat = getAdFormat(adSize);

		Map<String, String> replaceMap = new HashMap<String, String>();
		replaceMap.put(REPLACE_STR_KEY_CALLER, CALLER);

		replaceMap.put(REPLACE_STR_KEY_AD_FORMAT, adFormat);

		replaceMap.put(REPLACE_STR_KEY_AK, apiKey);

		replaceMap.put(REPLACE_STR_KEY_CONTAINER, AD_CONTAINER);

		replaceMap.put(REPLACE_STR_KEY_OUTPUT, "xhtml");
		// Full-width sizes get fullscreen=1 and no show-close entry, so a [vdo_showClose] macro
		// would stay literal for them; among the other sizes only IAB_MRECT gets show-close 1.
		if (adSize.isFullWidth()) {
			replaceMap.put(REPLACE_STR_KEY_FULLSCREEN, "1");
		} else {
			replaceMap.put(REPLACE_STR_KEY_FULLSCREEN, "0");
			// setting closebutton_enabled parameter
			if (adSize == LVDOAdSize.INVIEW_LEADERBOARD) {
				replaceMap.put(REPLACE_STR_KEY_SHOW_CLOSE, "0");
			} else if (adSize == LVDOAdSize.IAB_MRECT) {
				replaceMap.put(REPLACE_STR_KEY_SHOW_CLOSE, "1");
			} else {
				replaceMap.put(REPLACE_STR_KEY_SHOW_CLOSE, "0");
			}
		}

		replaceMap.put(REPLACE_STR_KEY_VERSION, API_VERSION);

		replaceMap.put(REPLACE_STR_KEY_SLEEP_AFTER,"0");
		try {
            // An empty JSON object "{}" is sent as an empty value; anything else is URL-encoded,
            // e.g. {"a":1} becomes %7B%22a%22%3A1%7D.
            if (targetParams.equals("{}" )) {
				replaceMap.put(REPLACE_STR_KEY_TARGET_PARAMS,URLEncoder.encode("","UTF-8"));
            } else {
                replaceMap.put(REPLACE_STR_KEY_TARGET_PARAMS,URLEncoder.encode(targetParams,"UTF-8"));

            }
		} catch (UnsupportedEncodingException e) {
            // UTF-8 is a required charset on every Java platform, so this branch is not expected
            // to run; if it did, the target-params entry would be missing.
            Log.e(TAG, "Exception : "+e.getMessage());
		}

		if (adSize.isFullWidth()) {
			// insert : interstitial type ad
			replaceMap.put(REPLACE_STR_KEY_AD_TYPE, "insert");
		} else {
			// banner
			replaceMap.put(REPLACE_STR_KEY_AD_TYPE, "banner");
		}

		// expandable ad params
		if (adFormat.equals("expandablebanner")) {
			replaceMap.put(REPLACE_STR_KEY_EXPANDABLE, "1");
		} else {
			replaceMap.put(REPLACE_STR_KEY_EXPANDABLE, "0");
		}
		replaceMap.put(REPLACE_STR_KEY_AD_SIZE, adSize.toString());

		replaceMap = createAdIdMap(context, replaceMap);

		return replaceMap;
	}

	/**
	 * Adds request-specific entries to the map it is given and returns that same map. When
	 * adrequest is null, the requester, app, category, position, publisher-domain and ua macros
	 * get no entry, but the fixed entries after the null check are still added.
	 */
	private static Map<String, String> createRTBReplaceMap(Context context,Map<String, String> replaceMap,LVDOAdRequest adrequest, LVDOAdSize adSize) {

		try {

			if(adrequest != null) {
				replaceMap.put(REPLACE_STR_KEY_REQUESTER, getValue(adrequest.getRequester()));
				replaceMap.put(REPLACE_STR_KEY_APP_DOMAIN, getValue(adrequest.getAppDomain()));
				replaceMap.put(REPLACE_STR_KEY_APP_BUNDLE, getValue(adrequest.getAppBundle()));
				replaceMap.put(REPLACE_STR_KEY_APP_NAME, getValue(adrequest.getAppName()));
				replaceMap.put(REPLACE_STR_KEY_APP_STORE_URL, getValue(adrequest.getAppStoreUrl()));
				replaceMap.put(REPLACE_STR_KEY_CATEGORY, getValue(adrequest.getCategory()));
				replaceMap.put(REPLACE_STR_KEY_PUBLISHER_DOMAIN, getValue(adrequest.getPublisherDomain()));
				// A null position becomes "0"; otherwise the position's toString() is used without
				// URL encoding.
				if (!(adrequest.getAdPosition() == null)) {
					replaceMap.put(REPLACE_STR_KEY_POS, adrequest.getAdPosition().toString());
				} else {
					replaceMap.put(REPLACE_STR_KEY_POS, "0");
				}
				try {

					replaceMap.put(REPLACE_STR_KEY_UA,URLEncoder.encode(adrequest.getUserAgent() != null ? adrequest.getUserAgent() : "", "UTF-8"));
				} catch (UnsupportedEncodingException e) {
                    Log.e(TAG, "Exception : "+e.getMessage());
				}

			}

			replaceMap.put(REPLACE_STR_KEY_DIF, DIF);
			// Current Unix time in whole seconds, so two URLs built within the same second share
			// this value.
			replaceMap.put(REPLACE_STR_KEY_CB,Long.valueOf(System.currentTimeMillis()/1000).toString());
			replaceMap.put(REPLACE_STR_KEY_TYPE, TYPE);
			replaceMap.put(REPLACE_STR_KEY_LINEARITY, LINEARITY);
			replaceMap.put(REPLACE_STR_KEY_DEVICE_OS,"android");
			try {


				// Model and OS version are URL-encoded because they can contain spaces, e.g. a
				// model "Model X 2" becomes "Model+X+2".
				replaceMap.put(REPLACE_STR_KEY_DEVICE_MODEL,URLEncoder.encode(android.os.Build.MODEL, "UTF-8"));
				replaceMap.put(REPLACE_STR_KEY_DEVICE_OS_VERSION,URLEncoder.encode(android.os.Build.VERSION.RELEASE, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
                Log.e(TAG, "Exception : "+e.getMessage());
			}
		} catch (Exception e) {
            // Any runtime exception skips every later put; entries already added are kept.
            Log.e(TAG, "Exception : "+e.getMessage());
		}
		return replaceMap;

	}

	/**
	 * Applies each key with String.replaceAll, so every occurrence of each macro is replaced.
	 * HashMap iteration order is unspecified, which matters only if a value itself contains
	 * another macro. A null value makes replaceAll throw NullPointerException.
	 */
	private static String replaceVars(String in, Map<String, String> replacementMap) {
		String out = in;

		for (String from : replacementMap.keySet()) {
			LVDOAdUtil.log(LOG_TAG, "Replacing Variables "+from+" to "+replacementMap.get(from));
			out = out.replaceAll(from, replacementMap.get(from));
		}

		LVDOAdUtil.log("Elmelia Replacing", in+" converted to "+out);
		return out;
	}

	/**
	 * When AD_IDENTIFIER is set, it is used with dnt=1; when it is null or empty,
	 * LVDOAdUtil.getDeviceId is used with dnt=0. The map passed in is mutated and returned.
	 */
	private static Map<String, String> createAdIdMap(Context context, Map<String, String> replaceMap) {
		if (LVDOConstants.AD_IDENTIFIER == null || LVDOConstants.AD_IDENTIFIER.isEmpty()) {
			replaceMap.put(REPLACE_STR_KEY_DEVID, LVDOAdUtil.getDeviceId(context));
			replaceMap.put(REPLACE_STR_KEY_DNT, "0");
		} else {
			replaceMap.put(REPLACE_STR_KEY_DEVID, LVDOConstants.AD_IDENTIFIER);
			replaceMap.put(REPLACE_STR_KEY_DNT, "1");
		}
		return replaceMap;
	}

	/**
	 * Writes each byte as two lowercase hex digits, padding values below 0x10 with a leading zero:
	 * byte 0x0a gives "0a", not "a", and a 16-byte MD5 digest gives 32 characters.
	 */
	private static String convertDigest(byte[] digest) {
		StringBuilder hexDigest = new StringBuilder();
		for (int i=0; i < digest.length; i++) {
			if ((digest[i] & 0xff) < 0x10)
				hexDigest.append("0");
			hexDigest.append(Integer.toHexString(digest[i] & 0xff));
		}
		return hexDigest.toString();
	}

	/**
	 * Hashes the text between the first '?' and the first "&t=" and puts the hex digest in place
	 * of the first [vdo_sign] macro; for "...?a=1&b=2&t=5&s=[vdo_sign]" the hashed text is
	 * "a=1&b=2" plus a fixed suffix. If "&t=" is absent (e is -1) or not after the '?', the macro
	 * becomes an empty string; with no '?', s is 0 and hashing starts at the beginning.
	 */
	private static String signUrl(String str) {
		int s = str.indexOf('?') + 1;
		int e = str.indexOf("&t=");
		String sign = "";
		if ((s < 0) || (s >= str.length()) || 
				(e <= s) || (e >= str.length())) {
			sign = "";
		} else {
			String substr = str.substring(s, e);
			substr = substr + "SIGN_SALT_PLACEHOLDER";
			try {
				MessageDigest md = MessageDigest.getInstance("MD5");
				byte hash[] = md.digest(substr.getBytes());
				sign = convertDigest(hash);
				LVDOAdUtil.log(LOG_TAG, "md5:"+sign+". str:"+str);

			} catch (Exception ex) {
                Log.e(LOG_TAG, "Exception while creating digest");

			}
		}
		LVDOAdUtil.log(LOG_TAG, str+" converted to "+str.replaceFirst(REPLACE_STR_KEY_SIGN, sign));
		return str.replaceFirst(REPLACE_STR_KEY_SIGN, sign);
	}

	/**
	 * Duration is the current Unix time in seconds minus the stored start time, e.g. start 1000
	 * and now 1060 give "60". getStartTimeSec is read separately for the logs and for the map, so
	 * the logged and stored values can differ.
	 */
	private static Map<String, String> createInitReplaceMap(String apiKey, Context context) {
		Map<String, String> replaceMap = new HashMap<String, String>();

		LVDOAdUtil.log(LOG_TAG, android.os.Build.VERSION.RELEASE);
		LVDOAdUtil.log(LOG_TAG, "network type = "+LVDONetworkManager.getNetworkType(context));
		LVDOAdUtil.log(LOG_TAG, "StartTime = "+LVDOAdUtil.getStartTimeSec(context));
		LVDOAdUtil.log(LOG_TAG, "Duration "+((System.currentTimeMillis()/1000) - LVDOAdUtil.getStartTimeSec(context)));

		replaceMap.put(REPLACE_STR_KEY_VER, API_VERSION);
		try {

			// The model gets an "A_" prefix before encoding, e.g. "Model X" becomes "A_Model+X".
			String dt = "A_"+android.os.Build.MODEL;
			replaceMap.put(REPLACE_STR_KEY_DEVTYPE, URLEncoder.encode(dt, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
            Log.e(TAG, "Exception : "+e.getMessage());
		}
		replaceMap = createAdIdMap(context, replaceMap);
		replaceMap.put(REPLACE_STR_KEY_NT, LVDONetworkManager.getNetworkType(context));
		replaceMap.put(REPLACE_STR_KEY_ST, ""+LVDOAdUtil.getStartTimeSec(context));
		replaceMap.put(REPLACE_STR_KEY_DUR, ""+((System.currentTimeMillis()/1000) - LVDOAdUtil.getStartTimeSec(context)));
		replaceMap.put(REPLACE_STR_KEY_OS, android.os.Build.VERSION.RELEASE);
		replaceMap.put(REPLACE_STR_KEY_AK, apiKey);

		return replaceMap;
	}

	/**
	 * BANNER and IAB_BANNER share "iabbanner", and IAB_MRECT and INVIEW_LEADERBOARD share
	 * AD_FORMAT_INTERSTITIAL; a null size or any size not listed gives an empty string.
	 */
	private static String getAdFormat(LVDOAdSize adSize) {
		String adFormat ="";
		if (adSize != null) {
			if (adSize == LVDOAdSize.BANNER) {
				adFormat = "iabbanner";
			} else if (adSize == LVDOAdSize.IAB_BANNER) {
				adFormat = "iabbanner";
			} else if (adSize == LVDOAdSize.IAB_MRECT) {
				adFormat = AD_FORMAT_INTERSTITIAL;
			} else if (adSize == LVDOAdSize.IAB_LEADERBOARD) {
				adFormat = "iableader";
			} else if(adSize == LVDOAdSize.EXPANDABLE_BANNER) {
				adFormat = "expandablebanner";
			} else if (adSize == LVDOAdSize.INTERSTITIAL) {
				adFormat = "preinter";
			} else if (adSize == LVDOAdSize.INVIEW_LEADERBOARD) {
				adFormat = AD_FORMAT_INTERSTITIAL;
			}
		}
		return adFormat;
	}

	/**
	 * Treats null as empty before URL-encoding, so the result is never null, as replaceVars
	 * requires of map values.
	 */
	private static String getValue(String value) {
		String result = "";
		try {
			if (value == null) {
				value = "";
			}
			result =  URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
            Log.e(TAG, "Exception : "+e.getMessage());
		}
		return result;
	}


}
