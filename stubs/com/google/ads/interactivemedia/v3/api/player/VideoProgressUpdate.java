// Stand-in for Google IMA v3's VideoProgressUpdate: made by the SDK's ad player, read by nothing here.
package com.google.ads.interactivemedia.v3.api.player;

public class VideoProgressUpdate {
    public static final VideoProgressUpdate VIDEO_TIME_NOT_READY = new VideoProgressUpdate(-1, -1);

    public VideoProgressUpdate(long currentTimeMs, long durationMs) {
    }
}
