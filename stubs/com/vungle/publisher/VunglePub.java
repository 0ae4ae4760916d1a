// Stand-in for the Vungle SDK's VunglePub: no ads here; listeners set after init, and each playAd, hear onAdUnavailable on the main thread.
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VunglePub {
    private static final VunglePub INSTANCE = new VunglePub();
    private final List<EventListener> listeners = new ArrayList<EventListener>();

    public static VunglePub getInstance() {
        return INSTANCE;
    }

    /**
     * Ignores its arguments; Vungle's init starts the SDK.
     */
    public void init(Context context, String appId) {
    }

    public void setEventListeners(EventListener... eventListeners) {
        listeners.clear();
        listeners.addAll(Arrays.asList(eventListeners));
        noAd();
    }

    public void clearEventListeners() {
        listeners.clear();
    }

    /**
     * Never plays an ad, unlike Vungle's; only reports onAdUnavailable.
     */
    public void playAd() {
        noAd();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    private void noAd() {
        final List<EventListener> targets = new ArrayList<EventListener>(listeners);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (EventListener l : targets) {
                    l.onAdUnavailable("No ad available");
                }
            }
        });
    }
}
