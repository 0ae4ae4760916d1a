/*
 * Shares one VideoPlayer between ads and content, exposing it to IMA as a VideoAdPlayer for ads
 * and a ContentProgressProvider for content. The mIsAdDisplayed flag decides which side owns the
 * player: loadAd and playAd set it, and only a content resume that has a URL clears it. Player
 * callbacks go to IMA's ad callbacks while an ad is displayed, and a completion outside an ad goes
 * to the content-complete listener. The content position is saved before an ad replaces the source
 * and restored when content comes back.
 */
package com.elmelia.ads.mp;

import android.util.Log;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import java.util.ArrayList;
import java.util.List;

/**
 * VideoPlayer that manages content and ad playback.
 */
public class VideoPlayerWithAdPlayback {

    private VideoPlayer mVideoPlayer;
    private VideoAdPlayer mVideoAdPlayer;
    private ContentProgressProvider mContentProgressProvider;
    private OnContentCompleteListener mOnContentCompleteListener;

    /**
     * Holds the callbacks IMA registers through addCallback; they receive player events only while
     * an ad is displayed.
     */
    private final List<VideoAdPlayer.VideoAdPlayerCallback> mAdCallbacks =
            new ArrayList<VideoAdPlayer.VideoAdPlayerCallback>(1);
    private ViewGroup mAdUiContainer;

    /**
     * True from loadAd or playAd until resumeContentAfterAdPlayback runs with a content URL;
     * stopAd leaves it set.
     */
    private boolean mIsAdDisplayed;
    private String mContentVideoUrl;
    /**
     * Milliseconds, shared by the content-for-ad swap and the outer pause and resume. It starts at
     * 0, so content with no saved position resumes from the start.
     */
    private int mSavedVideoPosition;

    public VideoPlayerWithAdPlayback(VideoPlayer videoPlayer, ViewGroup adUiContainer) {
        mVideoPlayer = videoPlayer;
        mAdUiContainer = adUiContainer;
        init();
    }

    private void init() {
        mIsAdDisplayed = false;
        mSavedVideoPosition = 0;

        // Create the VideoAdPlayer that plays ads through the video player.
        mVideoAdPlayer = new VideoAdPlayer() {
            @Override
            public void playAd() {
                mIsAdDisplayed = true;
                mVideoPlayer.play();
            }

            @Override
            public void loadAd(String url) {
                mIsAdDisplayed = true;
                mVideoPlayer.setVideoPath(url);
            }

            @Override
            public void stopAd() {
                mVideoPlayer.stopPlayback();
            }

            @Override
            public void pauseAd() {
                mVideoPlayer.pause();
            }

            @Override
            public void resumeAd() {
                // VideoPlayer doesn't implement resume, so we still need
                // to call play().
                playAd();
            }

            @Override
            public void addCallback(VideoAdPlayer.VideoAdPlayerCallback videoAdPlayerCallback) {
                mAdCallbacks.add(videoAdPlayerCallback);
            }

            @Override
            public void removeCallback(VideoAdPlayer.VideoAdPlayerCallback videoAdPlayerCallback) {
                mAdCallbacks.remove(videoAdPlayerCallback);
            }

            // Reports not ready unless an ad is displayed and the player knows its duration. For
            // example, 5000 ms into a 15000 ms ad, it reports (5000, 15000).
            @Override
            public VideoProgressUpdate getAdProgress() {
                if (!mIsAdDisplayed || mVideoPlayer.getDuration() <= 0) {
                    return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                }
                return new VideoProgressUpdate(
                        mVideoPlayer.getCurrentPosition(),
                        mVideoPlayer.getDuration());
            }
        };
        // Mirrors getAdProgress: it reports only while no ad is displayed, so IMA never takes ad
        // time as content time.
        mContentProgressProvider = new ContentProgressProvider() {
            @Override
            public VideoProgressUpdate getContentProgress() {
                if (mIsAdDisplayed || mVideoPlayer.getDuration() <= 0) {
                    return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                }
                return new VideoProgressUpdate(
                        mVideoPlayer.getCurrentPosition(),
                        mVideoPlayer.getDuration());
            }
        };
        mVideoPlayer.addPlayerCallback(new VideoPlayer.PlayerCallback() {
            @Override
            public void onPlay() {
                if (mIsAdDisplayed) {
                    for (VideoAdPlayer.VideoAdPlayerCallback callback : mAdCallbacks) {
                        callback.onPlay();
                    }
                }
            }

            @Override
            public void onPause() {
                if (mIsAdDisplayed) {
                    for (VideoAdPlayer.VideoAdPlayerCallback callback : mAdCallbacks) {
                        callback.onPause();
                    }
                }
            }

            @Override
            public void onResume() {
                if (mIsAdDisplayed) {
                    for (VideoAdPlayer.VideoAdPlayerCallback callback : mAdCallbacks) {
                        callback.onResume();
                    }
                }
            }

            @Override
            public void onError() {
                if (mIsAdDisplayed) {
                    for (VideoAdPlayer.VideoAdPlayerCallback callback : mAdCallbacks) {
                        callback.onError();
                    }
                }
            }

            // An ad completion is reported to IMA as onEnded, while a content completion goes to
            // the listener, which the controller uses to tell the loader the content is done.
            @Override
            public void onCompleted() {
                if (mIsAdDisplayed) {
                    for (VideoAdPlayer.VideoAdPlayerCallback callback : mAdCallbacks) {
                        callback.onEnded();
                    }
                } else if (mOnContentCompleteListener != null) {
                    mOnContentCompleteListener.onContentComplete();
                }
            }
        });
    }

    /**
     * Sets the listener for content complete.
     */
    public void setOnContentCompleteListener(OnContentCompleteListener listener) {
        mOnContentCompleteListener = listener;
    }

    /**
     * Sets desired content video path
     * @param contentVideoUrl Url of the desired content video
     */
    public void setContentVideoPath(String contentVideoUrl) {
        mContentVideoUrl = contentVideoUrl;
    }

    /**
     * Saves the current playback position.
     */
    public void savePosition() {
        mSavedVideoPosition = mVideoPlayer.getCurrentPosition();
    }

    /**
     * Restores the saved playback position.
     */
    public void restorePosition() {
        mVideoPlayer.seekTo(mSavedVideoPosition);
    }

    /**
     * Saves the current content playback position and stops the video player.
     */
    public void pauseContentForAdPlayback() {
        // The position is saved before stopPlayback, so it is read while the content is still
        // loaded in the player.
        mVideoPlayer.disablePlaybackControls();
        savePosition();
        mVideoPlayer.stopPlayback();
    }

    /**
     * Restores the saved content playback position and resumes the video player.
     */
    public void resumeContentAfterAdPlayback() {
        Log.w("ImaExample", "Url main content : " + mContentVideoUrl);
        // Without a content URL, nothing is restored and mIsAdDisplayed stays true, so content
        // progress keeps reporting not ready.
        if (mContentVideoUrl != null && !mContentVideoUrl.isEmpty()) {
            mIsAdDisplayed = false;
            // The source is set before restorePosition, so the seek applies to the content rather
            // than to the ad that was loaded.
            mVideoPlayer.setVideoPath(mContentVideoUrl);
            mVideoPlayer.enablePlaybackControls();
            restorePosition();
            mVideoPlayer.play();
        } else {
            Log.w("ImaExample", "No main content URL specified.");
        }
    }

    /*
     * Getters
     */
    public ViewGroup getAdUiContainer() {
        return mAdUiContainer;
    }

    public VideoAdPlayer getVideoAdPlayer() {
        return mVideoAdPlayer;
    }

    /**
     * The controller reads this to decide whether pause and resume should also reach the
     * AdsManager.
     */
    public boolean getIsAdDisplayed() {
        return mIsAdDisplayed;
    }

    public ContentProgressProvider getContentProgressProvider() {
        return mContentProgressProvider;
    }

    /*
     * Interface for listening to when the content video completes.
     */
    public interface OnContentCompleteListener {
        void onContentComplete();
    }
}
