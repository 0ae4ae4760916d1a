/*
 * An ElmeliaInterstitial's events are forwarded to BaseAdListener's interstitial handlers together
 * with the inherited mMediator. ElmeliaMediator.loadInterstitialAd creates one listener per
 * interstitial load and sets it on that interstitial before loading. After that, show() reports
 * the shown event, and the interstitial's broadcast receiver reports clicks, failures and
 * dismissals.
 */
package com.elmelia.ads.lw;

/**
 * Handles the same banner callbacks as ElmeliaBannerAdListener and also forwards the interstitial
 * ones.
 */
public class ElmeliaInterstitialListener extends BaseAdListener implements LVDOAdListener {

    public ElmeliaInterstitialListener(Mediator elmeliaMediator, Partner partner, MediationInterstitialListener mediationInterstitialListener) {
        super(elmeliaMediator, partner, mediationInterstitialListener);
    }

    @Override
    public void onBannerLoadAdSuccess(ElmeliaBanner elmeliaBannerAd) {
        onBannerAdLoaded(elmeliaBannerAd);
    }

    @Override
    public void onBannerLoadAdClicked(ElmeliaBanner elmeliaBannerAd) {
        onBannerAdClicked(elmeliaBannerAd);
    }

    @Override
    public void onBannerLoadAdClosed(ElmeliaBanner elmeliaBannerAd) {
        onBannerAdClosed(elmeliaBannerAd);
    }

    @Override
    public void onBannerLoadAdFailed(ElmeliaBanner elmeliaBannerAd, LVDOAdRequest.LVDOErrorCode errorCode) {
        onBannerAdFailed(elmeliaBannerAd, errorCode);
    }

    /**
     * The receiver's "Load" message does not reach this method.
     */
    @Override
    public void onInterstitialLoadAdSuccess(ElmeliaInterstitial elmeliaInterstitialAd) {
        onInterstitialLoaded(mMediator, elmeliaInterstitialAd);
    }

    /**
     * ElmeliaInterstitial calls this on a "Click" broadcast from LVDOAdActivity, on the UI thread.
     */
    @Override
    public void onInterstitialLoadAdClicked(ElmeliaInterstitial elmeliaInterstitialAd) {
        onInterstitialClicked(mMediator, elmeliaInterstitialAd);
    }

    /**
     * ElmeliaInterstitial.show() calls this right after starting LVDOAdActivity, so the activity
     * may not be visible yet.
     */
    @Override
    public void onInterstitialAdShown(ElmeliaInterstitial elmeliaInterstitialAd) {
        onInterstitialShown(mMediator, elmeliaInterstitialAd);
    }

    /**
     * A "Close" message triggers this before the receiver is unregistered.
     */
    @Override
    public void onInterstitialAdDismissed(ElmeliaInterstitial elmeliaInterstitialAd) {
        onInterstitialDismissed(mMediator, elmeliaInterstitialAd);
    }

    /**
     * When a "Fail" message comes in, ElmeliaInterstitial always passes INTERNAL_ERROR, so
     * errorCode carries no detail from that path.
     */
    @Override
    public void onInterstitialLoadAdFailed(ElmeliaInterstitial elmeliaInterstitialAd, LVDOAdRequest.LVDOErrorCode errorCode) {
        onInterstitialFailed(mMediator, elmeliaInterstitialAd, errorCode);
    }


}
