package com.elmelia.ads;

/**
 * Wrapper class for R file
 */
public final class R {
  public static final class attr {
        public static final int LoadAdOnCreate=0x7f01003d;
        public static final int adSize=0x7f010027;
        public static final int adSizes=0x7f010028;
        public static final int adUnitId=0x7f010029;
        public static final int circleCrop=0x7f010044;
        public static final int imageAspectRatio=0x7f010043;
        public static final int imageAspectRatioAdjust=0x7f010042;
        public static final int elmeliaAdSize=0x7f01003e;
        public static final int elmeliaAdUnitId=0x7f01003c;
    }
  public static final class color {
        public static final int common_action_bar_splitter=0x7f0b001f;
    }
  public static final class dimen {
    }
  public static final class drawable {
        public static final int common_full_open_on_phone=0x7f020079;
        public static final int common_ic_googleplayservices=0x7f02008e;
    }
  public static final class id {
        public static final int BANNER=0x7f0c001a;
        public static final int IAB_MRECT=0x7f0c001b;
        public static final int adjust_height=0x7f0c001f;
        public static final int adjust_width=0x7f0c0020;
        public static final int native_media_layout=0x7f0c019a;
        public static final int native_outer_view=0x7f0c0199;
        public static final int none=0x7f0c000f;
    }
  public static final class integer {
        public static final int google_play_services_version=0x7f0a0004;
    }
  public static final class layout {
        public static final int video_ad_list_item=0x7f030048;
    }
  public static final class raw {
        public static final int mraid=0x7f050001;
        public static final int vast_google=0x7f050002;
        public static final int vast_elmelia=0x7f050003;
    }
  public static final class string {
        public static final int accept=0x7f060050;
        public static final int auth_google_play_services_client_facebook_display_name=0x7f060053;
        public static final int auth_google_play_services_client_google_display_name=0x7f060054;
        public static final int common_google_play_services_api_unavailable_text=0x7f060023;
        public static final int common_google_play_services_enable_button=0x7f060024;
        public static final int common_google_play_services_enable_text=0x7f060025;
        public static final int common_google_play_services_enable_title=0x7f060026;
        public static final int common_google_play_services_install_button=0x7f060027;
        public static final int common_google_play_services_install_text_phone=0x7f060028;
        public static final int common_google_play_services_install_text_tablet=0x7f060029;
        public static final int common_google_play_services_install_title=0x7f06002a;
        public static final int common_google_play_services_invalid_account_text=0x7f06002b;
        public static final int common_google_play_services_invalid_account_title=0x7f06002c;
        public static final int common_google_play_services_network_error_text=0x7f06002d;
        public static final int common_google_play_services_network_error_title=0x7f06002e;
        public static final int common_google_play_services_notification_ticker=0x7f06002f;
        public static final int common_google_play_services_sign_in_failed_text=0x7f060032;
        public static final int common_google_play_services_sign_in_failed_title=0x7f060033;
        public static final int common_google_play_services_unknown_issue=0x7f060034;
        public static final int common_google_play_services_unsupported_text=0x7f060035;
        public static final int common_google_play_services_unsupported_title=0x7f060036;
        public static final int common_google_play_services_update_button=0x7f060037;
        public static final int common_google_play_services_update_text=0x7f060038;
        public static final int common_google_play_services_update_title=0x7f060039;
        public static final int common_google_play_services_updating_text=0x7f06003a;
        public static final int common_google_play_services_updating_title=0x7f06003b;
        public static final int common_open_on_phone=0x7f06003d;
        public static final int create_calendar_message=0x7f06005d;
        public static final int create_calendar_title=0x7f06005e;
        public static final int decline=0x7f060060;
        public static final int store_picture_message=0x7f060072;
        public static final int store_picture_title=0x7f060073;
    }
  public static final class style {
        public static final int Theme_IAPTheme=0x7f0900fd;
    }
  public static final class styleable {
    public static final int[] AdsAttrs = { 0x7f010027, 0x7f010028, 0x7f010029 };
        public static final int[] LVDOBannerAd =
        { 0x7f01003c, 0x7f01003d, 0x7f01003e };
        public static final int[] LoadingImageView = 
        { 0x7f010042, 0x7f010043, 0x7f010044 };
        public static final int AdsAttrs_adSize=0;
        public static final int AdsAttrs_adSizes=1;
        public static final int AdsAttrs_adUnitId=2;
        public static final int LVDOBannerAd_LoadAdOnCreate=1;
        public static final int LVDOBannerAd_elmeliaAdSize=2;
        public static final int LVDOBannerAd_elmeliaAdUnitId=0;
        public static final int LoadingImageView_circleCrop=2;
        public static final int LoadingImageView_imageAspectRatio=1;
        public static final int LoadingImageView_imageAspectRatioAdjust=0;
    }
}
