// Stand-in for Google IMA v3's AdsLoader: no ads here; each request answers an ad error event on the main thread.
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AdsLoader {
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<AdErrorEvent.AdErrorListener>();

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void addAdsLoadedListener(AdsLoadedListener listener) {
    }

    public void contentComplete() {
    }

    /**
     * Unlike IMA, never fetches the ad tag: every request ends in an error event posted to the
     * main thread.
     */
    public void requestAds(AdsRequest request) {
        final AdErrorEvent event = new AdErrorEvent(new AdError("No ads for this ad tag"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (AdErrorEvent.AdErrorListener l : errorListeners) {
                    l.onAdError(event);
                }
            }
        });
    }

    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent event);
    }
}
