package com.elmelia.ads.lw;

/**
 * PUBLIC interface to be implemented by consuming app to get interstitial
 * state/action specific deliveries.
 */
public interface LVDOInterstitialListener {

	/**
	 * Delivered when the interstitial has been loaded.
	 * 
	 * @param videoAd
	 *            object representing the elmelia interstitial.
	 */
	public void onInterstitialLoaded(LVDOInterstitialAd videoAd);

	/**
	 * Delivered when the interstitial is shown.
	 * 
	 * @param videoAd
	 *            object representing the elmelia interstitial.
	 */
	public void onInterstitialShown(LVDOInterstitialAd videoAd);

	/**
	 * Delivered when the interstitial failed to load properly.
	 * 
	 * @param videoAd
	 *            object representing the elmelia interstitial.
	 * @param errorCode
	 *            Cause due to which interstitial could not get loaded.
	 */
	public void onInterstitialFailed(LVDOInterstitialAd videoAd, LVDOAdRequest.LVDOErrorCode errorCode);

	/**
	 * Delivered when the interstitial is clicked.
	 * 
	 * @param videoAd
	 *            object representing the elmelia interstitial.
	 */
	public void onInterstitialClicked(LVDOInterstitialAd videoAd);

	/**
	 * Delivered when the interstitial is dismissed.
	 * 
	 * @param videoAd
	 *            object representing the elmelia interstitial.
	 */
	public void onInterstitialDismissed(LVDOInterstitialAd videoAd);
}
