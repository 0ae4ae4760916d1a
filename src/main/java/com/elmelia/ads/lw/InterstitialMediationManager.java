/*
 * Runs interstitial mediation for one LVDOInterstitialAd. It stores the app's listener, lets the
 * MediationManager base start the load, and receives each partner mediator's interstitial events.
 * Load and failure events record the outcome, response time, status and measure on that mediator
 * and pass it to getWinningAd. Shown and clicked events fire tracking and, like dismissal, are
 * forwarded to the app listener. showInterstitialAd uses the winner chosen by the base class, and
 * clear releases the mediators and drops the ad and listener.
 */
package com.elmelia.ads.lw;

import android.app.Activity;
import android.util.Log;

public class InterstitialMediationManager extends MediationManager implements MediationInterstitialListener {
    /**
     * Passed back to the app listener in every callback; clear sets it to null.
     */
    private LVDOInterstitialAd mLvdoInterstitialAd = null;
    private LVDOInterstitialListener mLvdoInterstitialListener = null;

    public InterstitialMediationManager(LVDOInterstitialAd lvdoInterstitialAd, Activity activity) {
        super(activity);
        mLvdoInterstitialAd = lvdoInterstitialAd;
    }

    public void loadInterstitialAd(LVDOAdRequest adRequest, Activity activity,
                                   String adUnitId, LVDOInterstitialListener interstitialAdListener) {
        // The listener is stored before the base load starts, so any callback raised by that load
        // already finds it.
        mLvdoInterstitialListener = interstitialAdListener;
        super.loadInterstitialAd(adRequest, activity, adUnitId);
    }

    public void showInterstitialAd() {
        // With no winner yet, or a winner whose ad is not ready, the app gets NO_FILL instead of a
        // show.
        if (this.mWinnerMediator != null && this.mWinnerMediator.getIsAdreadyToShow()) {
            this.mWinnerMediator.showInterstitialAd();
        } else {
            sendAdError(LVDOAdRequest.LVDOErrorCode.NO_FILL);
        }
    }

    @Override
    public void onInterstitialLoaded(Mediator mediator, Object interstitial) {
        Logger.d(LVDOConstants.MEDIATION_TAG, "Interstitial received from : "
                + mediator.mPartner.getPartner_name() + "..sucesssfully with time .." + mediator.mResponseTime
                + " seconds");
        Logger.d("Test Logs", "Response Received From Mediators");
        mediator.setIsAdFailed(false);
        // Response time runs from the base class startTime to now, in milliseconds.
        endTime = System.currentTimeMillis();
        mediator.setmResponseTime(endTime - startTime);
        mediator.setLVDOStatus(LVDOConstants.LVDOStatus.AD_AVAILABLE);
        mediator.setLvdoMeasure(LVDOConstants.LVDOMeasure.AD_AVAILABLE);
        // The availability tracking event fires only while mediation has not timed out, but the
        // mediator goes on to getWinningAd either way.
        if (!mTimeout) {
            TrackingInfo trackingInfo = LVDOAdUtil.getTrackingInfo(mediator, LVDOConstants.LVDOStatus.AD_AVAILABLE,
                    LVDOConstants.LVDOMeasure.AD_AVAILABLE);
            LVDOAdUtil.fireTrackEvent(trackingInfo);
        }
        getWinningAd(mediator, null, true);
    }

    @Override
    public void onInterstitialFailed(Mediator mediator, Object interstitial,
                                     LVDOAdRequest.LVDOErrorCode errorCode) {
        Logger.d(LVDOConstants.MEDIATION_TAG, "Interstitial Failed from : "
                + mediator.mPartner.getPartner_name() + "..with error ..." + errorCode);
        mediator.setIsAdFailed(true);
        mediator.setErrorCode(errorCode);
        endTime = System.currentTimeMillis();
        mediator.setmResponseTime(endTime - startTime);
        // Status and measure are derived from the error code by LVDOAdUtil; unlike a successful
        // load, a failure fires no tracking event here.
        LVDOConstants.LVDOStatus lvdoStatus = LVDOAdUtil.getMappingOfLVDOStatus(errorCode);
        LVDOConstants.LVDOMeasure lvdoMeasure = LVDOAdUtil.getMappingOfMeasures(errorCode);
        mediator.setLVDOStatus(lvdoStatus);
        mediator.setLvdoMeasure(lvdoMeasure);
        getWinningAd(mediator, null, false);
    }

    @Override
    public void onInterstitialShown(Mediator mediator, Object interstitial) {
        Logger.d(LVDOConstants.MEDIATION_TAG, "Interstitial Shown from : " + mediator.mPartner.getPartner_name());
        LVDOAdUtil.fireImpressionOrClickTrack(mediator, VIEW_IMPRESSION);
        if (null != mLvdoInterstitialListener) {
            mLvdoInterstitialListener.onInterstitialShown(mLvdoInterstitialAd);
        }
    }

    @Override
    public void onInterstitialClicked(Mediator mediator, Object interstitial) {
        Logger.d(LVDOConstants.MEDIATION_TAG, "Interstitial Clicked from : " + mediator.mPartner.getPartner_name());
        LVDOAdUtil.fireImpressionOrClickTrack(mediator, CLICK_IMPRESSION);
        if (null != mLvdoInterstitialListener) {
            mLvdoInterstitialListener.onInterstitialClicked(mLvdoInterstitialAd);
        }
    }

    @Override
    public void onInterstitialDismissed(Mediator mediator, Object interstitial) {
        Log.d(LVDOConstants.MEDIATION_TAG, "Interstitial Dismissed from : " + mediator.mPartner.getPartner_name());
        if (null != mLvdoInterstitialListener) {
            mLvdoInterstitialListener.onInterstitialDismissed(mLvdoInterstitialAd);
        }
    }

    @Override
    protected void loadAdForShow(Mediator mediator) {
        // Called with the chosen mediator; the app is told the ad is loaded and receives the
        // LVDOInterstitialAd, not the mediator.
        if (null != mLvdoInterstitialListener) {
            mLvdoInterstitialListener.onInterstitialLoaded(mLvdoInterstitialAd);
        }
    }

    @Override
    protected void sendAdError(final LVDOAdRequest.LVDOErrorCode errorCode) {
        if (null != mLvdoInterstitialListener) {
            mLvdoInterstitialListener.onInterstitialFailed(mLvdoInterstitialAd, errorCode);
        }
    }

    @Override
    protected void setAdListener(Partner partner, Mediator mediator) {
        // Registers this manager, through the factory, as the listener for the mediator's
        // interstitial events.
        MediationPartnerFactory.setAdListener(mediator, this);
    }

    @Override
    protected void clear() {
        // Resources are released only when bidding mediators exist; nulling the listener
        // afterwards means later events reach no app callback.
        if (null != mBiddingMediator && mBiddingMediator.size() != 0) {
            LVDOAdUtil.clearResources(mBiddingMediator);
        }
        mLvdoInterstitialAd = null;
        mLvdoInterstitialListener = null;
    }

    @Override
    protected void pause() {
        // Only the winning mediator is paused or resumed.
        if (mWinnerMediator != null) {
            mWinnerMediator.pause();
        }
    }

    @Override
    protected void resume() {
        if (mWinnerMediator != null) {
            mWinnerMediator.resume();
        }
    }
}
