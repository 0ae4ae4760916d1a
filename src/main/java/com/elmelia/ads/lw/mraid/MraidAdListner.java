package com.elmelia.ads.lw.mraid;

/**
 * Events of an MRAID ad view.
 */
public interface MraidAdListner {

	void onAdFailedToLoad(String message);

	void onAdLoaded(ELMELIAMraidView mraidView);

	void onAdClosed(ELMELIAMraidView mraidView);

	void onAdClicked(ELMELIAMraidView mraidView);
}
