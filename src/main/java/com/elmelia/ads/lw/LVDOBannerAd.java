/*
 * A RelativeLayout that hosts mediated banner ads, built either from code or from layout XML
 * attributes. Each constructor checks the ad size and ad unit, throws RuntimeException if either
 * is invalid, and initializes the SDK with the ad unit. loadAd creates a BannerMediationManager
 * for this view, and that manager places the loaded ad through addMediationView; destroyView
 * clears it.
 */
package com.elmelia.ads.lw;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Set;

/**
 * Banner ad view that loads LVDO ads through mediation.
 */
@SuppressLint("NewApi")
public class LVDOBannerAd extends RelativeLayout implements LVDOAd {

	private static String			LOG_TAG	= LVDOBannerAd.class.getSimpleName();

	private String					mAdUnitId;

	private LVDOAdSize		        mAdSize;

	private Activity				mActivity;
	
	private BannerMediationManager mediationManager;
	
	private LVDOBannerAdListener	mLvdoBannerAdListener;

	/**
	 * Read only by the XML constructor when it loads an ad on creation.
	 */
	public Set<String> testDevices;

	public LVDOBannerAd(Activity activity, LVDOAdSize adSize, final String adUnitId, LVDOBannerAdListener lvdoBannerAdListener) {
		// The view itself is built on the application context, while the Activity is kept
		// separately for the SDK and mediation calls.
		super(activity.getApplicationContext());

		setViewLayoutParams();
		
		mActivity = activity;
		mLvdoBannerAdListener = lvdoBannerAdListener;
		mAdSize = adSize;
		if (mAdSize == null) {
			throw new RuntimeException("AdSize invalid.");
		}
		
		mAdUnitId = adUnitId;
		if (mAdUnitId == null || mAdUnitId.equals("")) {
			throw new RuntimeException("AdUnit invalid.");
		}

		LVDOAdUtil.initializeSDK(mAdUnitId, mActivity);
	}

	public LVDOBannerAd(Context context, final AttributeSet attrs) {
		super(context, attrs);

		setViewLayoutParams();
		
		// Inflating this view with a context that is not an Activity throws ClassCastException
		// here.
		mActivity = (Activity) context;
		
		mAdUnitId = getString("elmeliaAdUnitId", attrs);
		if (mAdUnitId == null || mAdUnitId.equals("")) {
			throw new RuntimeException("Required XML attribute \"elmeliaAdUnitId\" missing");
		}

		String adSizeValue = getString("elmeliaAdSize", attrs);
		mAdSize = getAdSize(adSizeValue);
		if (mAdSize == null) {
			throw new RuntimeException("Attribute \"elmeliaAdSize\" invalid: " + adSizeValue);
		}

		LVDOAdUtil.initializeSDK(mAdUnitId, mActivity);

		// The attribute defaults to false, so no ad loads until loadAd is called unless the layout
		// sets it.
		boolean loadAdOnCreate = getBool("LoadAdOnCreate", attrs);

		if (loadAdOnCreate) {
			LVDOAdRequest adRequest = new LVDOAdRequest();
			if (testDevices != null) {
				adRequest.setTestDevices(testDevices);
			}
			loadAd(adRequest);
		}
	}

	private String getString(String key, AttributeSet attrs) {
		// All custom attributes are read from this library namespace, not the android one.
		return attrs.getAttributeValue("http://schemas.android.com/apk/lib/com.elmelia.ads.lw", key);
	}

	private boolean getBool(String key, AttributeSet attrs) {
		return attrs.getAttributeBooleanValue("http://schemas.android.com/apk/lib/com.elmelia.ads.lw", key, false);
	}

	private LVDOAdSize getAdSize(String key) {
		// Matching is exact and case-sensitive: "IAB_MRECT" gives IAB_MRECT, while "banner" or a
		// missing attribute gives null, which the caller turns into an exception.
		return "BANNER".equals(key) ? LVDOAdSize.BANNER
				: "INTERSTITIAL".equals(key) ? LVDOAdSize.INTERSTITIAL
						: "IAB_MRECT".equals(key) ? LVDOAdSize.IAB_MRECT
								: "IAB_BANNER".equals(key) ? LVDOAdSize.IAB_BANNER
										: "IAB_LEADERBOARD".equals(key) ? LVDOAdSize.IAB_LEADERBOARD
												: "EXPANDABLE_BANNER".equals(key) ? LVDOAdSize.EXPANDABLE_BANNER
														: null;
	}
	
	private void setViewLayoutParams()
	{
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setLayoutParams(params);
		setBackgroundColor(Color.BLACK);
	}

	/**
	 * Sends request for ad to ad server through the mediation manager. The
	 * result is reported to the {@link LVDOBannerAdListener} given at
	 * construction.
	 * 
	 * @param adRequest
	 *            An instance of {@link LVDOAdRequest} the represents a LVDO ad
	 *            request.
	 */
	@Override
	public void loadAd(LVDOAdRequest adRequest) {
		// Every call builds a new manager and replaces the previous reference, which is the one
		// destroyView later clears.
		mediationManager = new BannerMediationManager(this, mActivity);
		mediationManager.showBannerAd(adRequest, mActivity, mAdSize, mAdUnitId, mLvdoBannerAdListener);
	}

	@Override
	protected void onDetachedFromWindow() {
		LVDOAdUtil.log(LOG_TAG, "AdView detached from window");
		super.onDetachedFromWindow();
	}

	/*
	 * --- Mediation Methods
	 */
	public void addMediationView(View banner) {
		// Clearing first keeps at most one ad view as a child.
		removeAllViews();
		addView(banner);
		Logger.d(LVDOConstants.MEDIATION_TAG,"Banner or Native Ad has been loaded Successfully");
	}
	
	public void destroyView()
	{
		// Null before the first loadAd, in which case there is nothing to clear.
		if (mediationManager != null) {
			mediationManager.clear();
		}
	}
}
