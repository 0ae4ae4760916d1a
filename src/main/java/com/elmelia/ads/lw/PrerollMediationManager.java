/*
 * Runs mediation for a pre-roll video ad and passes the results to a PrerollAdListener.
 * loadVideoAd stores the listener and hands the request to MediationManager, and mediators report
 * back through the MediationPrerollVideoListener callbacks here. Loaded and failed responses
 * record response time, status and measure on the mediator before going to getWinningAd.
 * loadAdForShow adds a mediator's view to the PreRollVideoAd. sendAdError tells the listener about
 * the failure and then starts the main content in a VideoView on the UI thread.
 */
package com.elmelia.ads.lw;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.elmelia.ads.mp.MVDOAdRequest;
import com.elmelia.ads.mp.PreRollVideoAd;
import com.elmelia.ads.mp.PrerollAdListener;

public class PrerollMediationManager extends MediationManager implements MediationPrerollVideoListener {

	private PrerollAdListener mPrerollAdListener;
    private PreRollVideoAd mPreRollVideoAd;

    /**
     * Keeps its own reference to the ad so that ad views and the main content player can be added
     * to it.
     */
    public PrerollMediationManager(PreRollVideoAd preRollVideoAd, Activity activity) {
        super(preRollVideoAd, activity);
        this.mPreRollVideoAd = preRollVideoAd;
    }

    /**
     * The listener is stored before super.loadVideoAd, so any callback made during that call
     * already sees it.
     */
    public void loadVideoAd(MVDOAdRequest adRequest, Activity activity,
							String publisherId, LVDOAdSize adSize, String videoUri,
							MediaController mediaController, PrerollAdListener prerollAdListener) {
        this.mPrerollAdListener = prerollAdListener;
        super.loadVideoAd(adRequest, activity, publisherId, adSize,
                videoUri, mediaController);
    }

    @Override
    public void onPrerollAdLoaded(Mediator mediator, View preRollview) {
        Log.d(LVDOConstants.MEDIATION_TAG, "Preroll Received from : "
                + mediator.mPartner.getPartner_name() + "...successfully ");
        Logger.d("Test Logs", "Response Received From Mediators");

        mediator.setIsAdFailed(false);

        endTime = System.currentTimeMillis();
        mediator.setmResponseTime(endTime - startTime);

        mediator.setLVDOStatus(LVDOConstants.LVDOStatus.AD_AVAILABLE);
        mediator.setLvdoMeasure(LVDOConstants.LVDOMeasure.AD_AVAILABLE);

        if(!mTimeout){
            TrackingInfo trk = LVDOAdUtil.getTrackingInfo(mediator, LVDOConstants.LVDOStatus.AD_AVAILABLE, LVDOConstants.LVDOMeasure.AD_AVAILABLE);
            LVDOAdUtil.fireTrackEvent(trk);
        }
        getWinningAd(mediator, preRollview, true);
    }

    @Override
    public void onPrerollAdClicked(Mediator mediator, View preRollview) {
        Log.d(LVDOConstants.MEDIATION_TAG, "Preroll Clicked from : "
                + mediator.mPartner.getPartner_name());
        // Click tracking is fired before the listener is told, and it fires even when there is no
        // listener.
        LVDOAdUtil.fireImpressionOrClickTrack(mediator, CLICK_IMPRESSION);
        if (mPrerollAdListener != null) {
            this.mPrerollAdListener.onPrerollAdClicked(preRollview);
        }
    }

    @Override
    public void onPrerollAdCompleted(Mediator mediator, View preRollview) {
        Log.d(LVDOConstants.MEDIATION_TAG, "Preroll Ad Completed");
        if (mPrerollAdListener != null) {
            this.mPrerollAdListener.onPrerollAdCompleted(preRollview);
        }
    }

    @Override
    public void onPrerollAdFailed(Mediator mediator, View preRollview, LVDOAdRequest.LVDOErrorCode errorCode) {
        Log.d(LVDOConstants.MEDIATION_TAG,
                "Preroll Ad Failed From : " + mediator.mPartner.getPartner_name() + "...with error..." + errorCode);

        mediator.setIsAdFailed(true);
        mediator.setErrorCode(errorCode);

        endTime = System.currentTimeMillis();
        mediator.setmResponseTime(endTime - startTime);

        LVDOConstants.LVDOStatus status = LVDOAdUtil
                .getMappingOfLVDOStatus(errorCode);
        LVDOConstants.LVDOMeasure measure = LVDOAdUtil
                .getMappingOfMeasures(errorCode);

        mediator.setLVDOStatus(status);
        mediator.setLvdoMeasure(measure);
        getWinningAd(mediator, preRollview, false);

    }

    @Override
    public void onMainContentPrepared(Mediator mediator,
                                      MediaPlayer mediaPlayer) {
        if (mPrerollAdListener != null) {
            this.mPrerollAdListener.onPrepareMainContent(mediaPlayer);
        }
    }

    @Override
    public void onMainContentCompleted(Mediator mediator,
                                       MediaPlayer mediaPlayer) {
        if (mPrerollAdListener != null) {
            this.mPrerollAdListener.onCompleteMainContent(mediaPlayer);
        }
    }

    @Override
    public void onMainContentFailed(Mediator mediator, MediaPlayer mediaPlayer,
                                    int errorCode) {
        if (mPrerollAdListener != null) {
            this.mPrerollAdListener.onErrorMainContent(mediaPlayer, errorCode);
        }
    }

    @Override
    protected void loadAdForShow(Mediator mediator) {
        if (mPreRollVideoAd != null) {
            mPreRollVideoAd.addView(mediator.getView());
            LVDOAdUtil.fireImpressionOrClickTrack(mediator, VIEW_IMPRESSION);
            if (mPrerollAdListener != null) {
                this.mPrerollAdListener.onPrerollAdLoaded(mediator.getView());
            }
        }
    }

    @Override
    protected void sendAdError(LVDOAdRequest.LVDOErrorCode errorCode) {
        if (mPrerollAdListener != null) {
            this.mPrerollAdListener.onPrerollAdFailed(mPreRollVideoAd, errorCode);
        }

        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Logger.d("Test Logs", "Requesting to... Main content");
                createMainContentPlayer();
            }
        });
    }

    @Override
    protected void resume() {
    }

    @Override
    protected void pause() {
    }

    @Override
    public void clear() {
        if (mBiddingMediator != null && mBiddingMediator.size() != 0)
            LVDOAdUtil.clearResources(mBiddingMediator);

        if (mPreRollVideoAd != null) {
            mPreRollVideoAd.removeAllViews();
        }
    }

    @Override
    protected void setAdListener(Partner partner, Mediator mediator) {
        MediationPartnerFactory.setAdListener(mediator, this);
    }

    /**
     * Builds a full-size, centred VideoView and attaches the media controller when one is set.
     * Playback starts only when mVideoUri is non-null and non-empty, but the view is added in
     * every case.
     */
    public void createMainContentPlayer() {

        VideoView videoView = new VideoView(mActivity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        videoView.setLayoutParams(layoutParams);
        if (mMediaController != null) {
            mMediaController.setAnchorView(videoView);
            mMediaController.setMediaPlayer(videoView);
            videoView.setMediaController(mMediaController);
        }

        String url = mVideoUri;
        // A null URI is treated like an empty one, so Uri.parse always gets a string.
        if (url == null)
            url = "";
        Uri uri = Uri.parse(url);

        if (uri != null && !uri.toString().isEmpty()) {
            videoView.setVideoURI(uri);
            videoView.start();
        }

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                if (mPrerollAdListener != null) {
                    mPrerollAdListener.onPrepareMainContent(mediaPlayer);
                }
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (mPrerollAdListener != null) {
                    mPrerollAdListener
                            .onCompleteMainContent(mediaPlayer);
                }
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                if (mPrerollAdListener != null) {
                    // Only the what code is passed on; extra is dropped.
                    mPrerollAdListener.onErrorMainContent(
                            mediaPlayer, what);
                }
                // Returning true tells VideoView the error is handled, so it shows no error dialog
                // of its own.
                return true;
            }
        });
        this.mPreRollVideoAd.addView(videoView);
    }
}
