package com.elmelia.ads.lw;

/**
 * Settings and shared values of the SDK. The URLs name no real host; a run points them at its ad
 * server.
 */
public class LVDOConstants {

	public static final String MEDIATION_TAG = "Mediation";

	/** Base of the mediation request; the ad unit, AD_TYPE and size follow. */
	public static String URL_MEDIATOR = "http://adserver.example/mediation/";

	public static String URL_APP_RESOLVER =
			"https://adserver.example/adserver/appResolver.php?ver=[vdo_ver]&di=[vdo_di]&ak=[vdo_ak]&nt=[vdo_nt]&dt=[vdo_dt]&al=0.0&lo=0.0&lt=0.0&st=[vdo_st]&du=[vdo_du]&rf=1&os=[vdo_os]&t=[vdo_sign]&platform=android";

	/** Creative type asked for: "banner", "interstitial", "preroll", ... */
	public static String AD_TYPE = "banner";

	public static String AD_UNIT_ID;

	public static volatile String AD_IDENTIFIER;

	public static boolean isAlwaysMraid = false;
	public static boolean isTestAdFetchURL = false;

	public static int mResponseCode;

	public enum TrackerType {
		AD_FETCH_TIMEOUT {@Override public String toString() {return "ato";}};
	}

	public enum LVDOMeasure {
		TIMEOUT, RESPONSE_EMPTY, WON, AD_AVAILABLE, INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
	}

	public enum LVDOStatus {
		AD_LOAD_TIMEOUT, RESPONSE_EMPTY, WON, AD_AVAILABLE, INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
	}

	/**
	 * Partners a publisher can ask for; each prints as the partner name the server sends.
	 */
	public enum PARTNERS {
		ELMELIA("chocolate"), MOPUB("moPub"), INMOBI("inMobi"), VUNGLE("vungle"), GOOGLE("google"), ALL("ALL");

		private final String name;

		PARTNERS(String name) {
			this.name = name;
		}

		@Override
		public String toString() {
			return name;
		}
	}
}
