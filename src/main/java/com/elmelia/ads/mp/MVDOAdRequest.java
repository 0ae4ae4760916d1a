package com.elmelia.ads.mp;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.elmelia.ads.lw.LVDOConstants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The MVDOAdRequest class is used to pass optional user targeting information
 * to help return better targeted ads.
 *
 * Test devices can be registered by calling {@link #addTestDevice(String)}.
 *
 */
public class MVDOAdRequest {

    /**
     * Constant used to identify requests made from the emulator. Simply call
     * <code>adRequest.addTestDevice(MVDOAdRequest.TEST_EMULATOR)</code> to
     * register the emulator as a test device.
     */
    public static final String TEST_EMULATOR = "emulator";
    
    private static String LOG_TAG = MVDOAdRequest.class.getSimpleName();

    /**
     * Gender used for targeting.
     */
    public enum MVDOGender {
    	/**
         * Indicates that the user is a male gender.
         */
    	MALE("Male"),

        /**
         * Indicates that the user is a female gender.
         */
        FEMALE("Female"),
        
        /**
         * Indicates that the user is a unknown gender.
         */
        UNKNOWN("Unknown");


        private String string;

        /**
         * The string is the text placed after "sex=" in getStringTargetParams.
         */
        private MVDOGender(String string) {
            this.string = string;
        }

        /**
         * This returns the targeting value, not the constant name, for example "Male" for MALE.
         */
        @Override
        public String toString() {
            return string;
        }
    }
    
    /**
     * Error codes of an ad request.
     */
    public enum MVDOErrorCode {    	
    	/**
         * The ad request was invalid.
         */
    	INVALID_REQUEST("Invalid Ad request. Check your API Key is valid or not."),
    	/**
         * The ad request was successfully made, but no ad was returned.
         */
    	NO_FILL("Ad request successful, but no ad returned due to lack of ad inventory."),
    	
    	/**
    	 * A network error occurred.
    	 */
    	NETWORK_ERROR("A network error occurred."),

    	/**
    	 * Something happened internally.
    	 */
    	INTERNAL_ERROR("There was an internal error.");
    	
    	private String description;
    	
    	MVDOErrorCode(String description) {
    		this.description = description;
    	}
    	
        /**
         * This returns the readable description, not the constant name.
         */
        @Override
        public String toString() {
            return description;
        }

    	
    }
    
    /**
     * This is the placement of the ad that is requested.
     * 
     */
    public enum MVDOAdPosition {    	
    	/**
         * Ad position is not known.
         */
    	UNKNOWN("0"),
    	
    	/**
         * Ad position is above the fold.
         */
    	ABOVE_THE_FOLD("1"),
    	
    	/**
         * Ad position is deprecated
         */
    	DEPRECATED("2"),
    	
    	/**
         * Ad position is below the fold
         */
    	BELOW_THE_FOLD("3"),
    	
    	/**
         * Ad position is header
         */
    	HEADER("4"),
    	
    	/**
         * Ad position is footer
         */
    	FOOTER("5"),
    	
    	/**
         * Ad position is side bar
         */
    	SIDEBAR("6"),
    	
    	/**
         * Ad position is full screen
         */
    	FULL_SCREEN("7");
    	
    	
    	private String string;

        /**
         * Each position maps to a numeric code held as a string, from "0" for UNKNOWN to "7" for
         * FULL_SCREEN.
         */
        private MVDOAdPosition(String string) {
        	this.string = string;
		}
        
        @Override
        public String toString() {
            return string;
        }
    	
    }

    /**
     * adPosition, userAgent, requester, the app and publisher fields, category and partnerNames
     * are not written by getStringTargetParams.
     */
    private MVDOAdPosition adPosition = null;
    private String userAgent;
    private String metro;
    private String currPostal;
    private String dmaCode;
    private String geo;
    private String age;
    private String maritalStatus;
    private String ethnicity;
    private String postalCode;
    private String requester;
    private String appDomain;
    private String appBundle;
    private String appName;
    private String appStoreUrl;
    private String category;
    private String publisherDomain;
    private Location location;
    

	private MVDOGender gender;
    private Date birthday;
    private Set<String> keywords;
    private Set<String> testDevices;

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getUserAgent() {
        return this.userAgent;
    }

    public MVDOAdPosition getAdPosition() {
        return this.adPosition;
    }
    
	public void setAdPosition(MVDOAdPosition  adPosition) {
		this.adPosition = adPosition;
	}

    public String getRequester() {
        return this.requester;
    }

    public void setRequester(String requester) {
        this.requester = requester;
    }

    public String getAppDomain() {
        return this.appDomain;
    }

    public void setAppDomain(String appDomain) {
        this.appDomain = appDomain;
    }

    public String getAppBundle() {
        return this.appBundle;
    }

    public void setAppBundle(String appBundle) {
        this.appBundle = appBundle;
    }

    public String getAppName() {
        return this.appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppStoreUrl() {
        return this.appStoreUrl;
    }

    public void setAppStoreUrl(String appStoreUrl) {
        this.appStoreUrl = appStoreUrl;
    }

    public String getCategory() {
        return this.category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPublisherDomain() {
        return this.publisherDomain;
    }

    public void setPublisherDomain(String publisherDomain) {
        this.publisherDomain = publisherDomain;
    }

    public String getEthnicity() {
        return this.ethnicity;
    }

    public void setEthnicity(String ethnicity) {
        this.ethnicity = ethnicity;
    }

    public String getPostalCode() {
        return this.postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCurrPostal() {
        return this.currPostal;
    }

    public void setCurrPostal(String currPostal) {
        this.currPostal = currPostal;
    }

    public String getDmaCode() {
        return this.dmaCode;
    }

    public void setDmaCode(String dmaCode) {
        this.dmaCode = dmaCode;
    }

    public String getGeo() {
        return this.geo;
    }

    public void setGeo(String geo) {
        this.geo = geo;
    }

    public String getMetro() {
        return this.metro;
    }

    public void setMetro(String metro) {
        this.metro = metro;
    }

    public String getAge() {
        return this.age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getMaritalStatus() {
        return this.maritalStatus;
    }

    public void setMaritalStatus(String maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    /**
     * Gets a set of keywords that describe this ad request.
     *
     * @return A set of keywords that describe this ad request, as set by
     *         previous calls to {@link #setKeywords(Set)}.
     */
    public Set<String> getKeywords() {
        return keywords;
    }

    /**
     * Sets a set of keywords that describe this ad request.
     */
    public MVDOAdRequest setKeywords(Set<String> keywords) {
        // The caller's set is stored by reference. Later addKeyword calls change that same set,
        // and fail if the set does not support add.
        this.keywords = keywords;

        return this;
    }

    /**
     * Adds a keyword to the set of keywords describing this ad request.
     *
     * @param keyword new keyword describing this ad request.
     * @return this MVDOAdRequest instance.
     */
    public MVDOAdRequest addKeyword(String keyword) {
        // Keywords stay null until the first add, and a null set leaves "keywords" out of the
        // target params.
        if (keywords == null) {
            keywords = new HashSet<String>();
        }

        keywords.add(keyword);

        return this;
    }

    /**
     * Adds a set of keywords to the set of keywords describing this ad
     * request.
     *
     * @param keywords new keywords describing this ad request.
     * @return this MVDOAdRequest instance.
     */
    public MVDOAdRequest addKeywords(Set<String> keywords) {
        // A null argument changes nothing. The set is not created if it is still null.
        if (keywords != null) {
            if (this.keywords == null) {
                this.keywords = new HashSet<String>();
            }

            this.keywords.addAll(keywords);
        }

        return this;
    }

    /**
     * Gets the gender as set by previous calls to {@link #setGender(MVDOGender)}.
     */
    public MVDOGender getGender() {
        return gender;
    }

    /**
     * Sets the gender used for targeting.
     */
    public MVDOAdRequest setGender(MVDOGender gender) {
        this.gender = gender;

        return this;
    }

    /**
     * Gets the birthday for which the ad request is made, as set by previous
     * calls to {@link #setBirthday(Date)}.
     */
    public Date getBirthday() {
        return birthday;
    }

    /**
     * Sets the birthday for which the ad request is being made.
     *
     * @param date The birthday for which this ad request is made.
     */
    public MVDOAdRequest setBirthday(Date date) {
        if (date == null) {
            this.birthday = null;
        } else {
            // The date is copied, so later changes to the caller's Date do not change this
            // request.
            this.birthday = new Date(date.getTime());
        }

        return this;
    }

    /**
     * Sets the birthday for which the ad request is being made.
     *
     * @param calendar The birthday for which this ad request is made.
     */
    public MVDOAdRequest setBirthday(Calendar calendar) {
        if (calendar == null) {
            this.birthday = null;
        } else {
            // This delegates to setBirthday(Date) so the stored value gets the same copy.
            setBirthday(calendar.getTime());
        }

        return this;
    }

    /**
     * Clears the birthday value of this ad request.
     */
    public MVDOAdRequest clearBirthday() {
        this.birthday = null;

        return this;
    }

    /**
     * Adds a test device to this ad request.
     *
     * @param deviceId the unique device id of the test device.
     * @return this MVDOAdRequest instance.
     */
    public MVDOAdRequest addTestDevice(String deviceId) {
        if (testDevices == null) {
            testDevices = new HashSet<String>();
        }

        testDevices.add(deviceId);

        return this;
    }

    /**
     * Gets the set of test device ids.
     *
     * @return The set of test device ids, as set by previous calls to
     *         {@link #setTestDevices(Set)}.
     */
    public Set<String> getTestDevices() {
        return testDevices;
    }

    /**
     * Sets a set of test devices to this ad request.
     *
     * @return this MVDOAdRequest instance.
     */
    public MVDOAdRequest setTestDevices(Set<String> testDevices) {
        // The set is stored by reference, as in setKeywords, and addTestDevice then writes into
        // it.
        this.testDevices = testDevices;

        return this;
    }

    /**
     * Determines whether or not the specific device has been registered as a
     * test device.
     *
     * @param context
     * @return <code>true</code> if this is a test device; <code>false</code> otherwise.
     */
    public boolean isTestDevice(Context context) {
        // With no test devices registered, the device id is never looked up.
        if (testDevices != null) {
            String deviceId = MVDOAdUtil.getDeviceId(context);

            // A device whose id cannot be read is never treated as a test device.
            return deviceId != null && testDevices.contains(deviceId);
        } else {
            return false;
        }
    }

    /**
     * Gets the location for this ad request as set by previous calls to
     * {@link #setLocation(Location)}.
     */
    public Location getLocation() {
        return location;
    }

    /**
     * Associates location information with this ad request.
     */
    public MVDOAdRequest setLocation(Location location) {
        this.location = location;

        return this;
    }


    /**
     * This stays null until setPartnerNames is called. The list is stored by reference.
     */
    private ArrayList<LVDOConstants.PARTNERS> partnerNames = null;

    public void setPartnerNames(ArrayList<LVDOConstants.PARTNERS> partnerNames) {
        this.partnerNames = partnerNames;
    }
    public ArrayList<LVDOConstants.PARTNERS> getPartnerNames() {
        return partnerNames;
    }
    
    
    
    /**
     * Builds the targeting string as "key=value|" pairs in a fixed order, skipping every field
     * that is null. Each pair, the last included, ends with "|". If nothing is set the result is
     * an empty string. For example, gender MALE and the keyword set {"car"} give
     * "sex=Male|keywords=car|".
     */
    protected String getStringTargetParams() {      
		  String requestParams = "";
		  try {
	        if (getGender() != null) {
	        	// Plain assignment works here because sex is always the first pair.
	        	requestParams = "sex="+getGender().toString()+"|";
	        }
	        if (getBirthday() != null) {
	        	// Locale.ENGLISH keeps the yyyy-MM-dd digits in ASCII whatever the device locale
	        	// is.
	        	String dateOfBirth = new SimpleDateFormat("yyyy-MM-dd",  Locale.ENGLISH).format(getBirthday());
	        	requestParams += "birthday="+dateOfBirth+"|";
	        }
	        if (getLocation() != null) {
	        	// Both coordinates use Double's default text form. Latitude 12.5 and longitude
	        	// -3.25 give "latlong=12.5/-3.25|".
	        	requestParams += "latlong="+getLocation().getLatitude()+"/"+getLocation().getLongitude()+"|";
	        }
	        if (getKeywords() != null) {
	        	String strKeywords = "";
	        	// The words come out in HashSet iteration order, so their order in the string can
	        	// vary. An empty set gives "keywords=|".
	        	for (String word : getKeywords()) {
	        		if (strKeywords.equals("")) strKeywords = word;
	        		else strKeywords += ","+word;
	        	}
	        	requestParams += "keywords="+strKeywords+"|";
	        }
	        if (getTestDevices() != null) {
	        	String strTestDevices = "";
	        	// This is joined the same way as keywords. An empty set gives "test_devices=|".
	        	for (String device : getTestDevices()) {
	        		if (strTestDevices.equals("")) strTestDevices = device;
	        		else strTestDevices += ","+device;
	        	}
	        	requestParams += "test_devices="+strTestDevices+"|";
	        }
	        if (getAge() != null) {
	        	requestParams += "age="+getAge()+"|";
	        }
	        if (getMaritalStatus() != null) {
	        	requestParams += "maritalStatus="+getMaritalStatus()+"|";
	        }
	        if (getMetro() != null) {
	        	requestParams += "metro="+getMetro()+"|";
	        }
	        if (getEthnicity() != null) {
	        	requestParams += "ethnicity="+getEthnicity()+"|";
	        }
	        if (getPostalCode() != null) {
	        	requestParams += "postalcode="+getPostalCode()+"|";
	        }
	        if (getCurrPostal() != null) {
	        	requestParams += "currpostal="+getCurrPostal()+"|";
	        }
	        if (getDmaCode() != null) {
	        	requestParams += "dmacode="+getDmaCode()+"|";
	        }
	        if (getGeo() != null) {
	        	requestParams += "geo="+getGeo()+"|";
	        }
		  } catch (Exception e) {
			  // On any exception, the pairs appended so far are still logged and returned.
			  Log.e(LOG_TAG, e.getMessage() );
		  }
	    	// This log runs on every call, including after an exception.
	    	MVDOAdUtil.log(LOG_TAG, "AdRequest: target params =>" + requestParams );
	    	return requestParams;
	}


}
