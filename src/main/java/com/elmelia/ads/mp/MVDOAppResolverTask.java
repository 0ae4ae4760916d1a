/*
 * Resolves the app's ad configuration on a background thread from a developer API key passed as
 * the first execute argument, then reports the outcome. doInBackground checks connectivity, calls
 * fetchPlayList to download the resolver response into the shared static MVDOAppResolverData, and
 * copies embedded browser settings into static fields of MVDOConstants. Failures are recorded in
 * isInternetAvailable and isError, which onPostExecute reads on the UI thread to notify the ad
 * listener and the init listener. setInitCompleteListener must be called before execute, since
 * both the success path and the error path call that listener.
 */
package com.elmelia.ads.mp;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;

import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.xmlpull.v1.XmlPullParserException;

class MVDOAppResolverTask extends AsyncTask<String, Void, Void> {
	private static String LOG_TAG = MVDOAppResolverTask.class.getSimpleName();
	private Activity mActivity;
	private MVDOAdListener mAdlistener;
	private MVDOAd mAd;
	/**
	 * Starts true and is overwritten by the connectivity check in doInBackground; a connect or
	 * socket timeout also clears it, which makes onPostExecute report NETWORK_ERROR.
	 */
	private boolean isInternetAvailable = true;
	/**
	 * Set on every failure path (offline, missing ad URL, timeout, parse or other exception);
	 * onPostExecute turns it into a call to onError.
	 */
	private boolean isError = false;

	interface AdInitCompleteListener {
		void onInitComplete();
		void onError();
	}
	private AdInitCompleteListener mAdInitCompleteListener;
	
	public MVDOAppResolverTask(Activity activity, MVDOAd ad, MVDOAdListener adListener) {
		mAdlistener = adListener;
		mActivity = activity;
		mAd = ad;
	}
	
	protected void setInitCompleteListener(AdInitCompleteListener listener) {
		mAdInitCompleteListener = listener;
	}

	/**
	 * Fetches the playlist based on the app resolver url and populates the
	 * playlist hashmap
	 */
	private void fetchPlayList(String devAPIKey) {
		try {
			final String apResolverUrl = MVDOUrlBuilder.getAppResolverUrl(devAPIKey, mActivity);
			Log.i(LOG_TAG, "Start fetching app resolver data...");
			Log.i(LOG_TAG, "App Resolver url: " + apResolverUrl);

			// Discards the entries from any earlier resolution before the new response is parsed
			// into the shared data.
			if (MVDOAppResolverData.mPlistHashMap != null) {
				MVDOAppResolverData.mPlistHashMap.clear();
				MVDOAppResolverData.mPlistHashMap = null;
			}

			MVDOAppResolverData.initialize(MVDONetworkManager.doGet(apResolverUrl));
			// The presence of the adURLMPSDK entry is the success test; onInitComplete is then
			// called on this background thread, not on the UI thread.
			String adURL = MVDOAppResolverData.getConfiguration("adURLMPSDK");
			if (adURL != null) {
				Log.i(LOG_TAG, "App Resolver request successful.");
				mAdInitCompleteListener.onInitComplete();
			} else {
				final String error;
				isError = true;
				// The response's error entry decides the code: exactly "Invalid API Key" maps to
				// INVALID_REQUEST, and anything else, including null, maps to INTERNAL_ERROR.
				error = MVDOAppResolverData.getConfiguration("error");
				Log.e(LOG_TAG, "Error: " + error);
				// Listener callbacks are posted to the UI thread because this method runs inside
				// doInBackground.
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						if (MVDOAppResolverTask.this.mAdlistener != null) {
							if (error != null && error.equals("Invalid API Key")) {
								MVDOAppResolverTask.this.mAdlistener.onFailedToReceiveAd(MVDOAppResolverTask.this.mAd,
										MVDOAdRequest.MVDOErrorCode.INVALID_REQUEST);
							} else
								MVDOAppResolverTask.this.mAdlistener.onFailedToReceiveAd(MVDOAppResolverTask.this.mAd,
										MVDOAdRequest.MVDOErrorCode.INTERNAL_ERROR);
						}
					}
				});
			}
		} catch (ConnectTimeoutException e) {
			// Timeouts do not notify the listener here; clearing this flag lets onPostExecute send
			// NETWORK_ERROR and then onError.
			isInternetAvailable = false;
			isError = true;
			MVDOAdUtil.log(LOG_TAG, "ConnectTimeoutException in AppResolverTask");
		} catch (SocketTimeoutException e) {
			isInternetAvailable = false;
			isError = true;
			MVDOAdUtil.log(LOG_TAG, "SocketTimeoutException in AppResolverTask");
		} catch (XmlPullParserException e) {
			isError = true;
			Log.e(LOG_TAG, " Fatal Validation Parser Error.");
			if (mAdlistener != null)
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						MVDOAppResolverTask.this.mAdlistener.onFailedToReceiveAd(MVDOAppResolverTask.this.mAd,
								MVDOAdRequest.MVDOErrorCode.INTERNAL_ERROR);
					}
				});
		} catch (Exception e) {
			isError = true;
			if (mAdlistener != null)
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						MVDOAppResolverTask.this.mAdlistener.onFailedToReceiveAd(MVDOAppResolverTask.this.mAd,
								MVDOAdRequest.MVDOErrorCode.INTERNAL_ERROR);
					}
				});
			MVDOAdUtil.log(LOG_TAG, "error in AppResolverTask: " + (e == null ? "" : e.getMessage()));
		}
	}

	@Override
	protected Void doInBackground(String... params) {
		isInternetAvailable = MVDONetworkManager.isInternetAvailable(mActivity);
		
		if (isInternetAvailable) {
			fetchPlayList(params[0]);
		} else {
			isError = true;
		}

		// Runs even after a failed fetch, reading whatever the shared data holds. Color.parseColor
		// throws IllegalArgumentException for a colour it cannot parse, and the catch then skips
		// only the remaining settings, so a title applied earlier is kept.
		try {
			final String title = MVDOAppResolverData.getConfiguration("embededBrowserSettings.text");
			if (title != null && !title.trim().equals("")) {
				MVDOConstants.titleTxt = title;
			}

			String textColor = MVDOAppResolverData.getConfiguration("embededBrowserSettings.textColor");
			if (textColor != null && !textColor.trim().equals("")) {
				MVDOConstants.txtColor = Color.parseColor(textColor);
			}

			String bgColor = MVDOAppResolverData.getConfiguration("embededBrowserSettings.bgColor");
			if (bgColor != null && !bgColor.trim().equals("")) {
				MVDOConstants.bgColor = Color.parseColor(bgColor);
			}
		} catch (Exception e) {
			MVDOAdUtil.log(LOG_TAG, "error to getting embededBrowserSettings");
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// Runs on the UI thread, so the listener is called directly. When offline, the listener
		// gets NETWORK_ERROR and, because isError is also set, the init listener gets onError as
		// well.
		if (!isInternetAvailable) {
			MVDOAdUtil.log(LOG_TAG, "network not available");
			Log.e(LOG_TAG, "Unable to get channel info: Internet connection appears to be offline");
			if (mAdlistener != null) {
				mAdlistener.onFailedToReceiveAd(mAd, MVDOAdRequest.MVDOErrorCode.NETWORK_ERROR);
			}
		}
		if (isError) 
			mAdInitCompleteListener.onError();
		
		super.onPostExecute(result);
	}
}
