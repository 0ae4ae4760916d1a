/*
 * Callbacks through which a Mediator reports interstitial load, failure, show, dismissal and
 * click, each passing the mediator and its ad object.
 */
package com.elmelia.ads.lw;

public interface MediationInterstitialListener {

    void onInterstitialLoaded(Mediator mediator, Object adView);

    void onInterstitialFailed(Mediator mediator, Object adView, LVDOAdRequest.LVDOErrorCode errorCode);

    void onInterstitialDismissed(Mediator mediator, Object adView);

    void onInterstitialShown(Mediator mediator, Object adView);

    void onInterstitialClicked(Mediator mediator, Object adView);
}
