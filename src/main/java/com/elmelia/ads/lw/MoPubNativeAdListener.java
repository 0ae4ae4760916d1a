/*
 * Turns a MoPub native ad result into a view for the banner listener. On load it creates the ad
 * view under an empty RelativeLayout container, prepares and renders it, sizes it and hands it on
 * through onNativeLoaded; on failure it maps the MoPub error and reports the empty container.
 * Clicks are forwarded, while impressions are only logged.
 */
package com.elmelia.ads.lw;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;

public class MoPubNativeAdListener extends BaseAdListener implements MoPubNative.MoPubNativeNetworkListener {

    private static final String TAG = "MoPubNativeAdListener";
    private RelativeLayout nativeAdView;
    private View mView;
    private Activity mActivity;

    public MoPubNativeAdListener(Mediator mediator, Partner partner, MediationBannerListener listener) {
        super(mediator, partner, listener);
        // The mediator's context must be an Activity; the container made here is the parent passed
        // to createAdView.
        mActivity = (Activity) mediator.mContext;
        nativeAdView = new RelativeLayout(mActivity);
    }

    @Override
    public void onNativeLoad(NativeAd nativeAd) {
        Log.d(TAG, "Native Mopub has been loaded 1..");
        // mView is a field so the click callback below reports the same view that was loaded.
        mView = nativeAd. createAdView(mActivity, nativeAdView);
        nativeAd.prepare(mView);
        nativeAd.renderAdView(mView);
        nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
            @Override
            public void onImpression(View view) {
                Log.d(TAG, "Native Mopub Impression ..");
            }

            @Override
            public void onClick(View view) {
                Log.d(TAG, "Native Mopub has been clicked 1..");
                onNativeAdClicked(mView);
            }
        });
        DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
        // Full parent width and 250 dp tall: at density 3.0 the height is 750 px.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,Math.round(250*dm.density));
        lp.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
        mView.setLayoutParams(lp);
        onNativeLoaded(mView);
    }

    @Override
    public void onNativeFail(NativeErrorCode errorCode) {
        Log.d(TAG, "Native Mopub has been failed 2..");
        LVDOAdRequest.LVDOErrorCode chocolateErrorCode;
        // Network-side codes, NETWORK_NO_FILL included, map to NETWORK_ERROR; only
        // EMPTY_AD_RESPONSE counts as NO_FILL; image and response problems become INTERNAL_ERROR;
        // anything else becomes INVALID_REQUEST.
        switch (errorCode) {
            case NETWORK_NO_FILL:
                chocolateErrorCode = LVDOAdRequest.LVDOErrorCode.NETWORK_ERROR;
                break;
            case EMPTY_AD_RESPONSE:
                chocolateErrorCode = LVDOAdRequest.LVDOErrorCode.NO_FILL;
                break;
            case IMAGE_DOWNLOAD_FAILURE:
                chocolateErrorCode = LVDOAdRequest.LVDOErrorCode.INTERNAL_ERROR;
                break;
            case CONNECTION_ERROR:
                chocolateErrorCode = LVDOAdRequest.LVDOErrorCode.NETWORK_ERROR;
                break;
            case NETWORK_TIMEOUT:
                chocolateErrorCode = LVDOAdRequest.LVDOErrorCode.NETWORK_ERROR;
                break;
            case INVALID_RESPONSE:
                chocolateErrorCode = LVDOAdRequest.LVDOErrorCode.INTERNAL_ERROR;
                break;
            case NETWORK_INVALID_STATE:
                chocolateErrorCode = LVDOAdRequest.LVDOErrorCode.NETWORK_ERROR;
                break;
            default:
                chocolateErrorCode = LVDOAdRequest.LVDOErrorCode.INVALID_REQUEST;
                break;
        }
        // The failure carries the empty container because no ad view was created.
        onNativeAdFailed(nativeAdView, chocolateErrorCode);
    }
}
