/*
 * Builds ad-server URLs by filling bracketed placeholders such as [vdo_ak] with device, app and
 * request values. Each public entry point builds a HashMap from placeholder pattern to value and
 * passes it to replaceVars. The app resolver and tracker URLs are then passed to signUrl, which
 * puts an MD5 hex of the query part in place of [vdo_sign]; the ad fetch URL is returned unsigned.
 * createAdIdMap is shared by every map builder and decides both the ID value and the dnt flag, so
 * those two always agree.
 */
package com.elmelia.ads.mp;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.elmelia.ads.lw.LVDOAdUtil;
import com.elmelia.ads.lw.LVDOConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final public class MVDOUrlBuilder {

	/**
	 * Tag for Log.e and MVDOAdUtil.log calls in this class.
	 */
	private static String LOG_TAG	= MVDOUrlBuilder.class.getSimpleName();

	final static String CALLER = "mpsdk";

	/**
	 * Sent as the [vdo_output] value of ad fetch requests.
	 */
	private final static String OUTPUT_SDK_VAST = "sdkvast";
	/**
	 * Used for both [vdo_ver] in the resolver map and [vdo_version] in the ad fetch map.
	 */
	final static String API_VERSION 	= "2.0";
	final static String PLAYLIST_VER 	= "2.0";
	final static String AD_CONTAINER 	= "androidWebNot";

	/**
	 * These three fixed values fill type, dif and linearity in the RTB query template on every ad
	 * fetch, even when no MVDOAdRequest is given.
	 */
	final static String TYPE 			= "app";
	final static String DIF				= "dpid";
	final static String LINEARITY		= "1";
	
	/* Keys for replacement */
	final static String REPLACE_STR_KEY_AK           = "\\[vdo_ak\\]";
	/**
	 * Every key in this block is a regular expression because replaceVars uses String.replaceAll,
	 * where unescaped brackets would form a character class and match single letters. None of the
	 * map builders put the sign key, so [vdo_sign] survives replaceVars and is filled only by
	 * signUrl.
	 */
	final static String REPLACE_STR_KEY_SIGN         = "\\[vdo_sign\\]";
	final static String REPLACE_STR_KEY_DEVICE_MODEL = "\\[vdo_devicemodel\\]";
	final static String REPLACE_STR_KEY_DEVICE_OS    = "\\[vdo_deviceos\\]";
	final static String REPLACE_STR_KEY_DEVICE_OS_VERSION    = "\\[vdo_deviceosv\\]";
	final static String REPLACE_STR_KEY_DEVTYPE      = "\\[vdo_dt\\]";	// device type
	final static String REPLACE_STR_KEY_NT           = "\\[vdo_nt\\]";	// network type
	final static String REPLACE_STR_KEY_VER          = "\\[vdo_ver\\]";
	final static String REPLACE_STR_KEY_TS           = "\\[vdo_ts\\]";	// timestamp
	final static String REPLACE_STR_KEY_DEVID        = "\\[vdo_di\\]";	// device ID or ADVERTISING_ID
	final static String REPLACE_STR_KEY_DNT          = "\\[vdo_dnt\\]";
	final static String REPLACE_STR_KEY_DUR          = "\\[vdo_du\\]";
	final static String REPLACE_STR_KEY_CHID         = "\\[vdo_chi\\]";	// subscriber channel id
	final static String REPLACE_STR_KEY_CID          = "\\[vdo_ci\\]";	// creative ID
	final static String REPLACE_STR_KEY_OS			= "\\[vdo_os\\]";
	final static String REPLACE_STR_KEY_ST			= "\\[vdo_st\\]";
	final static String REPLACE_STR_KEY_SLEEP_AFTER  = "\\[vdo_sleepAfter\\]";
	final static String REPLACE_STR_KEY_EXPANDABLE   = "\\[vdo_expandable\\]";
	final static String REPLACE_STR_KEY_REQUESTER   = "\\[vdo_requester\\]";
	final static String REPLACE_STR_KEY_DIUS		= "\\[vdo_dius\\]";
	final static String REPLACE_STR_KEY_DIMS		= "\\[vdo_dims\\]";
	final static String REPLACE_STR_KEY_DIUM		= "\\[vdo_dium\\]";
	final static String REPLACE_STR_KEY_DIMM		= "\\[vdo_dimm\\]";
	final static String REPLACE_STR_KEY_DIIS		= "\\[vdo_diis\\]";
	final static String REPLACE_STR_KEY_DIIM		= "\\[vdo_diim\\]";
	final static String REPLACE_STR_KEY_DIF		= "\\[vdo_dif\\]";
	final static String REPLACE_STR_KEY_CB		= "\\[vdo_cb\\]";
	final static String REPLACE_STR_KEY_TYPE		= "\\[vdo_type\\]";
	final static String REPLACE_STR_KEY_APP_DOMAIN	= "\\[vdo_appDomain\\]";
	final static String REPLACE_STR_KEY_APP_BUNDLE	= "\\[vdo_appBundle\\]";
	final static String REPLACE_STR_KEY_APP_STORE_URL	= "\\[vdo_appStoreUrl\\]";
	final static String REPLACE_STR_KEY_CATEGORY	= "\\[vdo_Category\\]";
	final static String REPLACE_STR_KEY_POS			= "\\[vdo_pos\\]";
	final static String REPLACE_STR_KEY_TARGET_PARAMS			= "\\[vdo_target_params\\]";
	final static String REPLACE_STR_KEY_VERSION		= "\\[vdo_version\\]";
	final static String REPLACE_STR_KEY_CONTAINER	= "\\[vdo_container\\]";
	final static String REPLACE_STR_KEY_OUTPUT		= "\\[vdo_output\\]";
	final static String REPLACE_STR_KEY_FULLSCREEN	= "\\[vdo_fullscreen\\]";
	final static String REPLACE_STR_KEY_UA			= "\\[vdo_ua\\]";
	final static String REPLACE_STR_KEY_APP_NAME	= "\\[vdo_appName\\]";
	final static String REPLACE_STR_KEY_PUBLISHER_DOMAIN = "\\[vdo_publisherdomain\\]";
	final static String REPLACE_STR_KEY_AD_TYPE	= "\\[vdo_adtype\\]";
	final static String REPLACE_STR_KEY_SHOW_CLOSE = "\\[vdo_showClose\\]";
	final static String REPLACE_STR_KEY_AD_FORMAT = "\\[vdo_adFormat\\]";
	final static String REPLACE_STR_KEY_AD_SIZE = "\\[vdo_adSize\\]";
	final static String REPLACE_STR_KEY_CALLER = "\\[vdo_caller\\]";
	final static String REPLACE_STR_KEY_MEAS = "\\[vdo_measure\\]";
	final static String REPLACE_STR_KEY_ADID = "\\[vdo_ai\\]";
	final static String REPLACE_STR_KEY_ADTYPE ="\\[vdo_at\\]";
	final static String REPLACE_STR_KEY_LINEARITY = "\\[vdo_linearity\\]";

	
	//Matching with RTB url
	final static String URL_EXTRA_REQUEST_PARAM="&requester=[vdo_requester]&dif=[vdo_dif]&ua=[vdo_ua]&cb=[vdo_cb]&type=[vdo_type]"+
			"&appDomain=[vdo_appDomain]&appBundle=[vdo_appBundle]&appName=[vdo_appName]&appStoreUrl=[vdo_appStoreUrl]"+
			"&category=[vdo_Category]&dnt=[vdo_dnt]&pos=[vdo_pos]&linearity=[vdo_linearity]"+
			"&publisherdomain=[vdo_publisherdomain]&devicemodel=[vdo_devicemodel]&deviceos=[vdo_deviceos]&deviceosv=[vdo_deviceosv]";

	final static String AD_FORMAT_BANNER = "banner";
	final static String AD_FORMAT_INTERSTITIAL = "preappvideo";
	

	/**
	 * The placeholders come from MVDOConstants.URL_APP_RESOLVER. Signing must come after
	 * replaceVars so the hash covers the substituted values rather than the placeholders.
	 */
	static String getAppResolverUrl(String apiKey, Context context)
	{
		Map<String, String> replaceMap = createInitReplaceMap(apiKey, context);
			
		String tempUrl = replaceVars(MVDOConstants.URL_APP_RESOLVER, replaceMap);
		return signUrl(tempUrl);
	}
	
	public static String getAdFetchURL(String adurl,String apiKey,Context context,String targetParams,MVDOAdRequest adrequest){
		// The RTB query template is appended before substitution, so placeholders in adurl and in
		// the template are filled in one pass.
		String tempUrl=adurl+URL_EXTRA_REQUEST_PARAM;	
		Map<String, String> replaceMap = createAdFecthReplaceMap(apiKey, context,targetParams);
		// Runs after the fetch map and adds to the same map. If adrequest is null, the per-request
		// keys such as requester, appName and ua are never put, and those placeholders stay in the
		// URL as literal text.
		replaceMap = createRTBReplaceMap(context, replaceMap, adrequest);
		tempUrl = replaceVars(tempUrl, replaceMap);
		return tempUrl;
	}
	
	static String getTrackerURL(String url,Context context) {
		// A null url yields null rather than throwing.
		String finalUrl = null;
		if(url != null){
			Map<String, String> replaceMap = createTrackerReplaceMap(context);
			String tempUrl = replaceVars(url, replaceMap);
			finalUrl = signUrl(tempUrl);
		}
		return finalUrl;
	}
	
	/**
	 * Duration, creative ID and ad ID are sent as "na". The timestamp is whole seconds, so
	 * 1700000000123 ms becomes "1700000000".
	 */
	private static Map<String, String> createTrackerReplaceMap(
			Context context) {
		Map<String, String> replaceMap = new HashMap<String, String>();
		replaceMap.put(REPLACE_STR_KEY_DUR, "na");// duration
		replaceMap.put(REPLACE_STR_KEY_CID, "na");//creative id
		replaceMap.put(REPLACE_STR_KEY_ADID, "na");
		replaceMap.put(REPLACE_STR_KEY_TS, Long.valueOf(System.currentTimeMillis()/1000).toString());
		replaceMap=createAdIdMap(context,replaceMap);
		return replaceMap;
}

	private static Map<String, String> createAdFecthReplaceMap(String apiKey, Context context,String targetParams)
	{
		String adFormat="preroll";
		Map<String, String> replaceMap = new HashMap<String, String>();
		
		/*
		 * 1. Caller
		 * 2. Export Video ad format
		 * 3. API Key
		 * 4. Setup Container type
		 * 5. ID(device id/advertising id)
		 * 6. Full screen requested.
		 * 7. Show Close Button
		 * 8. Ad request URL version
		 * 9. By default sleepAfter 
		 * 10.Export VAST format XML
		 * 11.URL encoded target params if any
		 */
		replaceMap.put(REPLACE_STR_KEY_CALLER,CALLER);// Mobile Preroll Caller 
		replaceMap.put(REPLACE_STR_KEY_AD_FORMAT, adFormat);
		replaceMap.put(REPLACE_STR_KEY_AK, apiKey);
		replaceMap.put(REPLACE_STR_KEY_CONTAINER, AD_CONTAINER);
		// createAdIdMap below overwrites this entry, so the device ID it chooses is the one that
		// reaches the URL.
		replaceMap.put(REPLACE_STR_KEY_DEVID,MVDOAdUtil.getDeviceId(context));
		replaceMap.put(REPLACE_STR_KEY_FULLSCREEN,"0");
		replaceMap.put(REPLACE_STR_KEY_SHOW_CLOSE, "1");
		replaceMap.put(REPLACE_STR_KEY_VERSION,API_VERSION);
		replaceMap.put(REPLACE_STR_KEY_SLEEP_AFTER, "0");
		replaceMap.put(REPLACE_STR_KEY_OUTPUT, OUTPUT_SDK_VAST);
		try{							
			// A targetParams of "{}" is sent as an empty value; anything else is URL-encoded, e.g.
			// {"a":1} becomes %7B%22a%22%3A1%7D.
			if(!targetParams.equals("{}")) replaceMap.put(REPLACE_STR_KEY_TARGET_PARAMS,URLEncoder.encode(targetParams,"UTF-8"));
			else{
				replaceMap.put(REPLACE_STR_KEY_TARGET_PARAMS,URLEncoder.encode("","UTF-8"));
			}
		}catch(java.io.UnsupportedEncodingException ee){}
			
		// Called last so both the device ID and the dnt flag come from one decision.
		replaceMap=createAdIdMap(context,replaceMap);
		
		return replaceMap;
	}
	
	/**
	 * Mutates and returns the map it was given. The outer catch logs any exception and returns the
	 * map with whatever entries were put before the failure.
	 */
	private static Map<String, String> createRTBReplaceMap (Context context,Map<String,String> replaceMap,MVDOAdRequest adrequest){
		
		try
		{
			if(adrequest!=null){
				/* url required RTB parameter*/
				replaceMap.put(REPLACE_STR_KEY_REQUESTER, getValue(adrequest.getRequester()));
				replaceMap.put(REPLACE_STR_KEY_APP_DOMAIN, getValue(adrequest.getAppDomain()));
				replaceMap.put(REPLACE_STR_KEY_APP_BUNDLE, getValue(adrequest.getAppBundle()));
				replaceMap.put(REPLACE_STR_KEY_APP_NAME, getValue(adrequest.getAppName()));
				replaceMap.put(REPLACE_STR_KEY_APP_STORE_URL, getValue(adrequest.getAppStoreUrl()));
				replaceMap.put(REPLACE_STR_KEY_CATEGORY, getValue(adrequest.getCategory()));
				replaceMap.put(REPLACE_STR_KEY_PUBLISHER_DOMAIN, getValue(adrequest.getPublisherDomain()));
				if (adrequest.getAdPosition() != null)
				{
					replaceMap.put(REPLACE_STR_KEY_POS, adrequest.getAdPosition().toString());
				} else
				{
					// A missing position is sent as "0".
					replaceMap.put(REPLACE_STR_KEY_POS, "0");
				}
				
				try {
					// A missing user agent is sent as "na", like the fields above.
					replaceMap.put(REPLACE_STR_KEY_UA,URLEncoder.encode(adrequest.getUserAgent() == null ? "na" : adrequest.getUserAgent(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					Log.e(LOG_TAG, e.getMessage());
				}
				
			}
			
			/* default parameter required RTB*/
			replaceMap.put(REPLACE_STR_KEY_DIF,DIF);
			// Seconds since the epoch, computed at call time, so each fetch URL gets a fresh
			// value.
			replaceMap.put(REPLACE_STR_KEY_CB, Long.valueOf(System.currentTimeMillis()/1000).toString());
			replaceMap.put(REPLACE_STR_KEY_TYPE,TYPE);//App
			replaceMap.put(REPLACE_STR_KEY_LINEARITY, LINEARITY);//Video linearity
			replaceMap.put(REPLACE_STR_KEY_DEVICE_OS, "android");
			
			try {
				// Build.MODEL and Build.VERSION.RELEASE may contain spaces, which URLEncoder turns
				// into '+', e.g. "Pixel 7" becomes "Pixel+7".
				replaceMap.put(REPLACE_STR_KEY_DEVICE_MODEL,
						URLEncoder.encode(Build.MODEL, "UTF-8"));
				replaceMap.put(REPLACE_STR_KEY_DEVICE_OS_VERSION,
						URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				Log.e(LOG_TAG, e.getMessage());
			}
		}
		catch (Exception e)
		{
			Log.e(LOG_TAG, e.getMessage());
		}
		return replaceMap;
	}

	/**
	 * Applies each key in HashMap iteration order, which is unspecified. Each key replaces all of
	 * its matches, and keys with no match in the string leave it unchanged.
	 */
	private static String replaceVars(String in,
			Map<String, String> replacementMap)
	{
		String out = in;
		Iterator<String> iterator = replacementMap.keySet().iterator();
		while (iterator.hasNext())
		{
			String from = iterator.next();
			MVDOAdUtil.log(LOG_TAG,
					"Replacing Variables " + from + " to "
							+ replacementMap.get(from));
			out = out.replaceAll(from, replacementMap.get(from));
		}
		MVDOAdUtil.log("Elmelia Replacing", in + " converted to " + out);
		return out;
	}
	
	/**
	 * Uses the advertising identifier with dnt "1" when LVDOConstants.AD_IDENTIFIER is set and
	 * non-empty. Otherwise it uses LVDOAdUtil.getDeviceId with dnt "0". The given map is changed
	 * and returned.
	 */
	private static Map<String,String> createAdIdMap(Context context,Map<String,String> replaceMap){
		if(LVDOConstants.AD_IDENTIFIER==null || LVDOConstants.AD_IDENTIFIER.isEmpty()){
			replaceMap.put(REPLACE_STR_KEY_DEVID, LVDOAdUtil.getDeviceId(context));
			replaceMap.put(REPLACE_STR_KEY_DNT, "0");
		}
		else{
			replaceMap.put(REPLACE_STR_KEY_DEVID, LVDOConstants.AD_IDENTIFIER);
			replaceMap.put(REPLACE_STR_KEY_DNT, "1");
		}
		return replaceMap;
	}
	
	/**
	 * Masking with 0xFF reads each byte as unsigned, and values below 0x10 get a leading zero so
	 * every byte yields exactly two lowercase hex digits. For example, byte -1 becomes 255 and
	 * "ff", and byte 10 becomes "0a". A 16-byte MD5 digest therefore gives 32 characters.
	 */
	private static String convertDigest(byte[] digest)
	{
		StringBuffer hexDigest = new StringBuffer();
		for (int i = 0; i < digest.length; i++)
		{
			if ((digest[i] & 0x000000FF) < 0x10)
			{
				hexDigest.append("0");
			}
			hexDigest.append(Integer.toHexString(digest[i] & 0x000000FF));
		}
		return hexDigest.toString();
	}

	/**
	 * Hashes the text between the first '?' and the first "&t=", after appending a fixed suffix.
	 * For "h/p?a=1&b=2&t=5&s=[vdo_sign]" the hashed text is "a=1&b=2" plus the suffix. With no
	 * '?', idxs is 0 and hashing starts at the beginning of the string.
	 */
	private static String signUrl(String str)
	{
		String substr;
		String signtr;
		int idxs, idxe;
		String md5adcode = "";
		idxs = str.indexOf('?') + 1;
		idxe = str.indexOf("&t=");
		// With no "&t=", or with "&t=" placed before the query start, the signature is empty, and
		// [vdo_sign] is still replaced, by an empty string.
		if ((idxs < 0) || (idxs >= str.length()) || (idxe <= idxs) || (idxe >= str.length()))
		{
			md5adcode = "";
		} else
		{
			substr = str.substring(idxs, idxe);
			substr += "test string to check logging";
			try
			{
				MessageDigest md5 = MessageDigest.getInstance("MD5");
				// getBytes uses the platform default charset, so the digest depends on it for
				// non-ASCII query text.
				byte[] message = substr.getBytes();
				byte[] digest = md5.digest(message);
				md5adcode = convertDigest(digest);
				MVDOAdUtil.log(LOG_TAG, "substr:" + substr + ". md5:" + md5adcode + ". str:" + str);
			}
			catch (Exception e)
			{
				// If digest creation fails, md5adcode stays empty and the placeholder is removed
				// without a signature.
				Log.e(LOG_TAG, "Exception while creating digest");
			}
		}
		// Only the first [vdo_sign] occurrence is replaced.
		signtr = str.replaceFirst("\\[vdo_sign\\]", md5adcode);
		MVDOAdUtil.log(LOG_TAG, str + " converted to " + signtr);
		return signtr;
	}

	/**
	 * Feeds the app resolver URL. The start time and network type come from MVDOAdUtil and
	 * MVDONetworkManager.
	 */
	private static Map<String, String> createInitReplaceMap(String apiKey, Context context)
	{
		Map<String, String> replaceMap = new HashMap<String, String>();

		MVDOAdUtil.log(LOG_TAG, Build.VERSION.RELEASE);
		MVDOAdUtil.log(LOG_TAG, "network type = "
				+ MVDONetworkManager.getNetworkType(context));
		MVDOAdUtil.log(LOG_TAG,
				"StartTime = "
						+ MVDOAdUtil.getStartTimeSec(context));
		MVDOAdUtil.log(LOG_TAG, "Duration "
				+ ((System.currentTimeMillis() / 1000) - (MVDOAdUtil.getStartTimeSec(context))));

		replaceMap.put(REPLACE_STR_KEY_VER, API_VERSION);
		try {
			// Device type is "A_" plus the URL-encoded model, e.g. model "Pixel 7" gives
			// "A_Pixel+7".
			replaceMap.put(REPLACE_STR_KEY_DEVTYPE,
					URLEncoder.encode("A_" + Build.MODEL, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			Log.e(LOG_TAG, e.getMessage());
		}
		
		replaceMap=createAdIdMap(context,replaceMap);

		replaceMap.put(REPLACE_STR_KEY_NT, MVDONetworkManager.getNetworkType(context));
		replaceMap.put(REPLACE_STR_KEY_ST, "" + MVDOAdUtil.getStartTimeSec(context));
		// Duration is the current epoch second minus the stored start second, e.g. a start of 1000
		// and a now of 1090 gives "90". The value is computed separately from the logged one
		// above, so the two can differ by a second.
		replaceMap.put(REPLACE_STR_KEY_DUR, ""+ ((System.currentTimeMillis() / 1000) - (MVDOAdUtil.getStartTimeSec(context))));
		replaceMap.put(REPLACE_STR_KEY_OS, Build.VERSION.RELEASE);
		replaceMap.put(REPLACE_STR_KEY_AK, apiKey);
		return replaceMap;
	}
	
	
	
	/**
	 * Returns "na" for null. On the encoding exception, which cannot occur for UTF-8, it also
	 * returns "na" rather than the raw value.
	 */
	private static String getValue(String value)
	{
		try
		{
			// For example, "My App" becomes "My+App" and "a&b" becomes "a%26b", keeping '&' from
			// splitting the query.
			value = value == null ? "na" : URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e)
		{
			Log.e(LOG_TAG, e.getMessage());
			value = "na";
		}
		return value;
	}
	
}
