// Stand-in for the MoPub SDK's MoPubVideoNativeAdRenderer: holds nothing, since no native ad ever renders.
package com.mopub.nativeads;

public class MoPubVideoNativeAdRenderer {
    public MoPubVideoNativeAdRenderer(MediaViewBinder viewBinder) {
    }
}
