// Stand-in for the InMobi SDK's InMobiSdk: init and targeting do nothing.
package com.inmobi.sdk;

import android.content.Context;
import android.location.Location;

public class InMobiSdk {
    public enum LogLevel { DEBUG }

    public enum Gender { MALE, FEMALE }

    public enum Ethnicity { OTHER, ASIAN, AFRICAN_AMERICAN, CAUCASIAN, HISPANIC }

    public enum AgeGroup { BELOW_18, BETWEEN_18_AND_20, BETWEEN_21_AND_24, BETWEEN_25_AND_34, BETWEEN_35_AND_54, ABOVE_55 }

    public static void setLogLevel(LogLevel level) {
    }

    /**
     * Ignores the account ID and starts nothing, as do the setters below, unlike InMobi's SDK.
     */
    public static void init(Context context, String accountId) {
    }

    public static void setLocation(Location location) {
    }

    public static void setGender(Gender gender) {
    }

    public static void setAge(int age) {
    }

    public static void setEthnicity(Ethnicity ethnicity) {
    }

    public static void setYearOfBirth(int yearOfBirth) {
    }

    public static void setAgeGroup(AgeGroup ageGroup) {
    }

    public static void setInterests(String interests) {
    }
}
