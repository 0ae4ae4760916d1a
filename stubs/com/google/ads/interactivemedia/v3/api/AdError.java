// Stand-in for Google IMA v3's AdError: a message and an error code.
package com.google.ads.interactivemedia.v3.api;

public class AdError extends Exception {
    public AdError(String message) {
        super(message);
    }

    public String getErrorCode() {
        return "NO_ADS";
    }
}
