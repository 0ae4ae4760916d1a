/*
 * Converts Vungle SDK events into BaseAdListener interstitial callbacks. Every call passes a null
 * ad, because Vungle plays through the VunglePub singleton rather than through an ad object.
 */
package com.elmelia.ads.lw;

import com.vungle.publisher.EventListener;

public class VungleInterstitialListener extends BaseAdListener implements EventListener {

    public VungleInterstitialListener(Mediator vungleMediator, Partner partner, MediationInterstitialListener mediationInterstitialListener) {
        super(vungleMediator, partner, mediationInterstitialListener);
    }

    /**
     * Playback progress is ignored, so completion does not count as a separate event.
     */
    @Override
    public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {

    }

    @Override
    public void onAdStart() {
        onInterstitialShown(mMediator, null);
    }

    /**
     * The reason text is dropped, and every unavailability is reported as INTERNAL_ERROR.
     */
    @Override
    public void onAdUnavailable(String reason) {
        onInterstitialFailed(mMediator, null, LVDOAdRequest.LVDOErrorCode.INTERNAL_ERROR);
    }

    @Override
    public void onAdEnd(boolean wasCallToActionClicked) {
        // When the call to action was clicked, the click is reported first; the ad has closed
        // either way, so a dismissal follows.
        if(wasCallToActionClicked){
            onInterstitialClicked(mMediator, null);
        }
        onInterstitialDismissed(mMediator, null);
    }

    @Override
    public void onAdPlayableChanged(boolean isAdPlayable) {
        // The mediator's ready flag follows each change, true or false. The loaded event fires
        // only when an ad becomes playable, so it can fire more than once.
        mMediator.setIsAdreadyToShow(isAdPlayable);
        if (isAdPlayable) {
            onInterstitialLoaded(mMediator, null);
        }
    }
}
