package com.elmelia.ads.lw;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

/**
 * A <code>ElmeliaInterstitial</code> provides a way to integrate a
 * full page interstitial ad with your mobile application.
 */

public class ElmeliaInterstitial implements LVDOAd {

    /**
     * The tag comes from LVDOInterstitialAd's simple name, not this class. The receiver logs under
     * TAG, so this class writes to two tags.
     */
    private static String LOG_TAG = LVDOInterstitialAd.class.getSimpleName();

    private Activity mActivity;
    private boolean mIsReady;
    private LVDOAdConfig mAdConfig;
    private LVDOAdListener mAdListener;
    /**
     * Created with the instance and registered when the ad is shown, so only the shown
     * interstitial hears LVDOAdActivity. It is set to null only when unregistering throws
     * IllegalArgumentException.
     */
    private EventReceiver mEventReceiver = new EventReceiver();

    private static final String TAG = "ElmeliaInterstitial";

    /**
     * Instantiate a new InterstitialAd from the
     * activity.
     *
     * @param activity activity that the interstitial ad will be displayed from
     */
    public ElmeliaInterstitial(Activity activity, String adUnitId) {
        this.mActivity = activity;
        LVDOAdUtil.initializeSDK(adUnitId, activity);
    }

    /**
     * Returns whether the ad has been loaded.
     *
     * @return whether the ad has been loaded
     */
    public boolean isReady() {
        return mIsReady;
    }

    /**
     * Does nothing; the ad is loaded through {@link #loadAd(String)}.
     *
     * @param adRequest ad request for the interstitial ad
     */
    public void loadAd(LVDOAdRequest adRequest) {

    }

    public void loadAd(String url) {
        // The listener is captured when the task is built, so setAdListener must be called before
        // loadAd for the task to report to it.
        LVDOAdFetcherTask adFetcher = new LVDOAdFetcherTask(mActivity, this, mAdListener, LVDOAdSize.INTERSTITIAL);
        adFetcher.execute(url);
    }

    protected void doAfterFetchAd(LVDOAdConfig adConfig) {
        LVDOAdUtil.log(LOG_TAG, "doAfterFetchAd called in InterstitialAd, adConfig is: " + adConfig);
        // Marks the ad ready and keeps the config that show() hands to LVDOAdActivity.
        mIsReady = true;
        mAdConfig = adConfig;
    }

    /**
     * Sets the LVDOAdListener for this ad to listen for events fired by the
     * interstitial ad.
     */
    public void setAdListener(LVDOAdListener adListener) {
        this.mAdListener = adListener;
    }

    /**
     * Shows the interstitial ad.
     */
    public void show() {

        try {
            if (isReady()) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(LVDOAdActivity.ACTION);
                // Uses the local broadcast manager, so only broadcasts with this action sent inside
                // this app's process reach the receiver. It stays registered until a "Close"
                // message is handled or the ad is destroyed.
                LocalBroadcastManager.getInstance(mActivity).registerReceiver(mEventReceiver, intentFilter);
                Intent intent = new Intent(mActivity, LVDOAdActivity.class);
                intent.putExtra("extra_ad_config", mAdConfig);
                mActivity.startActivity(intent);
                // Zero for both animations suppresses the transition, so the ad activity opens
                // without an enter or exit animation.
                mActivity.overridePendingTransition(0, 0);
                if (mAdListener != null) {
                    // Shown is reported as soon as startActivity returns, which is before the ad
                    // activity is actually on screen.
                    mAdListener.onInterstitialAdShown(ElmeliaInterstitial.this);
                }
            } else {
                Log.i(LOG_TAG, "Interstitial ads is not ready to show");
            }
        } catch (ActivityNotFoundException e) {
            Log.e(LOG_TAG, "Exception : " + e.getMessage());
        }
    }

    public void destroyView() {
        if (mActivity != null) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mEventReceiver);
        }
        mActivity = null;
    }

    private class EventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, final Intent intent) {

            // destroyView() unregisters the receiver and clears mActivity; a broadcast already on
            // its way is then logged and dropped.
            if (mActivity != null) {
                // Listener callbacks are posted to the activity's UI thread rather than run on the
                // broadcast thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String message = intent.getStringExtra("Message");
                        switch (message) {
                            case "Fail":
                                if (mAdListener != null) {
                                    mAdListener.onInterstitialLoadAdFailed(
                                            ElmeliaInterstitial.this, LVDOAdRequest.LVDOErrorCode.INTERNAL_ERROR);
                                }
                                break;
                            case "Close":
                                if (mAdListener != null) {
                                    mAdListener.onInterstitialAdDismissed(ElmeliaInterstitial.this);
                                }
                                // Unregistering needs mActivity to reach the
                                // LocalBroadcastManager. The receiver reference is cleared only
                                // when unregistering fails.
                                if (mEventReceiver != null && mActivity != null) {
                                    try {
                                        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mEventReceiver);
                                    } catch (IllegalArgumentException e) {
                                        Log.e(TAG, "Exception : " + e.getMessage());
                                        mEventReceiver = null;
                                    }
                                }
                                break;
                            case "Load":
                                if (mAdListener != null) {
                                }
                                break;
                            case "Click":
                                if (mAdListener != null) {
                                    mAdListener.onInterstitialLoadAdClicked(ElmeliaInterstitial.this);
                                }
                                break;
                        }
                    }
                });
            } else {
                Log.d(TAG, "Context is null");
            }
        }
    }
}
