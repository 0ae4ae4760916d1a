// Stand-in for Google IMA v3's AdEvent: never sent here, since no ad ever loads.
package com.google.ads.interactivemedia.v3.api;

public interface AdEvent {
    AdEventType getType();

    enum AdEventType { LOADED, CONTENT_PAUSE_REQUESTED, CONTENT_RESUME_REQUESTED, PAUSED, RESUMED, ALL_ADS_COMPLETED, CLICKED }

    interface AdEventListener {
        void onAdEvent(AdEvent event);
    }
}
