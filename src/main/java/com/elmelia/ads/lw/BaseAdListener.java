/*
 * Base for partner-specific listeners: it turns partner SDK events into calls on the SDK's own
 * mediation listeners. Each constructor stores the mediator and partner plus exactly one of the
 * banner, interstitial or preroll listeners; the other two stay null. Banner and native methods
 * add the stored mediator, while interstitial and preroll methods pass on the mediator they are
 * given. A subclass must only call the methods of the family its constructor set up, because the
 * others go through a null field and throw NullPointerException.
 */
package com.elmelia.ads.lw;

import android.media.MediaPlayer;
import android.view.View;

/**
 * Ad Base class
 *
 */
public class BaseAdListener {

    /**
     * Set only by the banner constructor; also used for native events.
     */
    private MediationBannerListener mMediationBannerListener;

    /**
     * Set only by the interstitial constructor.
     */
    private MediationInterstitialListener mMediationInterstitialListener;

    /**
     * Set only by the preroll constructor.
     */
    private MediationPrerollVideoListener mMediationPrerollVideoListener;

    /**
     * Supplied to banner and native callbacks, which take no mediator argument.
     */
    protected Mediator mMediator;

    protected Partner mPartner;

    public BaseAdListener(final Mediator mediator,
                          final Partner partner,
                          final MediationBannerListener mediationBannerListener) {
        this.mMediator = mediator;
        this.mPartner = partner;
        this.mMediationBannerListener = mediationBannerListener;
    }

    public BaseAdListener(final Mediator mediator,final Partner partner,
                          final MediationInterstitialListener mediationInterstitialListener) {
        this.mMediator = mediator;
        this.mPartner = partner;
        this.mMediationInterstitialListener = mediationInterstitialListener;
    }

    public BaseAdListener(final Mediator mediator,final Partner partner,
                          final MediationPrerollVideoListener mediationPrerollVideoListener) {
        this.mMediator = mediator;
        this.mPartner = partner;
        this.mMediationPrerollVideoListener = mediationPrerollVideoListener;
    }

    /**
     * Forwards a partner load as this mediator's banner load.
     */
    public void onBannerAdLoaded(final View adView) {
        mMediationBannerListener.onBannerAdLoaded(mMediator, adView);

    }

    /**
     * The error code is passed on unchanged.
     */
    public void onBannerAdFailed(final View adView, LVDOAdRequest.LVDOErrorCode errorCode) {
        mMediationBannerListener.onBannerAdFailed(mMediator, adView, errorCode);

    }

    public void onBannerAdClicked(final View adView) {
        mMediationBannerListener.onBannerAdClicked(mMediator, adView);
    }

    /**
     * A close is delivered through the listener's onBannerAdCosed method.
     */
    public void onBannerAdClosed(final View adView) {
        mMediationBannerListener.onBannerAdCosed(mMediator, adView);
    }

    /**
     * Uses the mediator argument, not mMediator, so callers choose which mediator is reported.
     */
    public void onInterstitialLoaded(final Mediator mediator,
                                     final Object adObject) {
        mMediationInterstitialListener.onInterstitialLoaded(mediator, adObject);

    }

    public void onInterstitialFailed(final Mediator mediator,
                                     final Object adObject, LVDOAdRequest.LVDOErrorCode errorCode) {
        mMediationInterstitialListener.onInterstitialFailed(mediator, adObject,
                errorCode);

    }

    public void onInterstitialShown(final Mediator mediator,
                                    final Object adObject) {
        mMediationInterstitialListener.onInterstitialShown(mediator, adObject);

    }

    public void onInterstitialClicked(final Mediator mediator,
                                      final Object adObject) {
        mMediationInterstitialListener.onInterstitialClicked(mediator, adObject);

    }

    public void onInterstitialDismissed(final Mediator mediator,
                                        final Object adObject) {
        mMediationInterstitialListener.onInterstitialDismissed(mediator, adObject);
    }

    /**
     * Native loads are reported as banner loads, so the banner mediation path handles them.
     */
    public void onNativeLoaded(final View banner) {
        mMediationBannerListener.onBannerAdLoaded(mMediator, banner);

    }

    /**
     * Native failures reach the banner failure callback with the same error code.
     */
    public void onNativeAdFailed(final View banner, LVDOAdRequest.LVDOErrorCode errorCode) {
        mMediationBannerListener.onBannerAdFailed(mMediator, banner, errorCode);
    }

    /**
     * Native clicks count as banner clicks.
     */
    public void onNativeAdClicked(final View banner) {
        mMediationBannerListener.onBannerAdClicked(mMediator, banner);
    }

    /**
     * Preroll events need the preroll constructor; each passes mediator and view straight through.
     */
    public void onPrerollAdLoaded(final Mediator mediator, final View prerollAd) {
        mMediationPrerollVideoListener.onPrerollAdLoaded(mediator, prerollAd);
    }

    public void onPrerollAdClicked(final Mediator mediator, final View prerollAd) {
        mMediationPrerollVideoListener.onPrerollAdClicked(mediator, prerollAd);
    }

    public void onPrerollAdFailed(final Mediator mediator, final View prerollAd, LVDOAdRequest.LVDOErrorCode errorCode) {
        mMediationPrerollVideoListener.onPrerollAdFailed(mediator, prerollAd, errorCode);
    }

    public void onPrerollAdCompleted(final Mediator mediator, final View prerollAd) {
        mMediationPrerollVideoListener.onPrerollAdCompleted(mediator, prerollAd);
    }

    /**
     * Main content events carry the MediaPlayer so the listener can act on the content player.
     */
    public void onMainContentPrepared(final Mediator mediator, final MediaPlayer player) {
        mMediationPrerollVideoListener.onMainContentPrepared(mediator, player);
    }

    public void onMainContentCompleted(final Mediator mediator, final MediaPlayer player) {
        mMediationPrerollVideoListener.onMainContentCompleted(mediator, player);
    }

    /**
     * The player's error code in what is forwarded as is.
     */
    public void onMainContentFailed(final Mediator mediator, final MediaPlayer player, int what) {
        mMediationPrerollVideoListener.onMainContentFailed(mediator, player, what);
    }

}
