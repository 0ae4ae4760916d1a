/*
 * Each of the four banner callbacks passes its ad, plus the error code on failure, straight to the
 * matching BaseAdListener handler without checks. ElmeliaMediator.showAd creates one listener per
 * banner load, so each listener serves exactly one ElmeliaBanner.
 */
package com.elmelia.ads.lw;

/**
 * Adapts Elmelia banner callbacks to the shared BaseAdListener handlers. The interstitial callbacks
 * are empty, so an interstitial event reaching this listener has no effect.
 */
public class ElmeliaBannerAdListener extends BaseAdListener implements LVDOAdListener {

    /**
     * The mediator, partner and banner listener are handed unchanged to BaseAdListener, which
     * reports to them; ElmeliaMediator passes itself, its partner and its mBannerListener.
     */
    public ElmeliaBannerAdListener(Mediator elmeliaMediator, Partner partner, MediationBannerListener mediationBannerListener) {
        super(elmeliaMediator, partner, mediationBannerListener);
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

    /**
     * The Elmelia error code is forwarded as is, with no mapping to another code set.
     */
    @Override
    public void onBannerLoadAdFailed(ElmeliaBanner elmeliaBannerAd, LVDOAdRequest.LVDOErrorCode errorCode) {
        onBannerAdFailed(elmeliaBannerAd, errorCode);
    }

    /**
     * The interstitial callbacks exist only because LVDOAdListener declares them.
     */
    @Override
    public void onInterstitialLoadAdSuccess(ElmeliaInterstitial elmeliaInterstitialAd) {

    }

    @Override
    public void onInterstitialLoadAdClicked(ElmeliaInterstitial elmeliaInterstitialAd) {

    }

    @Override
    public void onInterstitialAdShown(ElmeliaInterstitial elmeliaInterstitialAd) {

    }

    @Override
    public void onInterstitialAdDismissed(ElmeliaInterstitial elmeliaInterstitialAd) {

    }

    @Override
    public void onInterstitialLoadAdFailed(ElmeliaInterstitial elmeliaInterstitialAd, LVDOAdRequest.LVDOErrorCode errorCode) {

    }
}
