// Stand-in for Google IMA v3's AdsManagerLoadedEvent: never sent here, since no ad ever loads.
package com.google.ads.interactivemedia.v3.api;

public interface AdsManagerLoadedEvent {
    AdsManager getAdsManager();
}
