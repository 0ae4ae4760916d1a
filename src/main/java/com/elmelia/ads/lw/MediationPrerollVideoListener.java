/*
 * Callbacks a Mediator uses to report a preroll video ad's load, completion, failure and clicks,
 * together with the prepared, completed or failed state of the main content's MediaPlayer.
 */
package com.elmelia.ads.lw;

import android.media.MediaPlayer;
import android.view.View;

public interface MediationPrerollVideoListener {

    void onMainContentPrepared(Mediator mediator, MediaPlayer mediaPlayer);

    void onPrerollAdLoaded(Mediator mediator, View view);

    void onMainContentCompleted(Mediator mediator, MediaPlayer mediaPlayer);

    void onPrerollAdCompleted(Mediator mediator, View view);

    void onMainContentFailed(Mediator mediator, MediaPlayer mp, int what);

    void onPrerollAdFailed(Mediator mediator, View adView, LVDOAdRequest.LVDOErrorCode errorCode);

    void onPrerollAdClicked(Mediator mediator, View adView);

}
