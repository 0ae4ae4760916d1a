package com.elmelia.ads.mp;

/**
 * Interface for playing back a video.
 */
public interface VideoPlayer {
    void setVideoPath(String path);

    void addPlayerCallback(PlayerCallback callback);

    void removePlayerCallback(PlayerCallback callback);

    void play();

    void pause();

    /**
     * Times are in milliseconds. VideoPlayerWithAdPlayback passes getCurrentPosition and
     * getDuration straight into VideoProgressUpdate, so they must use the same unit.
     */
    void seekTo(int milliseconds);

    int getCurrentPosition();

    /**
     * A value of zero or less is read as "not ready" by the progress providers.
     */
    int getDuration();

    void enablePlaybackControls();

    void disablePlaybackControls();

    void stopPlayback();

    /**
     * Callbacks for playback state changes.
     */
    interface PlayerCallback {
        void onPlay();

        void onPause();

        void onResume();

        /**
         * When playback successfully completes.
         */
        void onCompleted();

        /**
         * When playback has stopped due to an error.
         */
        void onError();
    }
}
