/*
 * Callbacks for a preroll ad's lifecycle, reported with the ad's view, and for the main content's
 * MediaPlayer, reported with that player and, on error, an int code.
 */
package com.elmelia.ads.mp;

import android.media.MediaPlayer;
import android.view.View;

import com.elmelia.ads.lw.LVDOAdRequest;

/**
 * 前贴片视频广告接口回调
 *
 */
public interface PrerollAdListener {

  void onPrerollAdLoaded(View prerollAd);

  void onPrerollAdFailed(View prerollAd, LVDOAdRequest.LVDOErrorCode errorCode);

  void onPrerollAdCompleted(View prerollAd);

  void onPrerollAdClicked(View prerollAd);

  void onPrepareMainContent(MediaPlayer player);

  void onErrorMainContent(MediaPlayer player, int code);

  void onCompleteMainContent(MediaPlayer player);
}
