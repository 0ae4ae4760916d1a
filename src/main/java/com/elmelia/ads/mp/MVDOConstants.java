/*
 * Holds SDK-wide constants plus mutable static settings shared across the package: endpoint URL
 * templates, intent extra and preference keys, and embedded browser appearance values that
 * MVDOAppResolverTask overwrites from the resolver response.
 */
package com.elmelia.ads.mp;

import android.graphics.Color;

public class MVDOConstants {

    public static final String SDK_VERSION = "2.0";    
    /**
     * Same key that MVDOAppResolverTask looks up to decide whether resolution succeeded.
     */
    public static final String AD_URL_MP_SDK = "adURLMPSDK";    

    public static boolean isTestAdFetchURL = false;
    public static boolean isAlwaysMraid = false;

    public static final String URL_EXTRA = "extra_url";
    
    /**
     * Not final, so it can be reassigned at runtime.
     */
    public static String URL_APP_RESOLVER =
            "https://adserver.example/adserver/appResolver.php?ver=[vdo_ver]&di=[vdo_di]&ak=[vdo_ak]&nt=[vdo_nt]&dt=[vdo_dt]&al=0.0&lo=0.0&lt=0.0&st=[vdo_st]&du=[vdo_du]&rf=1&os=[vdo_os]&t=[vdo_sign]&platform=android";

    public static String URL_AD_FETCHER =
    		"http://qa.example/files/videos/84339a6e42d8eb93b3366b14eae83139_a.mp4";
    
    static final String EXTRA_AD_CONFIG = "extra_ad_config";
    public static final String PREF_KEY_API_KEY = "vdo_api_key";
    static final String EXTRA_API_KEY = "extra_api_key";

    // embeddedBrowser settings
    public static int bgColor = Color.DKGRAY;
    /**
     * Together with bgColor and titleTxt, these are the defaults used until the resolver supplies
     * embededBrowserSettings.textColor, bgColor and text; the colours are ARGB ints from Color.
     */
    public static int txtColor = Color.WHITE;
    public static String titleTxt = "Ads by Sample Network";

    public static final int CLOSE_BUTTON_SIZE_DP = 30;
    
    //Possible values of ad types
    public enum AdType {
        /**
         * toString returns a lowercase string, so BANNER prints "banner" rather than the constant
         * name.
         */
        BANNER {@Override public String toString() {return "banner";}}, 
        INTERSTITIAL {@Override public String toString() {return "interstitial";}};
    }
    
    //Possible values of tracker events
    enum TrackerType {
        /**
         * toString returns a short code instead of the constant name; for example,
         * AD_FETCH_TIMEOUT prints "ato".
         */
        INVENTORY_UNAVAILABLE {@Override public String toString() {return "cui";}}, 
        AD_FETCH_TIMEOUT {@Override public String toString() {return "ato";}},
        ANOTHER_AD_ALREADY_PLAYING {@Override public String toString() {return "apl";}};
    }
}
