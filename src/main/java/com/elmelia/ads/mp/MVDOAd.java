package com.elmelia.ads.mp;

/**
 * A preroll ad unit: loads with a request and reports to an MVDOAdListener.
 */
public interface MVDOAd {

	boolean isReady();

	void loadAd(MVDOAdRequest adRequest);

	void setAdListener(MVDOAdListener listener);

	void stopLoading();
}
