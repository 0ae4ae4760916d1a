/*
 * Fetches ad markup for an ElmeliaBanner or ElmeliaInterstitial off the UI thread and reports the
 * outcome to an LVDOAdListener on the UI thread. execute starts a low-priority thread that checks
 * connectivity and downloads the url, then posts onPostExecute to the activity. onPostExecute
 * validates the markup and either hands it to the ad's doAfterFetchAd and reports success, or
 * reports NETWORK_ERROR, INTERNAL_ERROR, INVALID_REQUEST or NO_FILL. cancel sets a flag that stops
 * the posted step from running.
 */
package com.elmelia.ads.lw;

import android.app.Activity;
import android.util.Log;

import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.Locale;

import org.apache.http.conn.ConnectTimeoutException;

class LVDOAdFetcherTask {

	private Thread t;
	private Activity mActivity;
	private LVDOAd mAd;
	private LVDOAdListener mAdListener;
	private LVDOAdSize mAdSize;
	private static String LOG_TAG = LVDOAdFetcherTask.class.getSimpleName();
	/**
	 * Cleared by doInBackground when there is no connection, so onPostExecute reports
	 * NETWORK_ERROR rather than INTERNAL_ERROR for the null result.
	 */
	private boolean isNetworkAvailable = true;
	/**
	 * Set by cancel and checked on the UI thread just before onPostExecute.
	 */
	private boolean isCancelled;
	private static final String TAG = "LVDOAdFetcherTask";

	public LVDOAdFetcherTask(Activity activity, LVDOAd ad, LVDOAdListener adListener, LVDOAdSize adSize) {
		mActivity = activity;
		mAd = ad;
		mAdListener = adListener;
		mAdSize = adSize;
	}

	private LVDOAdConfig fetchAdHtml(String url) {
		Log.i(LOG_TAG, "Ad fetch url: " + url);
		// Stays null on any exception, which onPostExecute reports as INTERNAL_ERROR; connect and
		// socket timeouts also record an AD_FETCH_TIMEOUT tracker event.
		LVDOAdConfig adConfig = null;
		try {
			Logger.d(LVDOConstants.MEDIATION_TAG, "Requesting ad for Elmelia Server");
			InputStream is = LVDONetworkManager.doGet(url);
			String adHtml = LVDOAdUtil.getStringFromIs(is);
			adConfig = new LVDOAdConfig();
			adConfig.setAdHtml(adHtml);
			// The ad is treated as MRAID when the markup carries an MRAID tag or the global
			// isAlwaysMraid flag is on.
			if (LVDOAdUtil.isMraidTag(adHtml) || LVDOConstants.isAlwaysMraid) {
				LVDOAdUtil.log(LOG_TAG, "MRAID supported Ad.");
				adConfig.setMraid(true);
			} else {
				LVDOAdUtil.log(LOG_TAG, "MRAID unsupported Ad.");
				adConfig.setMraid(false);
			}
			Log.i(LOG_TAG, "Ad fetch request successful.");
			LVDOAdUtil.log(LOG_TAG, "ads html data: " + adConfig.getAdHtml());
		} catch (ConnectTimeoutException ctoe) {
			Log.e(LOG_TAG, "Response timed out, during fetching ad.");
			LVDOAdUtil.log(LOG_TAG, "ConnectTimeoutException in AdFetcherTask");
			LVDOAdUtil.updateTracker(mAd, LVDOConstants.TrackerType.AD_FETCH_TIMEOUT, mActivity);
		} catch (SocketTimeoutException ste) {
			Log.e(LOG_TAG, "Response timed out, during fetching ad.");
			LVDOAdUtil.log(LOG_TAG, "SocketTimeoutException in AdFetcherTask");
			LVDOAdUtil.updateTracker(mAd, LVDOConstants.TrackerType.AD_FETCH_TIMEOUT, mActivity);
		} catch (Exception e) {
			Log.e(LOG_TAG, "Error during fetching ad.");
			LVDOAdUtil.log(LOG_TAG, "Error in AdFetcherTask: " + e.getMessage());
		}
		return adConfig;
	}

	protected LVDOAdConfig doInBackground(final String... params) {
		LVDOAdConfig lvdoAdConfig = null;
		if (LVDONetworkManager.isInternetAvailable(mActivity)) {
			// Only the first parameter is used, as the fetch url.
			lvdoAdConfig = fetchAdHtml(params[0]);
		} else {
			isNetworkAvailable = false;
		}
		return lvdoAdConfig;
	}

	protected void onPostExecute(LVDOAdConfig result) {
		// The banner's refreshing flag is cleared first, whatever the outcome.
		if (mAd instanceof ElmeliaBanner) {
			((ElmeliaBanner) mAd).mIsRefreshing = false;
		}

		if (isNetworkAvailable) {
			if (result != null) {
				// validateAd fires its own error callbacks, so an invalid ad gets no further
				// callback here.
				if (validateAd(result.getAdHtml())) {
					// An ad that is neither an ElmeliaBanner nor an ElmeliaInterstitial gets no
					// callback at all.
					if (mAd instanceof ElmeliaBanner) {
						((ElmeliaBanner) mAd).doAfterFetchAd(result);
						if (mAdListener != null) {
							mAdListener.onBannerLoadAdSuccess((ElmeliaBanner) mAd);
						}
					} else if (mAd instanceof ElmeliaInterstitial) {
						((ElmeliaInterstitial) mAd).doAfterFetchAd(result);
						if (mAdListener != null) {
							mAdListener.onInterstitialLoadAdSuccess((ElmeliaInterstitial) mAd);
						}
					}
				}
			} else {
				LVDOAdUtil.log(LOG_TAG, "AdConfig retrieved null value");
				callErrorListenerCallback(LVDOAdRequest.LVDOErrorCode.INTERNAL_ERROR);
			}
		} else {
			LVDOAdUtil.log(LOG_TAG, "network not available");
			callErrorListenerCallback(LVDOAdRequest.LVDOErrorCode.NETWORK_ERROR);
		}
	}

	private void callErrorListenerCallback(LVDOAdRequest.LVDOErrorCode errorCode) {
		if (mAdListener != null) {
			if (mAd instanceof ElmeliaBanner) {
				mAdListener.onBannerLoadAdFailed((ElmeliaBanner) mAd, errorCode);
			} else if (mAd instanceof ElmeliaInterstitial) {
				mAdListener.onInterstitialLoadAdFailed((ElmeliaInterstitial) mAd, errorCode);
			}
		}
	}

	private boolean validateAd(String html) {
		boolean isValid = false;
		// Matching is case-insensitive, and Locale.ENGLISH keeps lowercasing independent of the
		// device locale. Markup is valid if it has an xhtml ad element or an html tag in either
		// quote style, or in any form when isTestAdFetchURL is set.
		if (html.toLowerCase(Locale.ENGLISH).contains("<ad type='xhtml'>")
				|| html.toLowerCase(Locale.ENGLISH).contains("<ad type=\"xhtml\">")
				|| html.toLowerCase(Locale.ENGLISH).contains("<html>") || LVDOConstants.isTestAdFetchURL) {
			isValid = true;
			LVDOAdUtil.log(LOG_TAG, "Ad html is valid");
		} else if (html.toLowerCase(Locale.ENGLISH).contains("<ad type='error'>")
				|| html.toLowerCase(Locale.ENGLISH).contains("<ad type=\"error\">")) {
			try {
				// Error markup is parsed for its errorCode: 201 maps to INVALID_REQUEST, 203 to
				// NO_FILL, and any other code, a missing code or a parse failure to
				// INTERNAL_ERROR.
				LVDOErrorData errorData = LVDOAdParser.parseError(html);

				if ("201".equals(errorData.getErrorCode())) {
					LVDOAdUtil.log(LOG_TAG, "Ad html is not valid 201");
					callErrorListenerCallback(LVDOAdRequest.LVDOErrorCode.INVALID_REQUEST);
				} else if ("203".equals(errorData.getErrorCode())) {
					LVDOAdUtil.log(LOG_TAG, "Ad html is not valid 203");
					callErrorListenerCallback(LVDOAdRequest.LVDOErrorCode.NO_FILL);
				} else {
					LVDOAdUtil.log(LOG_TAG, "Ad html is not valid unknown");
					callErrorListenerCallback(LVDOAdRequest.LVDOErrorCode.INTERNAL_ERROR);
				}
			} catch (Exception e) {
				LVDOAdUtil.log(LOG_TAG, "Ad html is not valid exception");
				callErrorListenerCallback(LVDOAdRequest.LVDOErrorCode.INTERNAL_ERROR);
			}
		} else {
			// Markup that is neither a valid ad nor an error element is also reported as
			// INTERNAL_ERROR.
			LVDOAdUtil.log(LOG_TAG, "Ad html is not valid other");
			callErrorListenerCallback(LVDOAdRequest.LVDOErrorCode.INTERNAL_ERROR);
		}
		return isValid;
	}

	public void execute(final String... params) {
		t = new Thread(new Runnable() {
			@Override
			public void run() {
				final LVDOAdConfig result = doInBackground(params[0]);
				// The result is handed to the UI thread, so onPostExecute and the listener
				// callbacks run there, unless the request was cancelled by then.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!isCancelled) {
							onPostExecute(result);
						}
					}
				});
			}

		});
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
	}

	public void cancel(boolean mayInterruptIfRunning) {
		try {
			// The flag is set before interrupting, so a result posted later is discarded even if
			// the download itself keeps running.
			isCancelled = true;
			if (t != null) {
				// Interrupting does not remove an onPostExecute already posted to the UI thread;
				// isCancelled keeps it from running.
				t.interrupt();
			} else {
				Log.i(LOG_TAG, "Thread t is getting null");
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception : " + e.getMessage());
		}
	}
}
