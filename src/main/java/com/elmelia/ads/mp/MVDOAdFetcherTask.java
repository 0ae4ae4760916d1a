/*
 * Background task that downloads a VAST response, follows any chain of wrapper URLs, stores the
 * media file locally and hands the result to an ad on the UI thread. doInBackground runs
 * fetchAdHtml for the initial URL. The wrapper listener created inside fetchAdHtml writes the
 * wrapper URL into the shared vastWrapperUrl field, which the wrapper loop reads. Any exception
 * leaves the result null, and isNetworkAvailable separates a missing connection from other
 * failures when onPostExecute reports to the MVDOAdListener.
 */
package com.elmelia.ads.mp;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.elmelia.ads.lw.LVDOConstants;
import com.elmelia.ads.lw.LVDONetworkManager;
import com.elmelia.ads.lw.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Internal task used to fetch the VAST ad from the server.
 *
 */
class MVDOAdFetcherTask extends AsyncTask<String, Void, MVDOVastXmlParser> {

	private static String LOG_TAG = MVDOAdFetcherTask.class.getSimpleName();

	private MVDOAd mAd;
	private MVDOAdListener mAdlistener;
	private Activity mActivity;
	private MVDOVastXmlParser vastXmlParser;
	private String vastWrapperUrl;
	private MVDOErrorData errorData;
	private String tempPath;
	private boolean isNetworkAvailable = true;

	public MVDOAdFetcherTask(Activity activity, MVDOAd ad,
			MVDOAdListener adListener) {
		this.mAdlistener = adListener;
		this.mActivity = activity;
		this.mAd = ad;
	}

	/**
	 * Downloads one VAST document and wraps it in a parser. With MVDOConstants.isTestAdFetchURL
	 * set, the passed URL is ignored in favour of the fixed test URL, including for wrapper
	 * follow-ups.
	 */
	private MVDOVastXmlParser fetchAdHtml(String adFetchURL)
			throws IOException, XmlPullParserException {
		
		Log.i(LOG_TAG, "Ad fetch url: " + adFetchURL );

		adFetchURL = (MVDOConstants.isTestAdFetchURL) ? MVDOConstants.URL_AD_FETCHER
				: adFetchURL;

		Logger.d(LVDOConstants.MEDIATION_TAG, "Requesting ad for Elmelia Server");
		InputStream is = LVDONetworkManager.doGet(adFetchURL);
		String response = MVDOAdUtil.getStringFromIs(is);
		MVDOVastXmlParser vastParser = null;
		if (validateError(response))
			vastParser = new MVDOVastXmlParser(mActivity,
					new MVDOVastXmlParser.VASTWrapperListener() {

						@Override
						public void onVASTWrapperFound(String fetchUrl) {
							MVDOAdUtil.log(LOG_TAG, "wrapper url: " + fetchUrl);
							vastWrapperUrl = fetchUrl;
						}
					}, response);
		return vastParser;
	}

	@Override
	protected MVDOVastXmlParser doInBackground(String... params) {
		MVDOVastXmlParser result = null;

		try {

			if (MVDONetworkManager.isInternetAvailable(mActivity)) {
				
				vastXmlParser = fetchAdHtml(params[0]);
				
				// Entered only when the first response named a wrapper URL. Each pass fetches
				// vastWrapperUrl, which each new parser's listener may update, and attaches the
				// nested parser to the root, so the whole chain is collected in the top-level
				// parser. The loop ends when a fetch returns null or a parser without a wrapper.
				if (vastWrapperUrl != null && !vastWrapperUrl.equals("")) {
					MVDOVastXmlParser vastWrapperXmlParser = vastXmlParser;
					
					while ( vastWrapperXmlParser != null && vastWrapperXmlParser.hasWrapper()) {					
						MVDOAdUtil.log(LOG_TAG, "inside vastWrapperXmlParser.hasWrapper()");
						
						vastWrapperXmlParser = fetchAdHtml(vastWrapperUrl);
						
						if(vastWrapperXmlParser != null)
							vastXmlParser.addWrapper(vastWrapperXmlParser);
					}
				}
				
				// The media file is fetched only when parsing yielded a URL; otherwise tempPath
				// stays null and is passed through to doAfterFetchAd as is.
				if(vastXmlParser != null && vastXmlParser.getMediaFileUrl() != null)
					tempPath = MVDOAdUtil.getDataSource(vastXmlParser.getMediaFileUrl(),mActivity);
				
				
				MVDOAdUtil.log(LOG_TAG, "done vast parsing");
				
				result = vastXmlParser;

			} else {
				// Marks the case that onPostExecute reports as NETWORK_ERROR; result stays null.
				isNetworkAvailable = false;
			}

		} catch (ConnectTimeoutException e) {
			// Timeouts, parse errors and any other exception are only logged. result is still null
			// because it is assigned only after all fetching succeeds, and onPostExecute reports
			// that as INTERNAL_ERROR.
			vastXmlParser = null;
			Log.e(LOG_TAG, "Response timed out, during fetching ad.");
			MVDOAdUtil.log(LOG_TAG,
					"ConnectTimeoutException in AdFetcherTask");
		} catch (SocketTimeoutException e) {
			vastXmlParser = null;
			Log.e(LOG_TAG, "Response timed out, during fetching ad.");
			MVDOAdUtil.log(LOG_TAG,
					"SocketTimeoutException in AdFetcherTask");
		}

		catch (XmlPullParserException e) {
			
			Log.e(LOG_TAG, " Parse Error: " + e.getMessage());
			vastXmlParser = null;
			
		}		
		catch (Exception e) {
			vastXmlParser = null;
			
			MVDOAdUtil.log(LOG_TAG,
					"error in AdFetcherTask: " + e.getMessage());
		} 
		
		return result;
	}

	/**
	 * Runs on the UI thread. In each outcome an MVDOMediaPlayer ad gets doAfterFetchAd before the
	 * listener is told: on success with the parser and temp path, on failure with nulls.
	 */
	@Override
	protected void onPostExecute(MVDOVastXmlParser result) {
		super.onPostExecute(result);

		if (isNetworkAvailable) {
			if (result != null) {

				if (mAd instanceof MVDOMediaPlayer)
					((MVDOMediaPlayer) mAd).doAfterFetchAd(result,
							tempPath);

				if (mAdlistener != null) {

					mAdlistener.onReceiveAd(mAd);
				}

			} else {
				if (mAd instanceof MVDOMediaPlayer) {
					((MVDOMediaPlayer) mAd).doAfterFetchAd(null, null);
				}

				MVDOAdUtil.log(LOG_TAG, "AdConfig retrieved null value");
				if (mAdlistener != null) {
					mAdlistener.onFailedToReceiveAd(mAd,
							MVDOAdRequest.MVDOErrorCode.INTERNAL_ERROR);
				}
			}
		} else {
			if (mAd instanceof MVDOMediaPlayer) {
				((MVDOMediaPlayer) mAd).doAfterFetchAd(null, null);
			}

			MVDOAdUtil.log(LOG_TAG, "network not available");
			if (mAdlistener != null) {
				mAdlistener.onFailedToReceiveAd(mAd,
						MVDOAdRequest.MVDOErrorCode.NETWORK_ERROR);
			}
		}
	}

	private boolean validateError(String response) {
		return true;
	}
}
