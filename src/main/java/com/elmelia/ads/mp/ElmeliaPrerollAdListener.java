/*
 * Adapts the preroll callback interface to the mediation layer. Each preroll or main-content event
 * is forwarded to the matching base-class handler, along with the mediator held by the base class.
 * Every method first drops the event when its view or player is null, so a caller that reports
 * with a null view produces no mediator callback.
 */
package com.elmelia.ads.mp;

import android.media.MediaPlayer;
import android.view.View;

import com.elmelia.ads.lw.BaseAdListener;
import com.elmelia.ads.lw.LVDOAdRequest;
import com.elmelia.ads.lw.MediationPrerollVideoListener;
import com.elmelia.ads.lw.Mediator;
import com.elmelia.ads.lw.Partner;

/**
 * Elmelia ad listener
 *
 */
public class ElmeliaPrerollAdListener extends BaseAdListener implements PrerollAdListener {

	/**
	 * All three arguments go to the base class, which keeps the mediator that the methods below
	 * read as mMediator.
	 */
	public ElmeliaPrerollAdListener(Mediator mediator, Partner partner,
								   MediationPrerollVideoListener mediationPrerollVideoListener) {
		super(mediator, partner, mediationPrerollVideoListener);
	}

	@Override
	public void onPrerollAdLoaded(View view) {
		if (view != null) {
			onPrerollAdLoaded(this.mMediator, view);
		}
	}

	@Override
	public void onPrerollAdFailed(View view, LVDOAdRequest.LVDOErrorCode errorCode) {
		if (view != null) {
			onPrerollAdFailed(this.mMediator, view, errorCode);
		}
	}

	@Override
	public void onPrerollAdClicked(View view) {
		if (view != null) {
			onPrerollAdClicked(this.mMediator, view);
		}
	}

	@Override
	public void onPrerollAdCompleted(View view) {
		if (view != null) {
			onPrerollAdCompleted(this.mMediator, view);
		}
	}

	@Override
	public void onPrepareMainContent(MediaPlayer player) {
		if (player != null) {
			onMainContentPrepared(this.mMediator, player);
		}
	}

	@Override
	public void onErrorMainContent(MediaPlayer player, int errorCode) {
		if (player != null) {
			onMainContentFailed(this.mMediator, player, errorCode);
		}
	}

	@Override
	public void onCompleteMainContent(MediaPlayer player) {
		if (player != null) {
			onMainContentCompleted(this.mMediator, player);
		}
	}
}
