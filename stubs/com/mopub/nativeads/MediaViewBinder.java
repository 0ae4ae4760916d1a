// Stand-in for the MoPub SDK's MediaViewBinder: built, never used to bind views.
package com.mopub.nativeads;

public class MediaViewBinder {
    public static class Builder {
        public Builder(int layoutId) {
        }

        public Builder mediaLayoutId(int mediaLayoutId) {
            return this;
        }

        public MediaViewBinder build() {
            return new MediaViewBinder();
        }
    }
}
