/*
 * Extracts the errorCode and errorReason texts from an error ad response with an XML pull parser
 * and returns them in an LVDOErrorData.
 */
package com.elmelia.ads.lw;

import android.util.Log;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class LVDOAdParser {
    private static final String TAG = "LVDOAdParser";

    /**
     * Malformed XML throws XmlPullParserException; LVDOAdFetcherTask.validateAd catches it and
     * reports INTERNAL_ERROR.
     */
    public static LVDOErrorData parseError(final String strParseXML)
            throws XmlPullParserException, IOException {
        LVDOErrorData errorData = new LVDOErrorData();
        // Holds the name of the element whose text is being read; resetting it at every end tag
        // keeps text after a closing tag from matching.
        String strTemp = null;
        final XmlPullParserFactory factory = XmlPullParserFactory
                .newInstance();
        // With namespace awareness on, getName returns the local name without any prefix.
        factory.setNamespaceAware(true);
        final XmlPullParser xpp = factory.newPullParser();

        xpp.setInput(new StringReader(strParseXML));
        int eventType = xpp.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {

                case XmlPullParser.START_TAG:
                    try {
                        strTemp = xpp.getName();

                    } catch (Exception e) {
                        Log.e(TAG, "Exception : " + e.getMessage());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    strTemp = null;
                    break;
                case XmlPullParser.TEXT:
                    // Names match case-insensitively; if an element repeats, its last text wins,
                    // and a missing element leaves that field unset.
                    if ("errorCode".equalsIgnoreCase(strTemp)) {
                        errorData.setErrorCode(xpp.getText());
                    } else if ("errorReason".equalsIgnoreCase(strTemp)) {
                        errorData.setErrorMessage(xpp.getText());
                    }
                    break;
                default:
                    break;

            }
            eventType = xpp.next();

        }
        return errorData;
    }
}
