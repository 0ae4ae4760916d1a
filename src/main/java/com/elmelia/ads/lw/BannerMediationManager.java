/*
 * Runs the banner side of partner mediation and reports the outcome to the app. Each partner's
 * load or failure callback lands here: it records the success flag, elapsed time since startTime,
 * and a status and measure on that Mediator, then hands the result to getWinningAd with a success
 * flag. loadAdForShow puts the chosen partner view into the banner view, fires the view impression
 * and then tells the app listener. Clicks and closes pass straight through to the app listener,
 * with click tracking fired first. showBannerAd with a listener must be used so the listener and
 * ad unit id are set before the inherited request starts.
 */
package com.elmelia.ads.lw;

import android.app.Activity;
import android.view.View;

/**
 * Banner ad management class.
 *
 */
public class BannerMediationManager extends MediationManager implements MediationBannerListener {

    /**
     * Banner view that receives the winning partner view; clear() empties it, and when it is null
     * no ad is ever shown.
     */
    private LVDOBannerAd mLvdoBannerAd = null;

    /**
     * App-supplied listener; it may be null, so every callback checks it first.
     */
    private LVDOBannerAdListener mLVDOBannerAdListener = null;

    public BannerMediationManager(LVDOBannerAd view, Activity activity) {
        super(view, activity);
        this.mLvdoBannerAd = view;
    }

    public void showBannerAd(LVDOAdRequest lvdoAdRequest, Activity context, LVDOAdSize lvdoAdSize, String adUnitId, LVDOBannerAdListener listener) {
        this.mLVDOBannerAdListener = listener;
        // Writes into a shared static, so the ad unit id of the most recent call is the one every
        // later reader sees.
        LVDOConstants.AD_UNIT_ID = adUnitId;
        showBannerAd(lvdoAdRequest, context, lvdoAdSize, adUnitId);
    }

    @Override
    public void onBannerAdLoaded(Mediator mediator, View view) {
        Logger.d(LVDOConstants.MEDIATION_TAG, "Banner Received from : "+ mediator.mPartner.getPartner_name()+ "....successfully with time .. " + mediator.mResponseTime + " seconds");
        Logger.d("Test Logs", "Response Received From Mediators");
        mediator.setIsAdFailed(false);
        // Elapsed milliseconds since the inherited startTime, for example startTime 1000 and
        // endTime 1450 gives 450.
        endTime = System.currentTimeMillis();
        mediator.setmResponseTime(endTime - startTime);
        mediator.setLVDOStatus(LVDOConstants.LVDOStatus.AD_AVAILABLE);
        mediator.setLvdoMeasure(LVDOConstants.LVDOMeasure.AD_AVAILABLE);
        // Tracking is only sent when the response arrived before the timeout
        if(!mTimeout) {
            // Tracking is built from the same AD_AVAILABLE status and measure just stored on the
            // mediator.
            TrackingInfo trackingInfo = LVDOAdUtil.getTrackingInfo(mediator, LVDOConstants.LVDOStatus.AD_AVAILABLE, LVDOConstants.LVDOMeasure.AD_AVAILABLE);
            LVDOAdUtil.fireTrackEvent(trackingInfo);
        }
        // True marks this response as a successful fill.
        getWinningAd(mediator, view, true);
    }

    @Override
    public void onBannerAdFailed(Mediator mediator, View view, LVDOAdRequest.LVDOErrorCode error) {
        Logger.d(LVDOConstants.MEDIATION_TAG, "Banner failed from : "
                + mediator.mPartner.getPartner_name()+"....with error.." + error);
        mediator.setIsAdFailed(true);
        mediator.setErrorCode(error);
        endTime = System.currentTimeMillis();
        mediator.setmResponseTime(endTime - startTime);
        // Failures are translated from the partner error into status and measure values through
        // LVDOAdUtil; unlike success, no tracking event is fired here.
        LVDOConstants.LVDOStatus lvdoStatus = LVDOAdUtil.getMappingOfLVDOStatus(error);
        LVDOConstants.LVDOMeasure lvdoMeasure = LVDOAdUtil.getMappingOfMeasures(error);
        mediator.setLVDOStatus(lvdoStatus);
        mediator.setLvdoMeasure(lvdoMeasure);
        // False marks this response as failed, so it still counts toward the result without
        // supplying a view.
        getWinningAd(mediator, view, false);
    }

    @Override
    public void onBannerAdClicked(Mediator mediator, View view) {
        Logger.d(LVDOConstants.MEDIATION_TAG, "Banner Clicked from : "
                + mediator.mPartner.getPartner_name());
        // Click tracking is sent whether or not the app registered a listener.
        LVDOAdUtil.fireImpressionOrClickTrack(mediator, CLICK_IMPRESSION);
        if (mLVDOBannerAdListener != null) mLVDOBannerAdListener.onBannerAdClicked(view);
    }

    @Override
    public void onBannerAdCosed(Mediator mediator, View view) {
        Logger.d(LVDOConstants.MEDIATION_TAG, "Banner Closed from : "
                + mediator.mPartner.getPartner_name());
        if (mLVDOBannerAdListener != null) mLVDOBannerAdListener.onBannerAdCosed(view);
    }

    @Override
    protected void loadAdForShow(Mediator winningMediator) {
        // With no banner view, nothing is added, no impression fires and the app is not told.
        if (mLvdoBannerAd != null) {
            mLvdoBannerAd.addMediationView(winningMediator.getView());
            // Fire impression call
            LVDOAdUtil.fireImpressionOrClickTrack(winningMediator, VIEW_IMPRESSION);
            if (mLVDOBannerAdListener != null) mLVDOBannerAdListener.onBannerAdLoaded(winningMediator.getView());
        }
    }

    @Override
    protected void sendAdError(LVDOAdRequest.LVDOErrorCode errorCode) {
        // The app receives the banner view rather than a partner view, since no partner produced
        // one.
        if (mLVDOBannerAdListener != null) mLVDOBannerAdListener.onBannerAdFailed(mLvdoBannerAd, errorCode);
    }

    @Override
    protected void resume() {
    }

    @Override
    protected void pause() {
    }

    @Override
    protected void setAdListener(Partner partner, Mediator mediator) {
        // Registers this manager as the mediation listener of the given mediator.
        MediationPartnerFactory.setAdListener(mediator, this);
    }

    @Override
    protected void clear() {
        // Resources are freed only when the mediator list exists and is non-empty.
        if (mBiddingMediator != null && mBiddingMediator.size() != 0) {
            LVDOAdUtil.clearResources(mBiddingMediator);
        }
        // Drops every child, including any partner view added by loadAdForShow.
        if(mLvdoBannerAd != null) mLvdoBannerAd.removeAllViews();
    }
}
