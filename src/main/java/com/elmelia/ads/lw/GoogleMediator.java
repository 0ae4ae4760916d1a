/*
 * Mediator that supplies preroll video ads; its banner, native, interstitial and pushdown methods
 * do nothing. For preroll it builds a full-size RelativeLayout holding an IMAMediaPlayer, wires a
 * VideoPlayerController with the partner's ad URL, the content video URI and a preroll listener,
 * then starts the ad request on the UI thread. clear() empties and drops that container.
 */
package com.elmelia.ads.lw;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import com.elmelia.ads.mp.IMAMediaPlayer;
import com.elmelia.ads.mp.ElmeliaPrerollAdListener;
import com.elmelia.ads.mp.VideoPlayerController;

/**
 * Google ad management class.
 *
 */

public class GoogleMediator extends Mediator {

    /**
     * Container holding the video player; created by showPreRollAd and set to null by clear().
     */
    private RelativeLayout mAdContainer;

    private IMAMediaPlayer mVideoPlayer;

    private VideoPlayerController mVideoPlayerController;

    public GoogleMediator(Partner partner, Context context) {
        super(partner, context);
    }

    @Override
    protected void showBannerAd() {
        showAd();
    }

    @Override
    protected void showNativeAd() {
        showAd();
    }

    private void showAd() {
    }

    @Override
    protected void showInterstitialAd() {

    }

    @Override
    protected void loadInterstitialAd() {
    }

    @Override
    protected void showPushdownAd() {
    }

    @Override
    protected void showPreRollAd() {
        mAdContainer = new RelativeLayout(mContext);
        mAdContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        mVideoPlayer = new IMAMediaPlayer(mContext);
        // The player gets the inherited media controller before it is placed in the layout.
        mVideoPlayer.setPlayerController(getMediaController());
        RelativeLayout.LayoutParams paramsPlayer = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Fills the container and is centred within it.
        paramsPlayer.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mAdContainer.addView(mVideoPlayer, paramsPlayer);
        mVideoPlayerController = new VideoPlayerController(mContext, mAdContainer, mVideoPlayer, mAdContainer);
        // The ad tag comes from the partner and the content video from the inherited video URI;
        // both are set before ads are requested.
        mVideoPlayerController.setAdTagUrl(mPartner.getAdURL());
        mVideoPlayerController.setContentVideo(getmVideoUri());
        // The listener wraps this mediator and the inherited preroll listener, so player events
        // come back as mediation callbacks for this mediator.
        ElmeliaPrerollAdListener elmeliaPrerollAdListener = new ElmeliaPrerollAdListener(this, mPartner, mPrerollVideoListener);
        mVideoPlayerController.setAdListener(elmeliaPrerollAdListener);
        // The player and controller reference each other, and this link is in place before the
        // request runs.
        mVideoPlayer.setVideoPlayerController(mVideoPlayerController);
        // Ad requests must be started on the UI thread
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mVideoPlayerController.requestAndPlayAds();
            }
        });
    }

    @Override
    protected void clear() {
        // The null check makes a second clear() a no-op.
        if (mAdContainer != null) {
            mAdContainer.removeAllViews();
            mAdContainer = null;
        }
    }

    @Override
    protected void resume() {
    }

    @Override
    protected void pause() {
    }
}
