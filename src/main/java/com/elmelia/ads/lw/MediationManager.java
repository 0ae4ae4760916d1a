/*
 * Runs an ad auction for one ad unit: a show or load call stores the request, requests the
 * mediation response, then builds one Mediator per listed partner and starts every valid one
 * fetching on the UI thread. Results arrive in getWinningAd, where a success at the response's top
 * yield wins at once; otherwise the winner is picked once every partner has answered, or when a
 * ten-second timer fires. Bidders, highest yield and the loaded and timeout flags are shared
 * between the UI and timer threads, guarded by the instance lock.
 */
package com.elmelia.ads.lw;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.elmelia.ads.lw.LVDOAdRequest.LVDOErrorCode;
import com.elmelia.ads.lw.LVDOConstants.LVDOMeasure;
import com.elmelia.ads.lw.LVDOConstants.PARTNERS;
import com.elmelia.ads.mp.MVDOAdRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class MediationManager implements HandlerInf {
    public static final String TAG = MediationManager.class.getSimpleName();
    protected final static String VIEW_IMPRESSION = "vi";
    protected final static String CLICK_IMPRESSION = "cl";
    /**
     * Every Mediator created for the current auction, failed or not; the timeout handler passes
     * the whole list to tracking.
     */
    private List<Mediator> mAdMediators;
    /**
     * Largest yield among all partners in the response, including partners the publisher's list
     * leaves out; a successful response with exactly this yield wins without waiting.
     */
    private float mHighestYield = 0.0f;
    protected ViewGroup mViewGroup;
    protected LVDOAdRequest mLvdoAdRequest;
    protected MVDOAdRequest mVdoAdRequest;
    protected Activity mActivity;
    protected LVDOAdSize mAdSize;
    protected String mAdUnitId;
    /**
     * Set once showMediation runs for this auction; later responses are only recorded and the
     * timeout picks nothing.
     */
    private boolean isAdLoaded = false;
    /**
     * Mediators that have reported, success or failure, in arrival order until sortWinningMediator
     * or getHighestFailedAd sorts the list in place.
     */
    protected ArrayList<Mediator> mBiddingMediator;
    protected Mediator mWinnerMediator = null;
    /**
     * Set by the timer; after it, getWinningAd still records responses but never picks a winner.
     */
    protected boolean mTimeout = false;
    protected long startTime, endTime;
    protected String mVideoUri;
    /**
     * Size of the filtered partner list, which includes partners with no Mediator or a mismatched
     * type that are never asked to fetch; getWinningAd compares the bidder count with it.
     */
    private int mNoOfPartner;
    protected MediaController mMediaController;
    /**
     * Made and scheduled anew for each auction in performMediation, as a TimerTask runs only once.
     * It decides the auction from the responses collected so far.
     */
    private TimerTask timerTask;

    public MediationManager(Activity activity) {
        setAdvertisingId(activity);
    }

    public MediationManager(ViewGroup viewGroup, Activity activity) {
        this.mViewGroup = viewGroup;
        setAdvertisingId(activity);
    }

    /**
     * Skipped when the shared static identifier is already set. AdvertisingIdClient blocks and may
     * not be called on the main thread, so the lookup runs on a new thread and the constructor
     * returns at once; failures are only logged and leave the identifier unset, so the next
     * manager tries again.
     */
    private void setAdvertisingId(final Activity activity) {
        if (LVDOConstants.AD_IDENTIFIER == null || LVDOConstants.AD_IDENTIFIER.isEmpty()) {
            Thread adIdThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        LVDOConstants.AD_IDENTIFIER = AdvertisingIdClient.getAdvertisingIdInfo(activity.getApplicationContext()).getId();
                    } catch (GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException | IOException e) {
                        Log.d(TAG, e.getMessage());
                    }
                }
            });
            adIdThread.start();
        }
    }

    @Override
    public Context getContext() {
        return mActivity;
    }

    /**
     * Stores the request state that performMediation later copies into each Mediator, then starts
     * a MediationHandler for the mediation URL, giving it this manager.
     */
    public void showBannerAd(LVDOAdRequest adRequest, Activity activity, LVDOAdSize adSize,
                             String adUnitId) {
        this.mLvdoAdRequest = adRequest;
        this.mActivity = activity;
        this.mAdSize = adSize;
        this.mAdUnitId = adUnitId;
        String url = getMediatorUrl();
        MediationHandler mediationRequestHandler = new MediationHandler(this, url, null);
        mediationRequestHandler.start();
    }

    public void loadInterstitialAd(LVDOAdRequest adRequest, Activity activity, String adUnitId) {
        this.mLvdoAdRequest = adRequest;
        this.mActivity = activity;
        // Same flow as showBannerAd, with the size fixed to INTERSTITIAL.
        this.mAdSize = LVDOAdSize.INTERSTITIAL;
        this.mAdUnitId = adUnitId;
        String url = getMediatorUrl();
        MediationHandler mediationRequestHandler = new MediationHandler(this, url, null);
        mediationRequestHandler.start();
    }

    /**
     * Video variant: the MVDOAdRequest, video URI and MediaController are stored for every
     * Mediator. mLvdoAdRequest is not cleared here, and performMediation and sortPartnerNames
     * prefer it whenever it is set.
     */
    public void loadVideoAd(MVDOAdRequest adRequest, Activity activity, String adUnitId, LVDOAdSize adSize, String videoUri, MediaController mediaController) {
        this.mVdoAdRequest = adRequest;
        this.mActivity = activity;
        this.mAdSize = adSize;
        this.mAdUnitId = adUnitId;
        this.mVideoUri = videoUri;
        this.mMediaController = mediaController;
        String url = getMediatorUrl();
        MediationHandler mediationRequestHandler = new MediationHandler(this, url, null);
        mediationRequestHandler.start();
    }

    private String getMediatorUrl() {
        // Path is URL_MEDIATOR, then the ad unit id, AD_TYPE and the size's string form, joined by
        // slashes.
        String url = LVDOConstants.URL_MEDIATOR + mAdUnitId + "/" + LVDOConstants.AD_TYPE + "/"
                + mAdSize.toString();
        Log.d(TAG, "Mediation URL = " + url);
        return url;
    }

    @Override
    public void onResponseHandle(WebServiceResult webServiceResult) {
        // Only operation code 5000 is acted on; a result with any other code is ignored.
        switch (webServiceResult.getPerformedOperationCode()) {
            case 5000:
                performActionOnMediationResponse(webServiceResult);
                break;
        }
    }

    private void performActionOnMediationResponse(WebServiceResult webServiceResult) {
        // A successful call without a MediationResponse is reported as NETWORK_ERROR; a failed
        // call forwards the result's own error code.
        if (webServiceResult.getOperationalCode() == WebServiceResult.SUCCESS) {
            MediationResponse mediationResponse = (MediationResponse) webServiceResult.getResult();
            if (mediationResponse != null) {
                performMediation(mediationResponse);
            } else {
                sendCallBackError(LVDOErrorCode.NETWORK_ERROR);
            }
        } else {
            sendCallBackError(webServiceResult.getErrorCode());
        }

    }

    private void performMediation(MediationResponse mediationResponse) {
        // Each load runs a new auction, so an earlier auction's timer is cancelled and its flags
        // and highest yield are reset.
        if (timerTask != null) {
            timerTask.cancel();
        }
        mHighestYield = 0.0f;
        isAdLoaded = false;
        mTimeout = false;
        // Computed from the full response before sortPartnerNames filters it, so the top yield may
        // belong to a partner that is never fetched, and then no response takes the immediate-win
        // path.
        saveHighestBidder(mediationResponse);
        mBiddingMediator = new ArrayList<>();
        mAdMediators = new ArrayList<>();
        String auction_id = mediationResponse.getAuctionId();
        List<Partner> partnerList = sortPartnerNames(mediationResponse.getPartners());

        //this size should be updated before any call to server
        mNoOfPartner = partnerList.size();

        // No partners left: NO_FILL is reported and a RESPONSE_EMPTY tracking event fired, and no
        // timer is started.
        if (mNoOfPartner == 0) {
            sendCallBackError(LVDOErrorCode.NO_FILL);
            TrackingInfo trackingInfo = LVDOAdUtil.getTrackingInfo(null, LVDOConstants.LVDOStatus.RESPONSE_EMPTY, LVDOConstants.LVDOMeasure.RESPONSE_EMPTY);
            trackingInfo.setMediationresponse(mediationResponse);
            LVDOAdUtil.fireTrackEvent(trackingInfo);
        } else {
            Log.d("Test Logs", "Time Taken For Yield Optimization And Initialization Of Parallel Request for mediators");
            // Timer thread defined to execute task if mediator does not send call back within timeout limit
            Timer adTimer = new Timer();
            // 10000 ms, so the timeout runs ten seconds after scheduling even if some partners
            // never answer.
            int adTimeout = 10000;
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    performActionOnTimeOut();
                }
            };
            // The task runs once on the Timer's own background thread, not the UI thread.
            adTimer.schedule(timerTask, adTimeout);

            for (Partner partner : partnerList) {
                final Mediator mediator = MediationPartnerFactory.getMediationPartner(partner, mActivity);
                // An unknown partner name gives a null mediator, which is skipped here but still
                // counted in mNoOfPartner.
                if (mediator != null) {
                    setAdListener(partner, mediator);
                    mediator.setAdUnitID(mAdUnitId);
                    mediator.setmAuctionId(auction_id);
                    mediator.setAdSize(mAdSize);
                    mediator.setTrkurl(mediationResponse.getTrkUrl());
                    mediator.setTracker(mediationResponse.getTracker());
                    // The banner or interstitial request is passed when present, otherwise the
                    // video request.
                    mediator.setAdRequest(mLvdoAdRequest != null ? mLvdoAdRequest : mVdoAdRequest);
                    mediator.setmVideoUri(mVideoUri);
                    mediator.setMediaController(mMediaController);
                    // added to track all mediators to get tracking information
                    mAdMediators.add(mediator);

                    // A partner whose type differs from AD_TYPE keeps its mediator for tracking
                    // but is never asked to fetch.
                    if (!isValidPartner(partner)) {
                        Log.e(TAG, "Please check response for partner..." + partner.getPartner_name());
                    } else {
                        // Each fetch is posted to the UI thread; every post overwrites startTime,
                        // so it ends up holding the last start.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logger.d(LVDOConstants.MEDIATION_TAG, "Requesting to.." + mediator.mPartner.getPartner_name() + ".. for ad type..:->" + mediator.mPartner.getType() + ".. for yield..:->" + mediator.mPartner.getYield());
                                startTime = System.currentTimeMillis();
                                mediator.fetchAd();
                            }
                        });
                    }
                } else {
                    Log.e(TAG, "Please check server response");
                }
            }
        }
    }

    private boolean isValidPartner(Partner partner) {
        return partner.getType().equalsIgnoreCase(LVDOConstants.AD_TYPE);
    }

    /**
     * @param partnerList Partner list receives from server.
     * @return this method returns priority list submitted by publisher
     */
    private List<Partner> sortPartnerNames(List<Partner> partnerList) {
        List<Partner> priorityList = new ArrayList<>();

        List<PARTNERS> lvdoPartners = null;
        int size = 0;
        if (mLvdoAdRequest != null) {
            lvdoPartners = mLvdoAdRequest.getPartnerNames();
            if (lvdoPartners != null) {
                size = mLvdoAdRequest.getPartnerNames().size();
            }
        } else {
            lvdoPartners = mVdoAdRequest.getPartnerNames();
            if (lvdoPartners != null) {
                size = mVdoAdRequest.getPartnerNames().size();
            }
        }
        // With no publisher list, the server's order is kept unchanged.
        if (size == 0) {
            return partnerList;
        } else {
            // The result follows the publisher's order: for each requested name, every server
            // partner with that name, ignoring case, is appended, so a name requested twice adds
            // its partners twice. For example, requested [B, A] against server [A, C, B] gives [B,
            // A], and C is dropped.
            for (int i = 0; i < size; i++) {
                String nameString = lvdoPartners.get(i).toString();
                for (int j = 0; j < partnerList.size(); j++) {
                    String serverPartnerName = partnerList.get(j).getPartner_name();
                    if (serverPartnerName.equalsIgnoreCase(nameString)) {
                        priorityList.add(partnerList.get(j));
                    } else if (nameString.equalsIgnoreCase("ALL")) {
                        return partnerList;
                    }
                }
            }
        }
        // Empty when nothing matched, which performMediation reports as NO_FILL.
        return priorityList;
    }

    /**
     * Every result is recorded, even late ones. Example with mHighestYield 2.5: a success at yield
     * 1.0 only waits, and a later success at 2.5 wins at once. If instead all partners answer
     * without a 2.5 success, sortWinningMediator picks from them, and a null pick reaches
     * showMediation, which takes the failure path.
     */
    protected synchronized void getWinningAd(Mediator mediator, View view, boolean isSuccess) {
        if (view != null) {
            mediator.saveView(view);
        }
        mBiddingMediator.add(mediator);

        if (!isAdLoaded && !mTimeout) {
            // Compare yield
            if (isSuccess && mediator.mPartner.getYield() == mHighestYield) {
                mWinnerMediator = mediator;
                showMediation(mWinnerMediator);
            } else if (mBiddingMediator.size() == mNoOfPartner) {
                mWinnerMediator = sortWinningMediator(mBiddingMediator);
                showMediation(mWinnerMediator);
            } else {
                Log.d(TAG, "Waiting for highest bidder to come..." + mediator.mPartner.getPartner_name());
            }
        } else {
            Log.d(TAG, "Ad is already shown");
        }
    }

    /**
     * Runs on the timer thread. Any recorded success is shown; with only failures, the error is
     * sent straight from this thread without setting isAdLoaded, though mTimeout already stops
     * later picks. With no responses, NO_FILL is sent. Tracking for all created mediators fires
     * even when a winner was already shown.
     */
    private synchronized void performActionOnTimeOut() {
        Log.d(TAG, "Ad request timeout and ad loaded is.." + isAdLoaded);
        mTimeout = true;
        if (!isAdLoaded) {
            if (mBiddingMediator.size() > 0) {
                mWinnerMediator = sortWinningMediator(mBiddingMediator);
                if (mWinnerMediator != null) {
                    showMediation(mWinnerMediator);
                } else {
                    Mediator failedMediator = getHighestFailedAd(mBiddingMediator);
                    if (failedMediator != null) {
                        sendCallBackError(failedMediator.getErrorCode());
                    }
                }
            } else {
                sendCallBackError(LVDOErrorCode.NO_FILL);
            }
        }
        LVDOAdUtil.fireTrackEvent(mAdMediators);
    }

    /**
     * isAdLoaded is set while holding the lock, also when there is no winner and the failure is
     * sent here, so no later response or timeout picks a second winner or reports the failure
     * again. Loading and error callbacks are posted to the UI thread.
     */
    private synchronized void showMediation(final Mediator mediator) {
        isAdLoaded = true;
        if (mediator != null) {
            mediator.setLvdoMeasure(LVDOMeasure.WON);
            mediator.setLVDOStatus(LVDOConstants.LVDOStatus.WON);
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mediator != null) {
                    loadAdForShow(mediator);
                    Log.d("Test Logs", "Time Taken To Show Ad On Device");
                    Log.d(LVDOConstants.MEDIATION_TAG, "Winner is : " + mediator.mPartner.getPartner_name() + "..with max yield .." + mediator.mPartner.getYield());
                } else {
                    // The failure reported belongs to the first failed mediator after sorting; if
                    // none is marked failed, no callback is sent.
                    Mediator failedMediator = getHighestFailedAd(mBiddingMediator);
                    if (failedMediator != null) {
                        sendCallBackError(failedMediator.getErrorCode());
                    }
                }
            }
        });
    }

    /**
     * Sorts the list in place by Mediator's natural order and returns the first one marked failed,
     * or null.
     */
    final Mediator getHighestFailedAd(ArrayList<Mediator> biddingMediator) {
        Collections.sort(biddingMediator);
        for (Mediator mediator : biddingMediator) {
            if (mediator.isAdFailed()) {
                return mediator;
            }
        }
        return null;
    }

    private void saveHighestBidder(MediationResponse mediationResponse) {
        // Keeps the largest yield seen; with no partners or only yields of 0 or below it stays
        // 0.0, and any success at yield 0.0 then wins at once.
        List<Partner> partnerList = mediationResponse.getPartners();
        for (Partner partner : partnerList) {
            if (partner.getYield() > mHighestYield) {
                mHighestYield = partner.getYield();
            }
        }
        Log.d(LVDOConstants.MEDIATION_TAG, "Highest price/yield is : " + mHighestYield);
    }

    /**
     * Sorts its argument in place by Mediator's natural order, marks the first non-failed mediator
     * as WON and returns it; returns null for an empty list or when every entry failed.
     */
    public Mediator sortWinningMediator(ArrayList<Mediator> mediators) {
        Collections.sort(mediators);
        Log.d(TAG, "Size = " + mediators.size());
        for (Mediator mediator : mediators) {
            if (!mediator.isAdFailed()) {
                Log.d(TAG, "Yield = " + mediator.mPartner.getYield() + "  =  " + mediator.mPartner.getPartner_name());
                mediator.setLvdoMeasure(LVDOMeasure.WON);
                mediator.setLVDOStatus(LVDOConstants.LVDOStatus.WON);
                return mediator;
            }
        }
        return null;
    }

    /**
     * Called for each created mediator before its other fields are set and before fetchAd;
     * implementations attach the mediator's callbacks.
     */
    protected abstract void setAdListener(Partner partner, Mediator mediator);

    /**
     * Receives the winner on the UI thread, posted by showMediation.
     */
    protected abstract void loadAdForShow(Mediator mediator);

    /**
     * Called from performActionOnTimeOut on the timer thread as well as from UI-thread code, so
     * sendAdError implementations cannot assume the UI thread.
     */
    public void sendCallBackError(LVDOErrorCode errorCode) {
        sendAdError(errorCode);
    }

    protected abstract void sendAdError(LVDOErrorCode errorCode);

    protected abstract void pause();

    protected abstract void resume();

    protected abstract void clear();
}
