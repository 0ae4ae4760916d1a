// Stand-in for the Moat analytics SDK's MoatFactory: makes trackers that track nothing.
package com.moat.analytics.mobile;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;

import java.util.Map;

public class MoatFactory {
    public static MoatFactory create(Activity activity) {
        return new MoatFactory();
    }

    public NativeVideoTracker createNativeVideoTracker(String partnerCode) {
        return new NativeVideoTracker() {
            @Override
            public boolean trackVideoAd(Map<String, String> adIds, MediaPlayer player, View view) {
                // Unlike Moat, tracks nothing: always false, and dispatchEvent below drops each
                // event.
                return false;
            }

            @Override
            public void dispatchEvent(Map<String, Object> event) {
            }
        };
    }
}
