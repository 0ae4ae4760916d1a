package com.elmelia.ads.mp.bridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;

/**
 * WebView with JavaScript on; it runs the VAST's BluekaiTag script without being shown.
 */
public class MVDOWebView extends WebView {

	@SuppressLint("SetJavaScriptEnabled")
	public MVDOWebView(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
	}
}
