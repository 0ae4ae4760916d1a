// Stand-in for Google IMA v3's AdsRequest: its settings are unused, since no ad is ever fetched.
package com.google.ads.interactivemedia.v3.api;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;

public class AdsRequest {
    public void setAdTagUrl(String adTagUrl) {
    }

    public void setAdDisplayContainer(AdDisplayContainer container) {
    }

    public void setContentProgressProvider(ContentProgressProvider provider) {
    }
}
