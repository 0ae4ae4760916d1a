/*
 * Supports only interstitials through the VunglePub singleton; the other formats are empty.
 * loadInterstitialAd initializes Vungle and registers the listener, showInterstitialAd plays the
 * ad, clear() removes the listeners, and the resume and pause calls are forwarded to Vungle.
 */
package com.elmelia.ads.lw;

import android.content.Context;

import com.vungle.publisher.VunglePub;

public class VungleMediator extends Mediator {

    /**
     * VunglePub.getInstance() returns a process-wide instance, so every VungleMediator shares its
     * state and listeners.
     */
    private VunglePub vunglePub = VunglePub.getInstance();

    public VungleMediator(Partner partner, Context context) {
        super(partner, context);
    }

    @Override
    protected void showBannerAd() {

    }

    @Override
    protected void showNativeAd() {

    }

    @Override
    protected void loadInterstitialAd() {
        String appid = "";

        // mPartner.getAdunitId() must not be null when mPartner is set, or isEmpty() throws
        // NullPointerException.
        if (mPartner != null && !mPartner.getAdunitId().isEmpty()) {
            mAdUnitID = mPartner.getAdunitId();
        } else {
            mAdUnitID = appid;
        }

        vunglePub.init(mContext, mAdUnitID);
        VungleInterstitialListener vungleInterstitialListener = new VungleInterstitialListener(this, mPartner, mInterstitialListener);
        vunglePub.setEventListeners(vungleInterstitialListener);
    }

    @Override
    protected void showInterstitialAd() {
        // This call does not check readiness. VungleInterstitialListener tracks readiness through
        // setIsAdreadyToShow.
        vunglePub.playAd();
    }

    @Override
    protected void showPreRollAd() {

    }


    @Override
    protected void showPushdownAd() {

    }

    @Override
    protected void clear() {
        vunglePub.clearEventListeners();
    }

    @Override
    protected void resume() {
        vunglePub.onResume();
    }

    @Override
    protected void pause() {
        vunglePub.onPause();
    }
}
