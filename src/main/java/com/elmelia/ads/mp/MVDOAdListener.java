package com.elmelia.ads.mp;

/**
 * Tells the host whether an ad was received.
 */
public interface MVDOAdListener {

	void onReceiveAd(MVDOAd ad);

	void onFailedToReceiveAd(MVDOAd ad, MVDOAdRequest.MVDOErrorCode errorCode);
}
