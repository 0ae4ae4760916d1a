/*
 * Turns creative markup into a ready ELMELIAMraidView for the listener. requestMraidView rejects
 * empty markup, then installs a WebViewClient that turns every navigation into a close or a click.
 * It loads mraid.js followed by the creative and reports the view as loaded at once, on the
 * calling thread. When the page has finished loading, onPageFinished tells the page which native
 * features the app supports.
 */
package com.elmelia.ads.lw.mraid;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elmelia.ads.R;
import com.elmelia.ads.lw.LVDOAdSize;

import java.io.InputStream;
import java.util.Scanner;

/**
 * Makes the MRAID view for a creative: the page gets mraid.js (res/raw) first, then the creative.
 * The page calls back through "mraid://" URLs: "mraid://close" and "mraid://open?url=...". Any
 * other link the page follows counts as a click and opens outside.
 */
public class MraidDataHandler {

	private static final String TAG = "MraidDataHandler";
	private final String mHtml;
	private final LVDOAdSize mAdSize;
	private final boolean mIsInterstitial;
	private final Activity mActivity;
	/**
	 * Not final, because setMraidAdListner can replace it. It may be null, so each callback checks
	 * it first.
	 */
	private MraidAdListner mListener;

	public MraidDataHandler(String html, LVDOAdSize adSize, boolean isInterstitial, Activity activity, MraidAdListner listener) {
		mHtml = html;
		mAdSize = adSize;
		mIsInterstitial = isInterstitial;
		mActivity = activity;
		mListener = listener;
	}

	public void setMraidAdListner(MraidAdListner listener) {
		mListener = listener;
	}

	public void requestMraidView() {
		// Null or whitespace-only markup fails without creating any WebView.
		if (mHtml == null || mHtml.trim().isEmpty()) {
			if (mListener != null) mListener.onAdFailedToLoad("No creative");
			return;
		}
		final ELMELIAMraidView view = new ELMELIAMraidView(mActivity);
		view.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {
				Uri uri = Uri.parse(url);
				if ("mraid".equals(uri.getScheme()) && "close".equals(uri.getHost())) {
					if (mListener != null) mListener.onAdClosed(view);
					return true;
				}
				String target = "mraid".equals(uri.getScheme()) ? uri.getQueryParameter("url") : url;
				// The click is reported even when there is no valid target and nothing gets
				// opened.
				if (mListener != null) mListener.onAdClicked(view);
				if (target != null && MraidUtility.isValidUrl(target)) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
					// NEW_TASK lets the viewer start as a task of its own outside the ad's
					// activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mActivity.startActivity(intent);
				}
				// Always true, so the ad page never navigates away inside the view.
				return true;
			}

			@Override
			public void onPageFinished(WebView webView, String url) {
				MraidUtility.setSupportedServices(MraidUtility.canAppSupportedNativeFeature, mActivity, view);
			}
		});
		// The script comes first so the mraid object exists before any creative script runs.
		String html = "<script>" + readMraidJs() + "</script>" + mHtml;
		view.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
		Log.d(TAG, "MRAID view made, interstitial=" + mIsInterstitial + " size=" + mAdSize);
		// Loaded is reported right after loading starts, not when the page finishes.
		if (mListener != null) mListener.onAdLoaded(view);
	}

	private String readMraidJs() {
		InputStream is = mActivity.getResources().openRawResource(R.raw.mraid);
		// The "\\A" delimiter makes the whole stream one token; an empty resource has no token and
		// gives "".
		Scanner scanner = new Scanner(is, "UTF-8").useDelimiter("\\A");
		String js = scanner.hasNext() ? scanner.next() : "";
		scanner.close();
		return js;
	}
}
