// Stand-in for the MoPub SDK's RequestParameters: built, its targeting unused.
package com.mopub.nativeads;

import android.location.Location;

import java.util.EnumSet;

public class RequestParameters {
    public enum NativeAdAsset { MAIN_IMAGE }

    public static class Builder {
        /**
         * These setters drop their arguments; MoPub's Builder stores them.
         */
        public Builder location(Location location) {
            return this;
        }

        public Builder keywords(String keywords) {
            return this;
        }

        public Builder desiredAssets(EnumSet<NativeAdAsset> assets) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
