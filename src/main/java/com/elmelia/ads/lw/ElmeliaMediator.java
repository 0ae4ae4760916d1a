/*
 * Serves the mediation layer's ad requests with Elmelia ads. Banner, native and pushdown requests
 * all go through showAd. That method builds a fetch URL from the partner's ad URL and the
 * request's targeting, then loads it into a new ElmeliaBanner. Interstitials are fetched in
 * loadInterstitialAd and shown later in showInterstitialAd. Pre-roll ads run through an
 * MVDOMediaPlayer. The most recent object of each kind is kept in a field so clear() can release
 * it.
 */
package com.elmelia.ads.lw;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import com.elmelia.ads.mp.MVDOAdUtil;
import com.elmelia.ads.mp.MVDOMediaPlayer;
import com.elmelia.ads.mp.MVDOUrlBuilder;
import com.elmelia.ads.mp.ElmeliaPrerollAdListener;

public class ElmeliaMediator extends Mediator{

    /**
     * Native inline URLs get this query parameter with a random value appended.
     */
    private static final String TARGET_DIV_ID = "target_div_id";

    /**
     * Each load overwrites these fields, so clear() reaches only the object from the latest call
     * of each kind.
     */
    private ElmeliaInterstitial mElmeliaInterstitial;
    private ElmeliaBanner adView;
    private MVDOMediaPlayer mvdoMediaPlayer;

    public ElmeliaMediator(Partner partner, Context context) {
        super(partner, context);
        Logger.d(LVDOConstants.MEDIATION_TAG, partner.getPartner_name() + "has been initialized");
    }

    @Override
    protected void showBannerAd() {
        showAd(false);
    }

    @Override
    protected void showNativeAd() {
        showAd(true);
    }

    /**
     * When isNativeInline is true, "&target_div_id=<Math.random()>" is appended, for example
     * "&target_div_id=0.4172". The value lies in [0, 1) and differs on each call.
     */
    private void showAd(boolean isNativeInline){
        // A temporary WebView supplies the device's default browser user agent. Android requires
        // WebView to be used on the main thread, so this method is expected to run there.
        if (mLvdoAdRequest != null) {
            WebView webView = new WebView(mContext);
            String UA = webView.getSettings().getUserAgentString();
            mLvdoAdRequest.setUserAgent(UA);
        }

        String targetParams = LVDOAdUtil.getFinalStringTargetParams(mLvdoAdRequest, mContext);

        // The banner path takes the unit ID from mPartner.getAdunitId(), while the interstitial
        // and pre-roll paths use mAdUnitID.
        String adFetchUrl = LVDOUrlBuilder.getAdFetchURL(mPartner.getAdURL(), mPartner.getAdunitId(),
                mContext, mLvdoAdSize, targetParams, mLvdoAdRequest);

        Log.d("ElmeliaMediator", "URL = " + adFetchUrl + "........mLvdoAdSize = " + mLvdoAdSize);

        if(isNativeInline) {
            double random_no = Math.random();
            adFetchUrl += "&" + TARGET_DIV_ID + "=" + random_no ;
        }

        // mContext must be an Activity, or this cast throws ClassCastException.
        adView = new ElmeliaBanner((Activity) mContext, mLvdoAdSize, mAdUnitID);
        // The listener reports to mBannerListener with this mediator as its source.
        ElmeliaBannerAdListener elmeliaBannerAdListener = new ElmeliaBannerAdListener(this, mPartner, mBannerListener);
        adView.setAdListener(elmeliaBannerAdListener);
        adView.loadAd(adFetchUrl);
    }

    @Override
    protected void loadInterstitialAd() {
        if (mLvdoAdRequest != null) {
            WebView webView = new WebView(mContext);
            String UA = webView.getSettings().getUserAgentString();
            mLvdoAdRequest.setUserAgent(UA);
        }
        String targetParams = LVDOAdUtil.getFinalStringTargetParams(mLvdoAdRequest, mContext);

        // The size is fixed to INTERSTITIAL rather than mLvdoAdSize.
        String adFetchUrl = LVDOUrlBuilder.getAdFetchURL(mPartner.getAdURL(), mAdUnitID,
                mContext, LVDOAdSize.INTERSTITIAL, targetParams, mLvdoAdRequest);

        Log.d("ElmeliaMediator", "URL = " + adFetchUrl + " mLvdoAdSize = Interstitial");

        // Each construction calls LVDOAdUtil.initializeSDK, which acts only on its first call.
        mElmeliaInterstitial = new ElmeliaInterstitial((Activity) mContext, mAdUnitID);
        // The listener has to be set before loadAd, because loadAd hands the current listener to
        // the LVDOAdFetcherTask it constructs.
        ElmeliaInterstitialListener elmeliaInterstitialListener = new ElmeliaInterstitialListener(this, mPartner, mInterstitialListener);
        mElmeliaInterstitial.setAdListener(elmeliaInterstitialListener);
        mElmeliaInterstitial.loadAd(adFetchUrl);
    }

    @Override
    protected void showInterstitialAd() {
        // loadInterstitialAd must run first. Otherwise mElmeliaInterstitial is null.
        mElmeliaInterstitial.show();
    }

    /**
     * Pre-roll requests use the separate mVdoAdRequest and the MVDO URL and target-parameter
     * helpers. The player is fully configured before loadAd is posted to the UI thread.
     */
    @Override
    protected void showPreRollAd() {
        if (mVdoAdRequest != null) {
            WebView webView = new WebView(mContext);
            String UA = webView.getSettings().getUserAgentString();
            mVdoAdRequest.setUserAgent(UA);
        }

        mvdoMediaPlayer = new MVDOMediaPlayer((Activity) mContext, mAdUnitID);
        String targetParams = MVDOAdUtil.getStringFinalTargetParams(mVdoAdRequest, mContext);
        String adFetchUrl = MVDOUrlBuilder.getAdFetchURL(mPartner.getAdURL(), mAdUnitID,
                mContext, targetParams, mVdoAdRequest);
        Log.d("ElmeliaMediator", "URL = " + adFetchUrl + " mLvdoAdSize = Proroll");

        // The media controller and video path come from the base Mediator and are set before the
        // ad URL, so the player knows what content follows the ad.
        mvdoMediaPlayer.setMediaController(getMediaController());
        mvdoMediaPlayer.setVideoPath(getmVideoUri());
        ElmeliaPrerollAdListener elmeliaPrerollAdListener = new ElmeliaPrerollAdListener(this, mPartner, mPrerollVideoListener);
        mvdoMediaPlayer.setAdListener(elmeliaPrerollAdListener);
        mvdoMediaPlayer.setAdUrl(adFetchUrl);

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mvdoMediaPlayer.loadAd(mVdoAdRequest);
            }
        });
    }

    //Same as banner
    @Override
    protected void showPushdownAd() {
        showAd(false);
    }

    @Override
    protected void clear() {
        if (mElmeliaInterstitial != null) {
            // destroyView unregisters the interstitial's receiver and drops the activity
            // reference.
            mElmeliaInterstitial.destroyView();
        }
        if (adView != null) {
            adView.destroyView();
        }

        // The pre-roll player only has its child views removed here.
        if(mvdoMediaPlayer!=null){
            mvdoMediaPlayer.removeAllViews();
        }
    }

    /**
     * Resume and pause do nothing for Elmelia ads.
     */
    @Override
    protected void resume() {

    }

    @Override
    protected void pause() {

    }

}
