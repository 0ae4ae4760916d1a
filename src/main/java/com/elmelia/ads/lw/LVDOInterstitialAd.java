package com.elmelia.ads.lw;

import android.app.Activity;

/**
 * Full screen interstitial ad loaded through mediation. Load it with {@link #loadAd}, then call
 * {@link #show()} once the listener reports it loaded.
 */
public class LVDOInterstitialAd implements LVDOAd {

	private Activity mActivity;
	private String mAdUnitId;
	private LVDOInterstitialListener mListener;
	private InterstitialMediationManager mediationManager;

	public LVDOInterstitialAd(Activity activity, String adUnitId) {
		mActivity = activity;
		mAdUnitId = adUnitId;
		LVDOAdUtil.initializeSDK(mAdUnitId, mActivity);
	}

	public void setAdListener(LVDOInterstitialListener listener) {
		mListener = listener;
	}

	/**
	 * Each call runs a new auction; the result goes to the listener.
	 */
	@Override
	public void loadAd(LVDOAdRequest adRequest) {
		mediationManager = new InterstitialMediationManager(this, mActivity);
		mediationManager.loadInterstitialAd(adRequest, mActivity, mAdUnitId, mListener);
	}

	public void show() {
		if (mediationManager != null) {
			mediationManager.showInterstitialAd();
		}
	}

	public void pause() {
		if (mediationManager != null) {
			mediationManager.pause();
		}
	}

	public void resume() {
		if (mediationManager != null) {
			mediationManager.resume();
		}
	}

	public void destroy() {
		if (mediationManager != null) {
			mediationManager.clear();
		}
	}
}
