/*
 * Adapts MoPub banner callbacks to the inherited BaseAdListener hooks, so a load, click or failure
 * reaches the mediation banner listener given at construction; a failure's MoPub code is first
 * translated into an LVDOErrorCode.
 */
package com.elmelia.ads.lw;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

public class MoPubBannerAdListener extends BaseAdListener implements MoPubView.BannerAdListener {

	public MoPubBannerAdListener(Mediator mediator, Partner partner, MediationBannerListener listener) {
		super(mediator, partner, listener);
	}

	@Override
	public void onBannerLoaded(MoPubView banner) {
		onBannerAdLoaded(banner);
	}

	@Override
	public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
		// MoPub's NETWORK_NO_FILL counts as a network error, and only plain NO_FILL as no fill;
		// any code not listed becomes INVALID_REQUEST.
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
		onBannerAdFailed(banner, chocolateErrorCode);
	}

	@Override
	public void onBannerClicked(MoPubView banner) {
		onBannerAdClicked(banner);
	}

	/**
	 * Expand and collapse events are ignored.
	 */
	@Override
	public void onBannerExpanded(MoPubView banner) {

	}

	@Override
	public void onBannerCollapsed(MoPubView banner) {

	}
}
