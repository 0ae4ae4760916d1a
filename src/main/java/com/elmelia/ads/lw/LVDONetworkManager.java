package com.elmelia.ads.lw;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Internal Class to handle network operation for AdServer.
 */
public class LVDONetworkManager {
	private static final String		TAG				= "LVDONetworkManager";

	private static final String		CONTENT_TYPE	= "Content-Type";
	private static final String		APP_ENCODED		= "application/x-www-form-urlencoded";
	private static final String		HTTP_POST		= "POST";
	private static final String		HTTP_GET		= "GET";

	/**
	 * Both timeouts are in milliseconds, so each is 90 seconds.
	 */
	private static final int		TIMEOUT_READ	= 90000;
	private static final int		TIMEOUT_CONN	= 90000;

	
	/**
	 * Does a HTTP get on parameter url and returns InputStream
	 * 
	 * @param url
	 *            URL for get request.
	 * @return InputStream http InputStream response object.
	 * @throws IOException
	 *             Exception
	 */
	public static InputStream doGet(String url) throws IOException {
		// Returns null when the response has no body. The caller owns the returned stream and must
		// close it.
		InputStream is = null;

		HttpGet httpget = new HttpGet(url);

		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT_CONN);
		HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_READ);
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);

		HttpResponse resp = httpClient.execute(httpget);
		Log.d(TAG, "HTTP RES CODE : " + resp.getStatusLine().getStatusCode());
		HttpEntity entity = resp.getEntity();

		if (entity != null) {
			is = entity.getContent();
		}

		return is;
	}

	/**
	 * Checks whether the network is accessible or not.
	 * 
	 * @param context
	 *            application context
	 * @return true if internet available else false
	 */
	public static boolean isInternetAvailable(Context context) {
		boolean result = false;
		// With no active network this gives null, so the method returns false.
		final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		result = activeNetwork != null && activeNetwork.isConnected();

		return result;
	}
	
	/**
	 * Get current Network type of device
	 * @param context application context
	 * @return carrier or wifi based on connection type, unknown otherwise
	 */
	public static String getNetworkType(Context context) {
		String nType = "unknown";
		ConnectivityManager cm =  (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo niWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo niMobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Wi-Fi wins when both are available. Being available does not mean the network is
		// connected.
		if (niWifi != null && niWifi.isAvailable()) {
			nType = "wifi";
		} else if (niMobile != null && niMobile.isAvailable()) {
			nType = "carrier";
		}
		return nType;
	}
	

	/**
	 * Sends HttpRequest and returns the response for request.
	 * 
	 * @param sUrl
	 *            URL to request.
	 * @param http_method
	 *            HTTP method to use; GET is used when not POST.
	 * @param requestParameters
	 *            request parameters, used for the POST content length.
	 * @return String The data returned on successful request.
	 * @throws IOException
	 *             IOException
	 */
	public static String sendHttpRequest(String sUrl, NetworkHandler.HTTP_METHOD http_method, String requestParameters) throws IOException {
		
		Log.d(LVDOConstants.MEDIATION_TAG,"Http Request url is :->"+sUrl);
		HttpURLConnection urlConnection = null;
		String response = null;
		try {
			URL getUrl = new URL(sUrl);
			urlConnection = (HttpURLConnection) getUrl.openConnection();
			switch (http_method) {

			case GET:
				urlConnection.setRequestMethod(HTTP_GET);
				break;
			case POST:
				urlConnection.setDoOutput(true);
				urlConnection.setRequestMethod(HTTP_POST);
				// POST needs a non-null requestParameters. Its bytes in the platform default
				// charset are the body, and their count is declared as the fixed body length.
				urlConnection.setFixedLengthStreamingMode(requestParameters.getBytes().length);
				urlConnection.setRequestProperty(CONTENT_TYPE, APP_ENCODED);
				OutputStream out = urlConnection.getOutputStream();
				out.write(requestParameters.getBytes());
				out.close();
				break;

			default:
				urlConnection.setRequestMethod(HTTP_GET);
				break;
			}

			// The measured time covers connecting and reading the whole body.
			long startTime = System.currentTimeMillis();
			urlConnection.connect();

			BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
			String inputLine;
			StringBuilder tempResponse = new StringBuilder();
			// readLine drops line breaks, so a multi-line body comes back joined into one line.
			while ((inputLine = in.readLine()) != null)
				tempResponse.append(inputLine);
			in.close();

			long endTime = System.currentTimeMillis();
			long responseTime = endTime - startTime;
			response = tempResponse.toString();
			Log.d(TAG, "Response time:-> " + responseTime);

		}
		catch (MalformedURLException e) {
			Log.e(TAG, "MalformedURLException exception occurred:->" + e);
			// The exception is logged here and then rethrown unchanged.
			throw (e);
		}
		catch (IOException e) {
			Log.e(TAG, "IOException exception occurred:->" + e);
			throw (e);
		}
		finally {
			if (urlConnection != null) {
				// The code is kept in a shared static field, so it holds the code of whichever
				// request finished last. This step is skipped for a malformed URL, since no
				// connection exists then. A request that failed has no code to read, and its own
				// error is the one thrown.
				try {
					LVDOConstants.mResponseCode = urlConnection.getResponseCode();
					Log.d(TAG, "Response code...." + LVDOConstants.mResponseCode);
				} catch (IOException e) {
					Log.e(TAG, "IOException exception occurred:->" + e);
				}
				urlConnection.disconnect();
			}
		}
		return response;
	}

	/**
	 * Sends the HttpRequest on a worker thread and waits until it has finished.
	 * 
	 * @param sUrl
	 *            URL to request.
	 * @param http_method
	 *            HTTP method to use.
	 * @param requestParameters
	 *            request parameters.
	 */
	public static void executeTracking(final String sUrl, final NetworkHandler.HTTP_METHOD http_method, final String requestParameters) {
		// Runs one task on a fresh pool. Shutdown lets the task finish, and the loop below spins
		// the calling thread until it has. So this call returns only after the request completes
		// or fails.
		ExecutorService executor = Executors.newFixedThreadPool(5);
		executor.execute(new Runnable() {

			@Override
			public void run() {
				try {
					sendHttpRequest(sUrl, http_method, requestParameters);
				}
				catch (IOException e) {
					// Failures are only logged and never reach the caller.
					Log.e(TAG, e.getMessage());
				}
			}
		});
		executor.shutdown();
		while (!executor.isTerminated()) {}
	}
}
