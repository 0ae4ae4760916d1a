/*
 * Adapts MoPub interstitial callbacks to the inherited BaseAdListener interstitial hooks, passing
 * the owning mediator mMediator along with each event. Loaded, shown, clicked and dismissed are
 * forwarded as they are; only a failure first does work of its own, translating MoPub's error
 * code.
 */
package com.elmelia.ads.lw;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

public class MoPubInterstitialListener extends BaseAdListener implements MoPubInterstitial.InterstitialAdListener{

	public MoPubInterstitialListener(Mediator mediator, Partner partner, MediationInterstitialListener listener) {
		super(mediator, partner, listener);
	}

	@Override
	public void onInterstitialLoaded(MoPubInterstitial interstitial) {
		// The unqualified call resolves to the inherited two-argument overload, not this
		// one-argument override, so it does not recurse.
		onInterstitialLoaded(mMediator, interstitial);
	}

	@Override
	public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
		// Same mapping as the banner listener: the four network-related codes become
		// NETWORK_ERROR, and unlisted codes become INVALID_REQUEST.
		LVDOAdRequest.LVDOErrorCode chocolateErrorCode;
		switch(errorCode){
		case INTERNAL_ERROR:
			chocolateErrorCode = LVDOAdRequest.LVDOErrorCode.INTERNAL_ERROR;
			break;
		case NETWORK_TIMEOUT:
		case NETWORK_INVALID_STATE:
		case NETWORK_NO_FILL:
		case NO_CONNECTION:
			chocolateErrorCode = LVDOAdRequest.LVDOErrorCode.NETWORK_ERROR;
			break;
		case NO_FILL:
			chocolateErrorCode = LVDOAdRequest.LVDOErrorCode.NO_FILL;
			break;
		default:
			chocolateErrorCode = LVDOAdRequest.LVDOErrorCode.INVALID_REQUEST;
			break;
		}
		onInterstitialFailed(mMediator, interstitial, chocolateErrorCode);
	}

	@Override
	public void onInterstitialShown(MoPubInterstitial interstitial) {
		onInterstitialShown(mMediator, interstitial);
	}

	@Override
	public void onInterstitialClicked(MoPubInterstitial interstitial) {
		onInterstitialClicked(mMediator, interstitial);
	}

	@Override
	public void onInterstitialDismissed(MoPubInterstitial interstitial) {
		onInterstitialDismissed(mMediator, interstitial);
	}
}
