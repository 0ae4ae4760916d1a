package com.elmelia.ads.lw.mraid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;

/**
 * WebView that shows an ad creative with the MRAID script.
 */
@SuppressLint({ "SetJavaScriptEnabled", "ViewConstructor" })
public class ELMELIAMraidView extends WebView {

	public ELMELIAMraidView(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
	}

	/**
	 * Runs the script in the page.
	 */
	public void injectJavaScript(String js) {
		loadUrl("javascript:" + js);
	}

	public void injectJavascript(String js) {
		injectJavaScript(js);
	}
}
