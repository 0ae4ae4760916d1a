/*
 * Adapts the InMobi SDK to the Mediator contract for interstitial and banner ads. Each load path
 * first initialises the SDK with the partner's account id and pushes the request's targeting
 * (location, gender, age, ethnicity, birth year, age group, interests) as SDK-wide settings. It
 * then builds the ad object with the partner's ad unit id, attaches a listener that reports back
 * to this mediator and the base listener, adds extras and calls load. showInterstitialAd shows the
 * object the last interstitial load created; native, pushdown, pre-roll, pause and resume do
 * nothing.
 */
package com.elmelia.ads.lw;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.RelativeLayout;

import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class InMobiMediator extends Mediator {
	private final static String TAG = "InMobiMediator";
	/**
	 * Created by loadInterstitialAd, used by showInterstitialAd and set to null by clear.
	 */
	private InMobiInterstitial inMobiInterstitial;
	/**
	 * Replaced by a new banner on every showAd call; clear removes its child views but keeps the
	 * reference.
	 */
	private InMobiBanner inMobibanner;

	public InMobiMediator(Partner partner, Context context) {
		super(partner, context);
		Logger.d(LVDOConstants.MEDIATION_TAG, partner.getPartner_name() + "has been initialized");
	}

	@Override
	protected void clear() {
		if (null != inMobibanner) {
			inMobibanner.removeAllViews();
		}
		if (null != inMobiInterstitial) {
			inMobiInterstitial = null;
		}
	}

	@Override
	protected void loadInterstitialAd() {
		Log.d(TAG, "Ad ID..." + mPartner.getAdunitId() + "...account id..." + mPartner.getAccountId());
		// The SDK is initialised on every load because the targeting below goes through static
		// calls that apply to the SDK as a whole, not to this ad object.
		InMobiSdk.init(mContext, mPartner.getAccountId());
		InMobiSdk.setLocation(mLvdoAdRequest.getLocation());
		InMobiSdk.setGender(getGender());
		// The request age must be a numeric string. A null or non-numeric value is not set.
		try {
			InMobiSdk.setAge(Integer.parseInt(mLvdoAdRequest.getAge()));
		} catch (NumberFormatException e) {
			Log.e(TAG, "Exception : " + e.getMessage());
		}
		InMobiSdk.setEthnicity(getEthinicity());
		// Birth year and age group both come from the birthday, so they are sent only when a
		// birthday is present.
		if (mLvdoAdRequest.getBirthday() != null) {
			InMobiSdk.setYearOfBirth(getBirthdate());
			InMobiSdk.setAgeGroup(getAgeGroup());
		}
		InMobiSdk.setInterests(mLvdoAdRequest.getCategory());
		// The listener gets this mediator, the partner and the base class interstitial listener,
		// so SDK events can be passed upward.
		InMobiInterstitialListener inMobiInterstitialListener = new InMobiInterstitialListener(this, mPartner,
				mInterstitialListener);
		// The ad unit id must parse as a long; otherwise Long.valueOf throws NumberFormatException
		// before any ad is created or loaded.
		inMobiInterstitial = new InMobiInterstitial(mContext, Long.valueOf(mPartner.getAdunitId()),
				inMobiInterstitialListener);
		// A fixed tp entry and the app version as tp-ver are handed to the ad as extras.
		HashMap<String, String> extras = new HashMap<>();
		extras.put("tp", "c_elmelia");
		extras.put("tp-ver", mLvdoAdRequest.getAppVersion());
		inMobiInterstitial.setExtras(extras);
		Log.d(TAG,
				"Location.." + mLvdoAdRequest.getLocation() + "..Gender.." + getGender() + "..Age.."
						+ mLvdoAdRequest.getAge() + "..Ethinicty.." + getEthinicity() + "..Birthdate.."
						+ getBirthdate() + "..Age Group.." + getAgeGroup() + "..Interests.." + mLvdoAdRequest.getCategory()
						+ "..extras.." + mLvdoAdRequest.getAppName() + ".." + mLvdoAdRequest.getAppVersion());
		// The outcome of the load is reported through the listener built above, not returned from
		// this call.
		inMobiInterstitial.load();
	}

	@Override
	protected void showInterstitialAd() {
		// InterstitialMediationManager calls this only when this mediator is the winner and
		// getIsAdreadyToShow is true.
		inMobiInterstitial.show();
	}

	@Override
	protected void showBannerAd() {
		// For banners, building, targeting and loading all happen in showAd; there is no separate
		// load step.
		showAd();
	}

	private void showAd() {
		Log.d(TAG, "Ad ID..." + mPartner.getAdunitId() + "...account id..." + mPartner.getAccountId());
		InMobiSdk.init(mContext, mPartner.getAccountId());
		InMobiSdk.setLocation(mLvdoAdRequest.getLocation());
		InMobiSdk.setGender(getGender());
		try {
			InMobiSdk.setAge(Integer.parseInt(mLvdoAdRequest.getAge()));
		} catch (NumberFormatException e) {
			Log.e(TAG, "Exception : " + e.getMessage());
		}
		InMobiSdk.setEthnicity(getEthinicity());
		if (mLvdoAdRequest.getBirthday() != null) {
			InMobiSdk.setYearOfBirth(getBirthdate());
			InMobiSdk.setAgeGroup(getAgeGroup());
		}
		InMobiSdk.setInterests(mLvdoAdRequest.getCategory());
		inMobibanner = new InMobiBanner(mContext, Long.valueOf(mPartner.getAdunitId()));
		// With auto refresh and animation off, each call yields a single banner until the next
		// call.
		inMobibanner.setEnableAutoRefresh(false);
		inMobibanner.setAnimationType(InMobiBanner.AnimationType.ANIMATION_OFF);
		// Box sizes are in dp and converted to pixels with the screen density: at density 2.0 the
		// 320x50 banner box is 640x100 px.
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		if (mLvdoAdSize == LVDOAdSize.BANNER) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Math.round(320 * dm.density),
					Math.round(50 * dm.density));
			// The banner is centred in its parent.
			lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			inMobibanner.setLayoutParams(lp);
		} else if (mLvdoAdSize == LVDOAdSize.IAB_MRECT || mLvdoAdSize == LVDOAdSize.INVIEW_LEADERBOARD) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Math.round(320 * dm.density),
					Math.round(250 * dm.density));
			lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			inMobibanner.setLayoutParams(lp);
		}
		InMobiBannerAdListener inMobiBannerAdListener = new InMobiBannerAdListener(this, mPartner, mBannerListener);
		inMobibanner.setListener(inMobiBannerAdListener);
		HashMap<String, String> extras = new HashMap<String, String>();
		extras.put("tp", "c_elmelia");
		extras.put("tp-ver", mLvdoAdRequest.getAppVersion());
		inMobibanner.setExtras(extras);
		Log.d(TAG,
				"Location.." + mLvdoAdRequest.getLocation() + "..Gender.." + getGender() + "..Age.."
						+ mLvdoAdRequest.getAge() + "..Ethinicty.." + getEthinicity() + "..Birthdate.."
						+ getBirthdate() + "..Age Group.." + getAgeGroup() + "..Interests.." + mLvdoAdRequest.getCategory()
						+ "..extras.." + mLvdoAdRequest.getAppName() + ".." + mLvdoAdRequest.getAppVersion());
		inMobibanner.load();
	}

	@Override
	protected void showNativeAd() {
	}

	@Override
	protected void showPushdownAd() {
	}

	@Override
	protected void showPreRollAd() {
	}

	@Override
	protected void resume() {
	}

	@Override
	protected void pause() {
	}

	private InMobiSdk.Ethnicity getEthinicity() {
		// Matching is case-sensitive. Unrecognised strings and a null ethnicity map to OTHER.
		InMobiSdk.Ethnicity ethnicity = InMobiSdk.Ethnicity.OTHER;
		switch (mLvdoAdRequest.getEthnicity() != null ? mLvdoAdRequest.getEthnicity() : "") {
		case "asian":
			ethnicity = InMobiSdk.Ethnicity.ASIAN;
			break;
		case "africanamerican":
			ethnicity = InMobiSdk.Ethnicity.AFRICAN_AMERICAN;
			break;
		case "caucasian":
			ethnicity = InMobiSdk.Ethnicity.CAUCASIAN;
			break;
		case "hispanic":
			ethnicity = InMobiSdk.Ethnicity.HISPANIC;
			break;
		default:
			ethnicity = InMobiSdk.Ethnicity.OTHER;
			break;
		}
		return ethnicity;
	}

	private InMobiSdk.Gender getGender() {
		// Any value other than FEMALE, null included, is sent as MALE.
		InMobiSdk.Gender gender = InMobiSdk.Gender.MALE;
		// A null gender is replaced by UNKNOWN because switching on a null enum throws
		// NullPointerException; UNKNOWN then falls to the default branch.
		switch (mLvdoAdRequest.getGender() != null ? mLvdoAdRequest.getGender() : LVDOAdRequest.LVDOGender.UNKNOWN) {
		case FEMALE:
			gender = InMobiSdk.Gender.FEMALE;
			break;
		case MALE:
			gender = InMobiSdk.Gender.MALE;
			break;
		default:
			gender = InMobiSdk.Gender.MALE;
		}
		return gender;
	}

	private int getBirthdate() {
		// The year of birth: the birthday is formatted as yyyy and parsed as an int, e.g. 1990.
		// Without a birthday it is 0.
		if (mLvdoAdRequest.getBirthday() == null) {
			return 0;
		}
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy");
		String date = simpleDateFormat.format(mLvdoAdRequest.getBirthday());
		return Integer.parseInt(date);
	}

	private InMobiSdk.AgeGroup getAgeGroup() {
		// Without a birthday there is no age group.
		if (mLvdoAdRequest.getBirthday() == null) {
			return null;
		}
		InMobiSdk.AgeGroup ageGroup = InMobiSdk.AgeGroup.BELOW_18;
		Date dNow = new Date();
		// Age is the elapsed milliseconds since the birthday divided by 3.156E10, about the
		// milliseconds in a 365.25-day year, then floored: 6.0E11 ms gives 19.01, age 19, which is
		// BETWEEN_18_AND_20.
		long diff = dNow.getTime() - mLvdoAdRequest.getBirthday().getTime();
		double diffInYears = diff / 3.156E10;
		int age = (int) Math.floor(diffInYears);
		// The bands are contiguous: under 18, 18 to 20, 21 to 24, 25 to 34, 35 to 54, and anything
		// from 55 up falls through to ABOVE_55.
		if (age < 18) {
			ageGroup = InMobiSdk.AgeGroup.BELOW_18;
		} else if (age >= 18 && age <= 20) {
			ageGroup = InMobiSdk.AgeGroup.BETWEEN_18_AND_20;
		} else if (age >= 21 && age <= 24) {
			ageGroup = InMobiSdk.AgeGroup.BETWEEN_21_AND_24;
		} else if (age >= 25 && age <= 34) {
			ageGroup = InMobiSdk.AgeGroup.BETWEEN_25_AND_34;
		} else if (age >= 35 && age <= 54) {
			ageGroup = InMobiSdk.AgeGroup.BETWEEN_35_AND_54;
		} else {
			ageGroup = InMobiSdk.AgeGroup.ABOVE_55;
		}
		return ageGroup;
	}
}
