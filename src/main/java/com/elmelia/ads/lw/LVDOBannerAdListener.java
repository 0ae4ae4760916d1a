package com.elmelia.ads.lw;

import android.view.View;

/**
 * A class to listen for ad state changes such as when an ad is loaded, when an
 * ad is clicked and closed, when ad loading fails and so on.
 */
public interface LVDOBannerAdListener {

	/**
	 * Called when an ad is loaded successfully.
	 */
	public void onBannerAdLoaded(View bannerAd);

	/**
	 * Called when the ad loading fails.
	 * 
	 * @param error
	 *            is an instance of {@link LVDOAdRequest.LVDOErrorCode}
	 */
	public void onBannerAdFailed(View bannerAd, LVDOAdRequest.LVDOErrorCode error);

	/**
	 * Called when an ad is clicked.
	 */
	public void onBannerAdClicked(View bannerAd);

	/**
	 * Called when the ad is closed.
	 */
	public void onBannerAdCosed(View bannerAd);
	
}
