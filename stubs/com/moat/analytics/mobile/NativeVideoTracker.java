// Stand-in for the Moat analytics SDK's NativeVideoTracker: the two calls the video player makes.
package com.moat.analytics.mobile;

import android.media.MediaPlayer;
import android.view.View;

import java.util.Map;

public interface NativeVideoTracker {
    boolean trackVideoAd(Map<String, String> adIds, MediaPlayer player, View view);

    void dispatchEvent(Map<String, Object> event);
}
