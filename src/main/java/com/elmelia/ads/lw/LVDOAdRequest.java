/*
 * Holds the targeting values a publisher sets before loading an ad. Every field starts as null and
 * stays null until its setter runs. The setters keep the objects they are given as they are, so a
 * set, list or Date changed later by the caller changes this request too. Three nested enums give
 * the error codes, the gender and the placement.
 */
package com.elmelia.ads.lw;

import android.location.Location;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Optional targeting information sent with a banner or interstitial request.
 */
public class LVDOAdRequest {

	/**
	 * Error codes of an ad request.
	 */
	public enum LVDOErrorCode {
		/**
		 * LVDOAdUtil turns these into LVDOStatus and LVDOMeasure with valueOf(name()). A constant
		 * added or renamed here without a match of the same name in both of those enums throws
		 * IllegalArgumentException when it is mapped.
		 */
		INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
	}

	/**
	 * LVDOAdUtil puts the gender into the targeting JSON with putOpt, so a null gender leaves the
	 * "gender" key out.
	 */
	public enum LVDOGender {
		MALE, FEMALE, UNKNOWN
	}

	/**
	 * Placement of the ad; prints as its numeric code.
	 */
	public enum LVDOAdPosition {
		/**
		 * The code is the ordinal, so order matters: UNKNOWN prints "0", ABOVE_THE_FOLD "1",
		 * DEPRECATED "2" and FULL_SCREEN "7". Inserting or reordering constants changes the codes
		 * sent; DEPRECATED keeps slot 2 taken.
		 */
		UNKNOWN, ABOVE_THE_FOLD, DEPRECATED, BELOW_THE_FOLD, HEADER, FOOTER, SIDEBAR, FULL_SCREEN;

		@Override
		public String toString() {
			return String.valueOf(ordinal());
		}
	}

	private Set<String> testDevices;
	/**
	 * Each PARTNERS value prints as the partner name the server uses, for example MOPUB as
	 * "moPub".
	 */
	private List<LVDOConstants.PARTNERS> partnerNames;
	/**
	 * Age is kept as text. Of these fields, age, category, ethnicity and maritalStatus go into the
	 * targeting JSON, and any that are null are left out of it.
	 */
	private String userAgent, age, category, appVersion, appName, ethnicity, maritalStatus;
	private String requester, appDomain, appBundle, appStoreUrl, publisherDomain;
	private Location location;
	private LVDOGender gender;
	private Date birthday;
	private LVDOAdPosition adPosition;

	/**
	 * The set is stored by reference and is not copied.
	 */
	public void setTestDevices(Set<String> testDevices) { this.testDevices = testDevices; }
	public List<LVDOConstants.PARTNERS> getPartnerNames() { return partnerNames; }
	public void setPartnerNames(List<LVDOConstants.PARTNERS> partnerNames) { this.partnerNames = partnerNames; }
	public String getUserAgent() { return userAgent; }
	public void setUserAgent(String userAgent) { this.userAgent = userAgent; }
	public Location getLocation() { return location; }
	public void setLocation(Location location) { this.location = location; }
	public String getAge() { return age; }
	public void setAge(String age) { this.age = age; }
	public String getCategory() { return category; }
	public void setCategory(String category) { this.category = category; }
	public String getAppVersion() { return appVersion; }
	public void setAppVersion(String appVersion) { this.appVersion = appVersion; }
	public String getAppName() { return appName; }
	public void setAppName(String appName) { this.appName = appName; }
	public String getEthnicity() { return ethnicity; }
	public void setEthnicity(String ethnicity) { this.ethnicity = ethnicity; }
	public LVDOGender getGender() { return gender; }
	public void setGender(LVDOGender gender) { this.gender = gender; }
	public Date getBirthday() { return birthday; }
	public void setBirthday(Date birthday) { this.birthday = birthday; }
	public String getMaritalStatus() { return maritalStatus; }
	public void setMaritalStatus(String maritalStatus) { this.maritalStatus = maritalStatus; }
	public String getRequester() { return requester; }
	public void setRequester(String requester) { this.requester = requester; }
	public String getAppDomain() { return appDomain; }
	public void setAppDomain(String appDomain) { this.appDomain = appDomain; }
	public String getAppBundle() { return appBundle; }
	public void setAppBundle(String appBundle) { this.appBundle = appBundle; }
	public String getAppStoreUrl() { return appStoreUrl; }
	public void setAppStoreUrl(String appStoreUrl) { this.appStoreUrl = appStoreUrl; }
	public String getPublisherDomain() { return publisherDomain; }
	public void setPublisherDomain(String publisherDomain) { this.publisherDomain = publisherDomain; }
	public LVDOAdPosition getAdPosition() { return adPosition; }
	public void setAdPosition(LVDOAdPosition adPosition) { this.adPosition = adPosition; }
}
