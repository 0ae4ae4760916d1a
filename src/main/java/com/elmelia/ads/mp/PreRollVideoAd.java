/*
 * Provides a full-screen black layout that loads a preroll video ad through a mediation manager.
 * Construction initializes the SDK for the ad unit and creates a Moat analytics factory. The video
 * path and media controller are set afterwards and handed over on each loadAd call, along with the
 * ad unit, size and listener given at construction. clear releases the current manager, and loadAd
 * calls it before replacing that manager.
 */
package com.elmelia.ads.mp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import com.moat.analytics.mobile.MoatFactory;
import com.elmelia.ads.lw.LVDOAdSize;
import com.elmelia.ads.lw.PrerollMediationManager;

/**
 * 前贴片视频广告
 */
public class PreRollVideoAd extends RelativeLayout implements MVDOAd {
	private String mAdUnitId;
	private LVDOAdSize mAdSize;
	public MoatFactory mMoatFactory;

	private Activity mActivity;
	private String videoUri;
	private MediaController mMediaPlayerController;
	private PrerollAdListener mPrerollAdListener;
	private PrerollMediationManager mediationManager;
	public PreRollVideoAd(Context activity, String adUnitid,
			LVDOAdSize adSize, PrerollAdListener adListener) {
		super(activity);
		this.mAdUnitId = adUnitid;
		this.mAdSize = adSize;
		this.mPrerollAdListener = adListener;
		// The cast throws ClassCastException for any context that is not an Activity, so this view
		// must be built with an Activity.
		this.mActivity = (Activity) activity;
		setViewLayoutParams();
		MVDOAdUtil.initializeSDK(mAdUnitId, mActivity);
		mMoatFactory = MoatFactory.create(mActivity);

	}


	@Override
	public boolean isReady() {
		return false;
	}

	@Override
	public void loadAd(MVDOAdRequest adRequest) {
		 // Each load builds a new mediation manager, so the one from an earlier load is cleared
		 // first. The video path and media controller are passed as they stand now, so set
		 // them before calling loadAd.
		 clear();
		 mediationManager = new PrerollMediationManager(this, mActivity);
		mediationManager.loadVideoAd(adRequest,mActivity,mAdUnitId,mAdSize,videoUri,mMediaPlayerController,mPrerollAdListener);
	}

	@Override
	public void setAdListener(MVDOAdListener listener) {
		
	}

	@Override
	public void stopLoading() {
		
	}

	private void setViewLayoutParams() {
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		setLayoutParams(params);
		this.setBackgroundColor(Color.BLACK);
	}
	public void setMediaController(MediaController mediaController){
		this.mMediaPlayerController = mediaController;

	}
	public void setVideoPath(String path){
		this.videoUri = path;
	}

	/**
	 * Does nothing before the first load, when no manager exists yet.
	 */
	public void clear() {
		if (mediationManager != null) {
			mediationManager.clear();
		}
	}

}
