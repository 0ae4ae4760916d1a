package com.elmelia.ads.lw;

/**
 * Size of an ad in dp. The named sizes are compared by identity.
 */
public class LVDOAdSize {

	/** 320x50 banner. */
	public static final LVDOAdSize BANNER = new LVDOAdSize(320, 50);
	/** Full screen interstitial. */
	public static final LVDOAdSize INTERSTITIAL = new LVDOAdSize(320, 480, true);
	/** 300x250 medium rectangle. */
	public static final LVDOAdSize IAB_MRECT = new LVDOAdSize(300, 250);
	/** 468x60 full banner. */
	public static final LVDOAdSize IAB_BANNER = new LVDOAdSize(468, 60);
	/** 728x90 leaderboard. */
	public static final LVDOAdSize IAB_LEADERBOARD = new LVDOAdSize(728, 90);
	/** 320x50 banner that can expand. */
	public static final LVDOAdSize EXPANDABLE_BANNER = new LVDOAdSize(320, 50);
	/** 300x250 in-view ad. */
	public static final LVDOAdSize INVIEW_LEADERBOARD = new LVDOAdSize(300, 250);

	private final int width;
	private final int height;
	private final boolean fullWidth;

	public LVDOAdSize(int width, int height) {
		this(width, height, false);
	}

	private LVDOAdSize(int width, int height, boolean fullWidth) {
		this.width = width;
		this.height = height;
		this.fullWidth = fullWidth;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public boolean isFullWidth() {
		return fullWidth;
	}

	/**
	 * The size as sent in the mediation URL, e.g. "320x50".
	 */
	@Override
	public String toString() {
		return width + "x" + height;
	}
}
