package com.elmelia.ads.lw;

/**
 * PUBLIC interface to be implemented by consuming app to get interstitial
 * state/action specific deliveries.
 */
public interface LVDOInterstitialListener {

	/**
	 * Delivered when the interstitial has been loaded.
	 * 
	 * @param interstitialAd
	 *            object representing the elmelia interstitial.
	 */
	public void onInterstitialLoaded(LVDOInterstitialAd interstitialAd);

	/**
	 * Delivered when the interstitial is shown.
	 * 
	 * @param interstitialAd
	 *            object representing the elmelia interstitial.
	 */
	public void onInterstitialShown(LVDOInterstitialAd interstitialAd);

	/**
	 * Delivered when the interstitial failed to load properly.
	 * 
	 * @param interstitialAd
	 *            object representing the elmelia interstitial.
	 * @param errorCode
	 *            Cause due to which interstitial could not get loaded.
	 */
	public void onInterstitialFailed(LVDOInterstitialAd interstitialAd, LVDOAdRequest.LVDOErrorCode errorCode);

	/**
	 * Delivered when the interstitial is clicked.
	 * 
	 * @param interstitialAd
	 *            object representing the elmelia interstitial.
	 */
	public void onInterstitialClicked(LVDOInterstitialAd interstitialAd);

	/**
	 * Delivered when the interstitial is dismissed.
	 * 
	 * @param interstitialAd
	 *            object representing the elmelia interstitial.
	 */
	public void onInterstitialDismissed(LVDOInterstitialAd interstitialAd);
}
