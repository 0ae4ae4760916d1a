/*
 * Callbacks through which fetch, click, close and display events for ElmeliaBanner and
 * ElmeliaInterstitial reach the app.
 */
package com.elmelia.ads.lw;

/**
 * Listener interface to listen to the events fired from ad.
 */
public interface LVDOAdListener {

	/**
	 * LVDOAdFetcherTask calls the load success and failure methods on the UI thread; success comes
	 * after the ad's doAfterFetchAd.
	 */
	void onBannerLoadAdSuccess(ElmeliaBanner elmeliaBanner);

	void onBannerLoadAdFailed(ElmeliaBanner elmeliaBanner, LVDOAdRequest.LVDOErrorCode errorCode);

	void onBannerLoadAdClicked(ElmeliaBanner elmeliaBanner);

	void onBannerLoadAdClosed(ElmeliaBanner elmeliaBanner);

	void onInterstitialLoadAdSuccess(ElmeliaInterstitial elmeliaInterstitial);

	void onInterstitialLoadAdFailed(ElmeliaInterstitial elmeliaInterstitial,
			LVDOAdRequest.LVDOErrorCode errorCode);

	void onInterstitialLoadAdClicked(ElmeliaInterstitial elmeliaInterstitial);

	void onInterstitialAdDismissed(ElmeliaInterstitial elmeliaInterstitial);

	void onInterstitialAdShown(ElmeliaInterstitial elmeliaInterstitial);

}
