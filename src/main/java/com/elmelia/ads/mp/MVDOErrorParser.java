/*
 * Pulls an error code and reason out of an XML error response into an MVDOErrorData. It walks the
 * pull-parser events and remembers the name of the element that is currently open, so that text
 * events can be matched to that element.
 */
package com.elmelia.ads.mp;

import android.util.Log;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MVDOErrorParser {
    private static final String TAG = "MVDOErrorParser";

    public static MVDOErrorData parseError(String response)
            throws XmlPullParserException, IOException {
        MVDOErrorData errorData = new MVDOErrorData();
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        // With namespace awareness on, getName returns the local name, so a prefixed errorCode
        // element still matches.
        factory.setNamespaceAware(true);
        XmlPullParser xpp = factory.newPullParser();

        xpp.setInput(new StringReader(response));
        int eventType = xpp.getEventType();
        
        String currentTag = null;

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
            case XmlPullParser.START_TAG:
                try {
                    currentTag = xpp.getName();
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
                break;
            case XmlPullParser.END_TAG:
                // Cleared at each end tag so that text between elements, such as whitespace after
                // </errorCode>, is not stored as a value.
                currentTag = null;
                break;
            case XmlPullParser.TEXT:
                // Names match case-insensitively; for <errorCode>401</errorCode><errorReason>Bad
                // key</errorReason> the result holds code "401" and message "Bad key". A missing
                // element leaves its setter uncalled.
                if ("errorCode".equalsIgnoreCase(currentTag)) {
                    errorData.setErrorCode(xpp.getText());
                } else if ("errorReason".equalsIgnoreCase(currentTag)) {
                    errorData.setErrorMessage(xpp.getText());
                }
            default:
                break;
            }
            eventType = xpp.next();
        }

        return errorData;
    }

}
