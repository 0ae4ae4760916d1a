package com.elmelia.ads.mp;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/*
 * Holds the configuration values of the app resolver plist (nested dicts of strings).
 */
class MVDOAppResolverData {

	/**
	 * Root dict; it is published only when the closing plist tag is read.
	 */
	static HashMap<String, Object> mPlistHashMap;

	static void initialize(InputStream in) throws XmlPullParserException, IOException {
		if (in == null) return;
		XmlPullParser xpp = Xml.newPullParser();
		xpp.setInput(in, null);
		Stack<HashMap<String, Object>> dicts = new Stack<>();
		HashMap<String, Object> root = null;
		String key = null;
		for (int ev = xpp.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = xpp.next()) {
			if (ev == XmlPullParser.START_TAG) {
				String name = xpp.getName();
				if (name.equals("dict")) {
					HashMap<String, Object> dict = new HashMap<>();
					if (dicts.isEmpty()) root = dict;
					else dicts.peek().put(key, dict);
					dicts.push(dict);
				} else if (name.equals("key")) {
					key = xpp.nextText();
				} else if (name.equals("string") && !dicts.isEmpty()) {
					dicts.peek().put(key, xpp.nextText());
				}
			} else if (ev == XmlPullParser.END_TAG) {
				if (xpp.getName().equals("dict")) dicts.pop();
				else if (xpp.getName().equals("plist")) mPlistHashMap = root;
			}
		}
	}

	/**
	 * Dotted keys walk nested dicts: "a.b" reads "b" from the dict under "a". Null when absent.
	 */
	static synchronized String getConfiguration(String key) {
		Object o = mPlistHashMap;
		for (String k : key.split("\\.")) {
			o = (o instanceof HashMap) ? ((HashMap<?, ?>) o).get(k) : null;
		}
		return (o instanceof String) ? (String) o : null;
	}
}
