/*
 * Declares callbacks for a banner's load, failure with an error code, close and click events, each
 * receiving the Mediator and the banner's view.
 */
package com.elmelia.ads.lw;

import android.view.View;

/**
 * For listen to banner provider.
 *
 */
public interface MediationBannerListener {

    public void onBannerAdLoaded(Mediator mediator, View view);
    public void onBannerAdFailed(Mediator mediator, View view, LVDOAdRequest.LVDOErrorCode errorCode);
    public void onBannerAdCosed(Mediator mediator, View view);
    public void onBannerAdClicked(Mediator mediator, View view);

}
