/*
 * Turns a server Partner into a concrete Mediator by matching its partner name, ignoring case,
 * against five fixed names, and attaches banner, interstitial or preroll listeners to a mediator.
 * A null or unrecognized name yields null.
 */
package com.elmelia.ads.lw;

import android.content.Context;

public class MediationPartnerFactory {

    public static final String ELMELIA_MEDIATOR = "chocolate";
    public static final String MO_PUB_MEDIATOR = "moPub";
    public static final String IN_MOBI_MEDIATOR = "inMobi";
    public static final String VUNGLE_MEDIATOR = "vungle";
    public static final String GOOGLE_MEDIATOR = "google";

    /**
     * The checks run in order and stop at the first match; for example "MOPUB" and "mopub" both
     * give a MoPubMediator, built with the partner and context.
     */
    public static Mediator getMediationPartner(Partner serverPartner, Context context) {
        Mediator mediator = null;
        if (serverPartner.getPartner_name() != null && serverPartner.getPartner_name().equalsIgnoreCase(ELMELIA_MEDIATOR)) {
            mediator = new ElmeliaMediator(serverPartner, context);
        } else if (serverPartner.getPartner_name() != null && serverPartner.getPartner_name().equalsIgnoreCase(MO_PUB_MEDIATOR)) {
            mediator = new MoPubMediator(serverPartner, context);
        } else if (serverPartner.getPartner_name() != null && serverPartner.getPartner_name().equalsIgnoreCase(IN_MOBI_MEDIATOR)) {
            mediator = new InMobiMediator(serverPartner, context);
        } else if (serverPartner.getPartner_name() != null && serverPartner.getPartner_name().equalsIgnoreCase(VUNGLE_MEDIATOR)) {
            mediator = new VungleMediator(serverPartner, context);
        } else if (serverPartner.getPartner_name() != null && serverPartner.getPartner_name().equalsIgnoreCase(GOOGLE_MEDIATOR)) {
            mediator = new GoogleMediator(serverPartner, context);
        }
        return mediator;
    }

    /**
     * Requires a non-null mediator, unlike the interstitial overload, which skips a null one.
     */
    public static void setAdListener(Mediator mediator, MediationBannerListener bannerListener) {

        mediator.setBannerAdListener(bannerListener);
    }

    public static void setAdListener(Mediator mediator, MediationInterstitialListener interstitialListener) {

        if (mediator != null) {
            mediator.setInterstitialListener(interstitialListener);
        }
    }

    public static void setAdListener(Mediator mediator, MediationPrerollVideoListener prerollVideoListener) {

        mediator.setPrerollVideoListener(prerollVideoListener);
    }
}
