package com.elmelia.ads.lw;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.MediaController;

import com.elmelia.ads.mp.MVDOAdRequest;

/**
 * This is an abstract class which provides the common methods which are needed by the different
 * mediation adapter
 */
public abstract class Mediator implements Comparable<Mediator> {

	//Creative types like banner, interstitial and others
	public static final String BANNER = "Banner";
	public static final String INTERSTITIAL = "Interstitial";
	/**
	 * The whole type is compared, not a prefix, so "inviewp" routes to the pushdown path and never
	 * to the inline native path.
	 */
	public static final String INVIEWINLINE = "inview";
	private static final String PREROLL = "preroll";
	private static final String PUSHDOWN = "inviewp";

	protected String mAdUnitID;
	protected LVDOAdSize mLvdoAdSize;
	protected Partner mPartner = null;
	protected Context mContext = null;
	protected LVDOAdRequest mLvdoAdRequest;
	protected MVDOAdRequest mVdoAdRequest;
	protected MediationBannerListener mBannerListener = null;
	protected MediationInterstitialListener mInterstitialListener = null;
	protected MediationPrerollVideoListener mPrerollVideoListener = null;

	private View mView;
	/**
	 * A mediator counts as failed until a result clears this flag, so one that never answers
	 * before the load timeout stays failed.
	 */
	private boolean mIsFailed=true;
	private boolean mIsAdreadyToShow=true;
	public long mResponseTime;
	private String mTracker;
	private String mTrk;
	private String mVideoUri;
	private String mAuctionId;
	/**
	 * These defaults make the tracking URL report a timeout unless a result replaces them.
	 */
	private LVDOConstants.LVDOMeasure mLvdoMeasure = LVDOConstants.LVDOMeasure.TIMEOUT;
	private LVDOConstants.LVDOStatus mStatusCode = LVDOConstants.LVDOStatus.AD_LOAD_TIMEOUT;
	private MediaController mController;
	private LVDOAdRequest.LVDOErrorCode mErrorCode;

	//Wrapper class which relates request to the partner or mediation
	public Mediator(final Partner partner, final Context context) {
		this.mPartner = partner;
		this.mContext = context;
	}

	/** Gets the ad from partner according to the partner's creative type
	 *
	 */
	protected void fetchAd() {
		// The partner type must be set before fetching. It is matched case-insensitively against
		// the constants above, and a type matching none of them loads nothing.
		if (mPartner.getType().equalsIgnoreCase(INTERSTITIAL)) {
			loadInterstitialAd();
		} else if (mPartner.getType().equalsIgnoreCase(INVIEWINLINE)) {
			showNativeAd();				
		} else if (mPartner.getType().equalsIgnoreCase(BANNER)) {
			showBannerAd();
		} else if (mPartner.getType().equalsIgnoreCase(PREROLL)) {
			showPreRollAd();
		} else if (mPartner.getType().equalsIgnoreCase(PUSHDOWN)) {
			showPushdownAd();
		}
	}

	protected abstract void showPreRollAd();

	protected abstract void showPushdownAd();

	protected abstract void pause();

	protected abstract void resume();

	/**
	 *
	 * Clears the ad requests which are made.
	 */
	protected abstract void clear();

	/**
	 * Shows the loaded interstitial ad.
	 */
	protected abstract void showInterstitialAd();

	/**
	 * Loads the banner request.
	 */
	protected abstract void showBannerAd();

	/**
	 * Loads the native request.
	 */
	protected abstract void showNativeAd();

	/**
	 * Loads the interstitial request.
	 */
	protected abstract void loadInterstitialAd();

	//Set Ad listener for banner ad which is passed from publisher
	public void setBannerAdListener(final MediationBannerListener listener) {
		this.mBannerListener = listener;
	}

	//Set listener for interstitial add which is passed from publisher
	public void setInterstitialListener(final MediationInterstitialListener listener) {
		this.mInterstitialListener = listener;
	}

	//Set listener for preroll ad which is passed from publisher
	public void setPrerollVideoListener(final MediationPrerollVideoListener listener) {
		this.mPrerollVideoListener = listener;
	}

	//Sets the ad unit id of partner
	public void setAdUnitID(final String adunitID) {
		this.mAdUnitID = adunitID;
	}

	//Sets the add size, passed by the pulisher
	public void setAdSize(final LVDOAdSize lvdoAdSize) {
		mLvdoAdSize = lvdoAdSize;
	}

	//Sets the Ad request, passed by the pulisher
	public void setAdRequest(Object adRequest) {
		// Anything that is not an LVDOAdRequest is cast to MVDOAdRequest, so any other type throws
		// ClassCastException. A null lands in the else branch and leaves mVdoAdRequest null.
		if (adRequest instanceof LVDOAdRequest ) {
			mLvdoAdRequest = (LVDOAdRequest)adRequest;
		}
		else {
			mVdoAdRequest = (MVDOAdRequest)adRequest;
		}
	}
	//Compare the priority for two different partners. It's used to sort partners list
	@Override
	public int compareTo(@NonNull Mediator another) {
		// The arguments are reversed so that higher yields sort first. For example, yields 2.5 and
		// 1.0 order as 2.5, 1.0. An unparsable yield counts as 0.
		return Float.compare(another.mPartner.getYield(), mPartner.getYield());
	}

	//Return true if two partners are same
	@Override
	public boolean equals(Object obj) {
		// Equality is delegated to Partner, which compares only yields, so two mediators whose
		// partners have the same yield are equal.
		Mediator another = (Mediator)obj;
		return another.mPartner.equals(mPartner);
	}

	//Generate the hashcode from the partner's yield
	@Override
	public int hashCode() {
		// This hashes the same string form of the yield that Partner.equals compares, so equal
		// mediators hash alike.
		return String.valueOf(mPartner.getYield()).hashCode();
	}

	//Return the ad error code
	public LVDOAdRequest.LVDOErrorCode getErrorCode() {
		return mErrorCode;
	}

	//Set the ad error code
	public void setErrorCode(LVDOAdRequest.LVDOErrorCode errorCode) {
		this.mErrorCode = errorCode;
	}

	//Set the auction id to the mediator
	public void setmAuctionId(String mAuctionId) {
		this.mAuctionId = mAuctionId;
	}

	//Return the view which is rendered
	public View getView() {
		return mView;
	}

	//Save the view in mediator
	public void saveView(View mView) {
		this.mView = mView;
	}

	//Verify if ad is failed
	public boolean isAdFailed() {
		return mIsFailed;
	}

	//FOR Load Timeout
	public void setIsAdFailed(boolean failed){
		this.mIsFailed=failed;
	}


	public LVDOConstants.LVDOMeasure getLvdoMeasure() {
		return mLvdoMeasure;
	}

	public void setLvdoMeasure(LVDOConstants.LVDOMeasure mLvdoMeasure) {
		this.mLvdoMeasure = mLvdoMeasure;
	}

	public LVDOConstants.LVDOStatus getStatusCode() {
		return mStatusCode;
	}

	public void setLVDOStatus(LVDOConstants.LVDOStatus mStatusCode) {
		this.mStatusCode = mStatusCode;
	}

	//Replaces the macros in the tracking url with the current values
	public String getTrackingUrl() {
		// The macros are replaced in mTrk itself, so values are fixed at the first call. A later
		// status or measure change is not reflected because the macro is gone. mTrk must be set
		// first. For example, "s=STATUS&m=MEASURE" becomes "s=<status>&m=<measure>".
		if (mTrk.contains("PARTNER_ID")){
			mTrk = mTrk.replace("PARTNER_ID",mPartner.getPartnerId());
		}
		if (mTrk.contains("STATUS")){
			mTrk = mTrk.replace("STATUS",mStatusCode.toString());
		}
		if (mTrk.contains("MEASURE")){
			mTrk = mTrk.replace("MEASURE",mLvdoMeasure.toString());
		}
		if (mTrk.contains("RESPONSE_TIME")){
			mTrk = mTrk.replace("RESPONSE_TIME",String.valueOf(mResponseTime));
		}
		if (mTrk.contains("YIELD")){
			mTrk = mTrk.replace("YIELD",String.valueOf(mPartner.getYield()));
		}
		return mTrk;
	}

	//Get the tracking url which is sent in request
	public String getTracker() {
		// PARTNER_ID is rewritten in place, but MEASURE is left for
		// getImpressionOrClickTrackingUrl to fill per event.
		if (mTracker.contains("PARTNER_ID")){
			mTracker = mTracker.replace("PARTNER_ID",mPartner.getPartnerId());
		}
		return mTracker;
	}

	public void setTracker(String mTracker) {
		this.mTracker = mTracker;
	}

	//Gets the impression or click tracking url
	public String getImpressionOrClickTrackingUrl(String measure) {
		// MEASURE is replaced only in this local copy, so mTracker keeps the macro and serves both
		// impression and click URLs.
		String dpTrkUrl = getTracker();
		if (dpTrkUrl.contains("MEASURE")){
			dpTrkUrl = dpTrkUrl.replace("MEASURE",measure);
		}
		return dpTrkUrl;
	}

	public void setmResponseTime(long mResponseTime) {
		this.mResponseTime = mResponseTime;
	}
	public void setmVideoUri(String mVideoUri) {
		this.mVideoUri = mVideoUri;
	}
	public String getmVideoUri() {
		return mVideoUri;
	}
	public MediaController getMediaController() {
		return mController;
	}
	public void setMediaController(MediaController mController) {
		this.mController = mController;
	}
	public Boolean getIsAdreadyToShow() {
		return mIsAdreadyToShow;
	}
	public void setIsAdreadyToShow(boolean isAdreadyToShow) {
		this.mIsAdreadyToShow = isAdreadyToShow;
	}
	public void setTrkurl(String trkurl){
		this.mTrk = trkurl;
	}
	public String getTrkurl(){
		return this.mTrk;
	}
}
