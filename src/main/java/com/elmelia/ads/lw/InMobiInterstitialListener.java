/*
 * Turns InMobi interstitial callbacks into the SDK's interstitial mediation events. Every event is
 * reported against the mediator stored at construction: a load becomes loaded, display becomes
 * shown, interaction becomes clicked and dismiss becomes dismissed. Load failures map InMobi
 * status codes to LVDOErrorCode values. Reward and leave-application events are ignored.
 */
package com.elmelia.ads.lw;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;

import java.util.Map;

public class InMobiInterstitialListener extends BaseAdListener implements InMobiInterstitial.InterstitialAdListener {
    public InMobiInterstitialListener(Mediator mediator, Partner partner, MediationInterstitialListener mediationListener) {
        // Uses the interstitial constructor, so only the interstitial forwards of the base class
        // work.
        super(mediator, partner, mediationListener);
    }

    @Override
    public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {

    }

    @Override
    public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
        // Display is reported as the interstitial being shown.
        onInterstitialShown(mMediator, inMobiInterstitial);
    }

    @Override
    public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
        onInterstitialDismissed(mMediator, inMobiInterstitial);
    }

    @Override
    public void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
        // Any interaction is reported as a click.
        onInterstitialClicked(mMediator, inMobiInterstitial);
    }

    @Override
    public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {

    }

    @Override
    public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
        // The InMobiInterstitial is passed as the ad object with the stored mediator.
        onInterstitialLoaded(mMediator, inMobiInterstitial);
    }

    @Override
    public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
        // Same mapping as for banners, for example REQUEST_INVALID gives INVALID_REQUEST, and
        // unlisted codes give INTERNAL_ERROR.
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
        // The failing InMobiInterstitial is passed along with the mapped code.
        onInterstitialFailed(mMediator, inMobiInterstitial, errorCode);
    }
}
