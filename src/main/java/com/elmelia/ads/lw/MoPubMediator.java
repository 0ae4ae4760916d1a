/*
 * Runs MoPub requests for one partner. Mediator.fetchAd picks banner, native or interstitial by
 * the partner type, and each path builds the MoPub object, attaches a listener adapter that wraps
 * this mediator and the publisher's listener, sends age, gender and marital keywords taken from
 * mLvdoAdRequest, and starts the load. The MoPub objects are kept in fields so showInterstitialAd
 * can show the loaded interstitial and clear can destroy whatever was created. Preroll, pushdown,
 * pause and resume do nothing.
 */
package com.elmelia.ads.lw;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.RelativeLayout;

import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.mopub.nativeads.MediaViewBinder;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubVideoNativeAdRenderer;
import com.mopub.nativeads.RequestParameters;
import com.elmelia.ads.R;

import java.util.EnumSet;

public class MoPubMediator extends Mediator {
	private static final String TAG = "MoPubMediator";
	private MoPubView moPubView;
	private MoPubInterstitial mInterstitial;
	private MoPubNativeAdListener moPubNativeAdListener;
	private MoPubNative moPubNative;

	public MoPubMediator(Partner partner, Context context) {
		super(partner, context);
	}

	@Override
	protected void showBannerAd() {
		moPubView = new MoPubView(mContext);
		// With no partner ad unit id, this single space is what gets sent as the id.
		String adID = " ";
		if (mPartner.getAdunitId() != null && !(mPartner.getAdunitId().isEmpty())) {
			adID = mPartner.getAdunitId();
		}
		moPubView.setAdUnitId(adID);
		// With autorefresh off, a new banner loads only when loadAd is called again.
		moPubView.setAutorefreshEnabled(false);
		MoPubBannerAdListener moPubBannerAdListener = new MoPubBannerAdListener(this, mPartner, mBannerListener);
		moPubView.setBannerAdListener(moPubBannerAdListener);

		// Sizes are dp converted to pixels: at density 2.0 BANNER gets 640x100 px, IAB_MRECT or
		// INVIEW_LEADERBOARD get 640x500 px, and any other size keeps MoPub's default layout
		// params.
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		if(mLvdoAdSize == LVDOAdSize.BANNER){
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Math.round(320 * dm.density),Math.round(50*dm.density));
			lp.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
			moPubView.setLayoutParams(lp);
		}
		else if(mLvdoAdSize == LVDOAdSize.IAB_MRECT
				||
				mLvdoAdSize == LVDOAdSize.INVIEW_LEADERBOARD)
		{
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Math.round(320 * dm.density),Math.round(250*dm.density));
			lp.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
			moPubView.setLayoutParams(lp);
		}
		moPubView.setLocation(mLvdoAdRequest.getLocation());
		// mLvdoAdRequest must have been set from an LVDOAdRequest; with age 25 and MALE the
		// keywords begin "m_age:25,m_gender:m,".
		moPubView.setKeywords("m_age:" + mLvdoAdRequest.getAge()
				+ ",m_gender:" + getGender() + ","
				+ "m_marital:" + mLvdoAdRequest.getMaritalStatus());
		moPubView.loadAd();
		Log.d(TAG, "m_age:" + mLvdoAdRequest.getAge()
				+ ",m_gender:" + getGender() + ","
				+ "m_marital:" + mLvdoAdRequest.getMaritalStatus());
	}

	/**
	 * Gives "f" or "m" for the gender part of the keyword string each load path builds.
	 */
	private String getGender(){
		String gender;
		// Any gender other than FEMALE or MALE, null included, is sent as "other".
		switch (mLvdoAdRequest.getGender() != null ? mLvdoAdRequest.getGender() : LVDOAdRequest.LVDOGender.UNKNOWN) {
		case FEMALE:
			gender = "f";
			break;
		case MALE:
			gender = "m";
			break;

		default:
			gender = "other";
			break;
		}
		return gender;
	}

	@Override
	protected void showNativeAd() {
		String appid = "";
		if (mPartner.getAdunitId() != null && !(mPartner.getAdunitId().isEmpty())) {
			appid = mPartner.getAdunitId();
		}

		moPubNativeAdListener = new MoPubNativeAdListener(this, mPartner, mBannerListener);
		// The context must be an Activity here, or the cast throws ClassCastException.
		moPubNative = new MoPubNative((Activity) mContext, appid, moPubNativeAdListener);
		// Add a renderer compatible with video native ads.
		MoPubVideoNativeAdRenderer moPubVideoNativeAdRenderer = new MoPubVideoNativeAdRenderer(
				new MediaViewBinder.Builder(R.layout.video_ad_list_item)
				.mediaLayoutId(R.id.native_media_layout)
				.build()
				);
		// Only this video renderer bound to video_ad_list_item is registered, so loaded ads are
		// drawn into that layout.
		moPubNative.registerAdRenderer(moPubVideoNativeAdRenderer);

		// Only the main image asset is requested.
		EnumSet<RequestParameters.NativeAdAsset> assetsSet = EnumSet.of(RequestParameters.NativeAdAsset.MAIN_IMAGE);

		RequestParameters requestParameters = new RequestParameters.Builder()
				.location(mLvdoAdRequest.getLocation())
				.keywords("m_age:" + mLvdoAdRequest.getAge()
						+ ",m_gender:" + getGender() + ","
						+ "m_marital:" + mLvdoAdRequest.getMaritalStatus())
						.desiredAssets(assetsSet)
						.build();

		moPubNative.makeRequest(requestParameters);

		Log.d(TAG, "m_age:" + mLvdoAdRequest.getAge() + ",m_gender:"
				+ getGender() + "," + "m_marital:"
				+ mLvdoAdRequest.getMaritalStatus());

	}

	@Override
	protected void loadInterstitialAd() {
		String adID = "";
		if (mPartner.getAdunitId() != null && !(mPartner.getAdunitId().isEmpty())) {
			adID = mPartner.getAdunitId();
		}
		// Same Activity requirement as the native path; an empty string is the id when the partner
		// has none.
		mInterstitial = new MoPubInterstitial((Activity) mContext, adID);
		MoPubInterstitialListener moPubInterstitialListener = new MoPubInterstitialListener(this, mPartner, mInterstitialListener);
		mInterstitial.setInterstitialAdListener(moPubInterstitialListener);
		mInterstitial.setKeywords("m_age:" + mLvdoAdRequest.getAge()
				+ ",m_gender:" + getGender() + ","
				+ "m_marital:" + mLvdoAdRequest.getMaritalStatus());

		mInterstitial.load();
		Log.d(TAG, "m_age:" + mLvdoAdRequest.getAge() + ",m_gender:"
				+ getGender() + "," + "m_marital:"
				+ mLvdoAdRequest.getMaritalStatus());

	}

	@Override
	protected void showInterstitialAd() {
		// Works only after loadInterstitialAd has created mInterstitial.
		mInterstitial.show();
	}

	@Override
	protected void showPreRollAd() {

	}

	@Override
	protected void showPushdownAd() {

	}

	@Override
	protected void pause() {

	}

	@Override
	protected void resume() {

	}

	@Override
	protected void clear() {
		// Each MoPub object exists only if its load path ran, hence the null checks; the native
		// listener and native object are created together in showNativeAd.
		if (null != moPubView) {
			moPubView.destroy();
		}
		if (mInterstitial != null) {
			mInterstitial.destroy();
		}
		if (moPubNativeAdListener != null) {
			moPubNative.destroy();
		}
	}
}
