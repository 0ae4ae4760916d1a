package com.elmelia.ads.lw;

/**
 * An ad that can be loaded with an {@link LVDOAdRequest}.
 */
public interface LVDOAd {

	void loadAd(LVDOAdRequest adRequest);
}
