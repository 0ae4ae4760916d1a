/*
 * Turns InMobi banner callbacks into the SDK's banner mediation events through BaseAdListener. A
 * load success reports the InMobiBanner as the loaded view. A failure maps InMobi's status code to
 * an LVDOErrorCode. An interaction counts as a click, and display, dismiss, leave-application and
 * reward events are ignored.
 */
package com.elmelia.ads.lw;

import android.util.Log;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;

import java.util.Map;

/**
 * Banner Ad event listener for InMobiAds partner
 *
 *
 */
public class InMobiBannerAdListener extends
		BaseAdListener implements InMobiBanner.BannerAdListener{

	private static final String TAG = "InMobiBannerAdListener";

	public InMobiBannerAdListener(final Mediator mediator, final Partner partner, final MediationBannerListener mediationBannerListener) {
		// Uses the banner constructor, so only the banner forwards of the base class work.
		super(mediator, partner, mediationBannerListener);
	}

	@Override
	public void onAdLoadSucceeded(InMobiBanner inMobiBanner) {
 		Log.d(TAG, "InMobiBanner is loaded successfully");
		// The InMobiBanner itself is the view handed on for display.
		onBannerAdLoaded(inMobiBanner);
	}

	@Override
	public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
		// Maps InMobi codes, for example NETWORK_UNREACHABLE to NETWORK_ERROR; any code not listed
		// falls to INTERNAL_ERROR, so errorCode is never null after the switch.
		InMobiAdRequestStatus.StatusCode statusCode = inMobiAdRequestStatus.getStatusCode();
		LVDOAdRequest.LVDOErrorCode errorCode = null;
		switch (statusCode) {
			case INTERNAL_ERROR:
				errorCode = LVDOAdRequest.LVDOErrorCode.INTERNAL_ERROR;
				break;
			case NO_FILL:
				errorCode = LVDOAdRequest.LVDOErrorCode.NO_FILL;
				break;
			case NETWORK_UNREACHABLE:
				errorCode = LVDOAdRequest.LVDOErrorCode.NETWORK_ERROR;
				break;
			case REQUEST_INVALID:
				errorCode = LVDOAdRequest.LVDOErrorCode.INVALID_REQUEST;
				break;
			default:
				errorCode = LVDOAdRequest.LVDOErrorCode.INTERNAL_ERROR;
				break;

		}
		onBannerAdFailed(inMobiBanner, errorCode);
	}

	@Override
	public void onAdDisplayed(InMobiBanner inMobiBanner) {

	}

	@Override
	public void onAdDismissed(InMobiBanner inMobiBanner) {

	}

	@Override
	public void onAdInteraction(InMobiBanner inMobiBanner, Map<Object, Object> map) {
		// Any interaction is reported as a click.
		onBannerAdClicked(inMobiBanner);
	}

	@Override
	public void onUserLeftApplication(InMobiBanner inMobiBanner) {

	}

	@Override
	public void onAdRewardActionCompleted(InMobiBanner inMobiBanner, Map<Object, Object> map) {

	}
}
