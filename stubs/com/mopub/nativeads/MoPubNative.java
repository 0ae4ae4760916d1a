// Stand-in for the MoPub SDK's MoPubNative: no ads here; each request answers EMPTY_AD_RESPONSE (no fill) on the main thread.
package com.mopub.nativeads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MoPubNative {
    private final MoPubNativeNetworkListener listener;

    public MoPubNative(Activity activity, String adUnitId, MoPubNativeNetworkListener listener) {
        this.listener = listener;
    }

    public void registerAdRenderer(MoPubVideoNativeAdRenderer renderer) {
    }

    public void makeRequest(RequestParameters requestParameters) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNativeFail(NativeErrorCode.EMPTY_AD_RESPONSE);
            }
        });
    }

    public void destroy() {
    }

    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }
}
