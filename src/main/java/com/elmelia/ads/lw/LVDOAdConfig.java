package com.elmelia.ads.lw;

import java.io.Serializable;

/**
 * A fetched ad: its markup and whether it is an MRAID ad. Serializable, because it is handed to
 * LVDOAdActivity as an intent extra.
 */
public class LVDOAdConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	private String adHtml;
	private boolean mraid;

	public String getAdHtml() {
		return adHtml;
	}

	public void setAdHtml(String adHtml) {
		this.adHtml = adHtml;
	}

	public void setMraid(boolean mraid) {
		this.mraid = mraid;
	}

	@Override
	public String toString() {
		return "LVDOAdConfig [mraid=" + mraid + ", adHtml=" + adHtml + "]";
	}
}
