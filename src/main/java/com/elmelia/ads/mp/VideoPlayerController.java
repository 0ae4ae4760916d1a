/*
 * Drives IMA ad playback on top of one VideoPlayer. requestAndPlayAds builds an ads request for
 * the set tag URL, the loaded listener initializes the returned AdsManager, and that manager's
 * LOADED event starts the ads. Ad events pause and resume content through
 * VideoPlayerWithAdPlayback and are reported to the optional Elmelia listener, always with the
 * layout view given at construction. Errors from the loader or the manager are reported as
 * INTERNAL_ERROR and fall back to content. Call setContentVideo and setAdTagUrl before
 * requestAndPlayAds, because the tag is read there and the content path is read when content
 * resumes.
 */
package com.elmelia.ads.mp;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.elmelia.ads.lw.LVDOAdRequest;

/**
 * Manages the setup and dynamic interactions between IMA and the video player.
 */
public class VideoPlayerController {

    private ElmeliaPrerollAdListener mElmeliaPrerollAdListener;

    public boolean getIsAdPlaying() {
        return mIsAdPlaying;
    }


    public void setIsAdPlaying(boolean isAdPlaying) {
        this.mIsAdPlaying = isAdPlaying;
    }

    /**
     * Set true by pauseContent and false by resumeContent, and also toggled by the ad PAUSED and
     * RESUMED events, so it is false while an ad is paused.
     */
    private boolean mIsAdPlaying;

    public ElmeliaPrerollAdListener getAdListener() {
        return mElmeliaPrerollAdListener;
    }

    public void setAdListener(ElmeliaPrerollAdListener listener) {
        this.mElmeliaPrerollAdListener = listener;
    }
    private VideoPlayerWithAdPlayback mVideoPlayerWithAdPlayback;

    private AdsLoader mAdsLoader;
    private AdsManager mAdsManager;
    private ImaSdkFactory mSdkFactory;
    private String mAdTagUrl;
    /**
     * This is the view reported to the listener for every ad event, so if it is null,
     * ElmeliaPrerollAdListener drops all of those events.
     */
    private View mVideoView;
    private AdDisplayContainer mAdDisplayContainer;

    public VideoPlayerController(Context context, RelativeLayout sampleVideoPlayer,
                                 VideoPlayer videoPlayer, ViewGroup adUiContainer) {
        mVideoView = sampleVideoPlayer;
        mIsAdPlaying = false;
        mVideoPlayerWithAdPlayback = new VideoPlayerWithAdPlayback(videoPlayer, adUiContainer);
        mSdkFactory = ImaSdkFactory.getInstance();
        mAdsLoader = mSdkFactory.createAdsLoader(context);
        // A failure raised by the loader, before any AdsManager is handed over, is reported and
        // then content is resumed so playback does not stay stopped.
        mAdsLoader.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
            @Override public void onAdError(AdErrorEvent adErrorEvent) {
                log("22 IMA Ad Error: " + adErrorEvent.getError().getMessage());
                log("22 IMA Ad Error: " + adErrorEvent.getError().getErrorCode());
                if (mElmeliaPrerollAdListener != null) {
                    mElmeliaPrerollAdListener.onPrerollAdFailed(mVideoView,LVDOAdRequest.LVDOErrorCode.INTERNAL_ERROR);
                }
                resumeContent();
            }
        });
        mAdsLoader.addAdsLoadedListener(new AdsLoadedListener());

        // When content finishes, the loader is told, so the IMA SDK can serve any ads scheduled
        // after the content.
        mVideoPlayerWithAdPlayback.setOnContentCompleteListener(
                new com.elmelia.ads.mp.VideoPlayerWithAdPlayback.OnContentCompleteListener() {
                    @Override public void onContentComplete() {
                        mAdsLoader.contentComplete();
                    }
                });
    }

    private void log(String message) {
        Log.d("Elmelia", message);
    }

    private void pauseContent() {
        mVideoPlayerWithAdPlayback.pauseContentForAdPlayback();
        mIsAdPlaying = true;
    }

    private void resumeContent() {
        mVideoPlayerWithAdPlayback.resumeContentAfterAdPlayback();
        mIsAdPlaying = false;
    }

    public void setAdTagUrl(String adTagUrl) {
        mAdTagUrl = adTagUrl;
    }

    public void requestAndPlayAds() {
        // A null or empty tag URL skips ads entirely and starts the content directly.
        if (mAdTagUrl == null || mAdTagUrl.equals("")) {
            log("No VAST ad tag URL specified");
            resumeContent();
        } else {
            // A manager from an earlier request is destroyed first, so only the manager from the
            // new request drives the shared player.
            if (mAdsManager != null) {
                mAdsManager.destroy();
                mAdsManager = null;
            }

            // Since we're switching to a new video, tell the SDK the previous video is finished.
            mAdsLoader.contentComplete();

            // The display container ties IMA to the ad player adapter, which plays ads in the same
            // VideoPlayer as the content, and to the ad UI container. The progress provider lets
            // the SDK time ads against the content position.
            mAdDisplayContainer = mSdkFactory.createAdDisplayContainer();
            mAdDisplayContainer.setPlayer(mVideoPlayerWithAdPlayback.getVideoAdPlayer());
            mAdDisplayContainer.setAdContainer(mVideoPlayerWithAdPlayback.getAdUiContainer());
            AdsRequest request =
                    mSdkFactory.createAdsRequest();
            request.setAdTagUrl(mAdTagUrl);
            request.setAdDisplayContainer(mAdDisplayContainer);
            request.setContentProgressProvider(
                    mVideoPlayerWithAdPlayback.getContentProgressProvider());

            mAdsLoader.requestAds(request);
        }
    }

    public void setContentVideo(String videoPath) {
        mVideoPlayerWithAdPlayback.setContentVideoPath(videoPath);
    }

    /**
     * Always saves the player position, but pauses the AdsManager only while an ad is displayed.
     * During content, only the position is saved.
     */
    public void pause() {
        mVideoPlayerWithAdPlayback.savePosition();
        if (mAdsManager != null && mVideoPlayerWithAdPlayback.getIsAdDisplayed()) {
            mAdsManager.pause();
        }
    }

    /**
     * Seeks back to the last saved position, which is 0 if none was saved, and resumes the
     * AdsManager only when an ad is displayed.
     */
    public void resume() {
        mVideoPlayerWithAdPlayback.restorePosition();
        if (mAdsManager != null && mVideoPlayerWithAdPlayback.getIsAdDisplayed()) {
            mAdsManager.resume();
        }
    }

    /**
     * AdsLoadedListener implementation.
     */
    private class AdsLoadedListener implements com.google.ads.interactivemedia.v3.api.AdsLoader.AdsLoadedListener {

        @Override
        public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
            // Stored before the listeners are attached, so that the event handler's start and
            // destroy calls act on this manager.
            mAdsManager = adsManagerLoadedEvent.getAdsManager();
            mAdsManager.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
                @Override public void onAdError(AdErrorEvent adErrorEvent) {
                    log("11 IMA Ad Error: " + adErrorEvent.getError().getMessage());
                    log("11 IMA Ad Error: " + adErrorEvent.getError().getErrorCode());
                    if (mElmeliaPrerollAdListener != null) {
                        mElmeliaPrerollAdListener.onPrerollAdFailed(mVideoView,LVDOAdRequest.LVDOErrorCode.INTERNAL_ERROR);
                    }

                    resumeContent();
                }
            });

            mAdsManager.addAdEventListener(new AdEvent.AdEventListener() {
                @Override public void onAdEvent(AdEvent adEvent) {
                    log("Event: " + adEvent.getType());
                    switch (adEvent.getType()) {
                        // The listener hears of the load before start() begins the ad, so a
                        // preroll plays as soon as it loads with no further call.
                        case LOADED:
                            if (mElmeliaPrerollAdListener != null) {
                                mElmeliaPrerollAdListener.onPrerollAdLoaded(mVideoView);
                            }
                            mAdsManager.start();
                            break;
                        case CONTENT_PAUSE_REQUESTED:
                            // AdEventType.CONTENT_PAUSE_REQUESTED is fired immediately before a
                            // video ad is played.
                            pauseContent();
                            break;
                        case CONTENT_RESUME_REQUESTED:
                            resumeContent();
                            break;
                        case PAUSED:
                            mIsAdPlaying = false;
                            break;
                        case RESUMED:
                            mIsAdPlaying = true;
                            break;
                        // After the last ad, the manager is destroyed and cleared, so pause and
                        // resume stop forwarding to it. The null check covers a manager already
                        // cleared by a newer request.
                        case ALL_ADS_COMPLETED:
                            if (mElmeliaPrerollAdListener != null) {
                                mElmeliaPrerollAdListener.onPrerollAdCompleted(mVideoView);
                            }
                            if (mAdsManager != null) {
                                mAdsManager.destroy();
                                mAdsManager = null;
                            }
                            break;
                        case CLICKED:
                            if (mElmeliaPrerollAdListener != null) {
                                mElmeliaPrerollAdListener.onPrerollAdClicked(mVideoView);
                            }
                            break;
                        default:
                            break;
                    }
                }
            });

            // init() begins loading the ads; the LOADED event handled above follows and starts
            // playback.
            mAdsManager.init();
        }
    }
}
