/*
 * Wraps VideoView to track a stopped, paused or playing state and report playback events to
 * registered PlayerCallbacks and to the ad listener held by a VideoPlayerController. init, run by
 * every constructor, installs the completion, error and prepared listeners on the superclass, and
 * the public setters for those listeners throw. start, pause, stopPlayback and the completion and
 * error handlers update mPlaybackState, and start uses the previous state to choose between onPlay
 * and onResume. setVideoPlayerController must be called before the media player prepares,
 * completes or fails, because all three handlers call the controller without a null check.
 */
package com.elmelia.ads.mp;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.MediaController;
import android.widget.VideoView;

import com.elmelia.ads.lw.LVDOAdRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Video player that forwards most of its method calls to
 * {@link VideoView}.
 */
public class IMAMediaPlayer extends VideoView implements VideoPlayer {
    private static final String TAG = "IMAMediaPlayer";
    /**
     * Callbacks are notified in registration order; the list accepts duplicates, and
     * removePlayerCallback removes one occurrence.
     */
    private final List<PlayerCallback> mVideoPlayerCallbacks = new ArrayList<PlayerCallback>(1);

    private MediaController mMediaController;
    private VideoPlayerController mVideoPlayerController;
    public IMAMediaPlayer(Context context) {
        super(context);
        init();
    }

    public IMAMediaPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IMAMediaPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Pauses through the controller when the window loses focus and resumes when it regains focus;
     * with no controller set, focus changes do nothing.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (!hasWindowFocus) {
            if (mVideoPlayerController != null) {
                mVideoPlayerController.pause();
            }
        } else {
            if (mVideoPlayerController != null) {
                mVideoPlayerController.resume();
            }
        }
    }

    /**
     * Starts as STOPPED in init; only start sets PLAYING.
     */
    private PlaybackState mPlaybackState;
    private enum PlaybackState {
        STOPPED,
        PAUSED,
        PLAYING
    }

    private void init() {
        mPlaybackState = PlaybackState.STOPPED;
        super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                Log.d(TAG, "ON COMPLETED");
                // Main-content completion is reported to the ad listener only while no ad is
                // playing; an ad's completion reaches only the PlayerCallbacks below.
                if(!mVideoPlayerController.getIsAdPlaying() && mVideoPlayerController.getAdListener() != null)
                mVideoPlayerController.getAdListener().onCompleteMainContent(mediaPlayer);
                // Controls are detached while the player is reset, and its display is reattached
                // to this view's surface holder so the same view can play the next source. State
                // returns to STOPPED so the next start reports onPlay.
                disablePlaybackControls();
                mediaPlayer.reset();
                mediaPlayer.setDisplay(getHolder());
                enablePlaybackControls();
                mPlaybackState = PlaybackState.STOPPED;
                for (PlayerCallback callback : mVideoPlayerCallbacks) {
                    callback.onCompleted();
                }
            }
        });

        super.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                Log.d(TAG, "ON ERROR : " + what);
                // Errors during main content go to onErrorMainContent with the framework error
                // code; errors while an ad plays are reported as a preroll failure with
                // INTERNAL_ERROR.
                if(!mVideoPlayerController.getIsAdPlaying() && mVideoPlayerController.getAdListener() != null)
                    mVideoPlayerController.getAdListener().onErrorMainContent(mediaPlayer, what);
                else if(mVideoPlayerController.getIsAdPlaying() && mVideoPlayerController.getAdListener() != null)
                    mVideoPlayerController.getAdListener().onPrerollAdFailed(IMAMediaPlayer.this, LVDOAdRequest.LVDOErrorCode.INTERNAL_ERROR);
                mPlaybackState = PlaybackState.STOPPED;
                for (PlayerCallback callback : mVideoPlayerCallbacks) {
                    callback.onError();
                }
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener.
                return true;
            }
        });

        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                Log.d(TAG, "ON PREPARED");
                // Preparation is forwarded only for main content; nothing is reported when an ad
                // source prepares.
                if(!mVideoPlayerController.getIsAdPlaying() && mVideoPlayerController.getAdListener() != null)
                    mVideoPlayerController.getAdListener().onPrepareMainContent(mediaPlayer);
            }
        });
    }

    /**
     * Rejected so outside code can't replace the listener installed in init, which the state
     * tracking and callbacks depend on.
     */
    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void play() {
        start();
    }

    @Override
    public void start() {
        super.start();
        // Which callback fires depends on the state before this call: STOPPED fires onPlay, PAUSED
        // fires onResume, and calling start while already PLAYING fires nothing.
        switch (mPlaybackState) {
            case STOPPED:
                for (PlayerCallback callback : mVideoPlayerCallbacks) {
                    callback.onPlay();
                }
                break;
            case PAUSED:
                for (PlayerCallback callback : mVideoPlayerCallbacks) {
                    callback.onResume();
                }
                break;
            default:
                break;
        }
        mPlaybackState = PlaybackState.PLAYING;
    }

    @Override
    public void pause() {
        super.pause();
        mPlaybackState = PlaybackState.PAUSED;
        for (PlayerCallback callback : mVideoPlayerCallbacks) {
            callback.onPause();
        }
    }

    /**
     * Resets state to STOPPED without notifying callbacks, so a later start reports onPlay.
     */
    @Override
    public void stopPlayback() {
        super.stopPlayback();
        mPlaybackState = PlaybackState.STOPPED;
    }

    @Override
    public void disablePlaybackControls() {
        super.setMediaController(null);
    }

    @Override
    public void enablePlaybackControls() {
        // Does nothing until a MediaController is supplied through setPlayerController; after that
        // it reattaches that controller with this view as its player.
        if (mMediaController != null) {
            mMediaController.setMediaPlayer(this);
            super.setMediaController(mMediaController);
        }
    }

    @Override
    public void addPlayerCallback(PlayerCallback playerCallback) {
        mVideoPlayerCallbacks.add(playerCallback);
    }

    @Override
    public void removePlayerCallback(PlayerCallback playerCallback) {
        mVideoPlayerCallbacks.remove(playerCallback);
    }

    public MediaController getMediaController() {
        return mMediaController;
    }

    public void setPlayerController(MediaController mediaController) {
        this.mMediaController = mediaController;
    }

    public VideoPlayerController getVideoPlayerController() {
        return mVideoPlayerController;
    }

    public void setVideoPlayerController(VideoPlayerController videoPlayerController) {
        mVideoPlayerController = videoPlayerController;
    }
}
