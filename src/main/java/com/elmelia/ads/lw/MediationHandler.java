/*
 * Turns the JSON reply of a GET request made through NetworkHandler into a MediationResponse
 * holding an auction id, a tracking URL, a tracker and a list of Partner entries. The constructor
 * fixes the method and operation code and passes the URL and body to the base class. parseResponse
 * overrides the base hook: it takes the response text and a WebServiceResult to fill. That result
 * receives either the parsed response or an error state.
 */
package com.elmelia.ads.lw;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediationHandler extends NetworkHandler {

	private static final String LOG_TAG = LVDOConstants.MEDIATION_TAG;
	private static final String TAG = "MediationHandler";

	protected MediationHandler(HandlerInf handlerInf, String url,
			String reqBody) {
		// Always a GET with 5000 as the operation code; reqBody is passed through unchanged.
		super(handlerInf, HTTP_METHOD.GET, url, 5000, reqBody);
		Logger.d("Test Logs","First Request To ELMELIA Server(GetConfig)");
	}

	@Override
	void parseResponse(String responseString, WebServiceResult webServiceResult) {
		if (responseString != null) {
			try {
				Logger.v(LOG_TAG, "Start parsing response..");
		    	
				MediationResponse mediationResponse = new MediationResponse();
				
				JSONObject jsonObj = new JSONObject(responseString);
				
				// auction_id, trk_url, tracker and partners are required: getString and
				// getJSONArray throw JSONException when a key is missing, which abandons the whole
				// parse.
				String auctionId = jsonObj.getString(AUCTION_ID);
				mediationResponse.setAuctionId(auctionId);
				
				String trkUrl = jsonObj.getString(TRK_URL);
                
				mediationResponse.setTrkUrl(trkUrl);

                String tracker = jsonObj.getString(TRACKER);

                mediationResponse.setTracker(tracker);
				// For Partners
				JSONArray adPartnersJsonArr = jsonObj.getJSONArray(PARTNERS);

				ArrayList<Partner> adPartners = new ArrayList<Partner>();

				// looping through all partners
				for (int i = 0; i < adPartnersJsonArr.length(); i++) {
					Partner adPartner = new Partner();

					JSONObject jPartner = adPartnersJsonArr.getJSONObject(i);

					// Storing each json item in variable
					if (jPartner.has(PARTNER_ID)) {
						String partnerId = jPartner.getString(PARTNER_ID);
						adPartner.setPartnerId(partnerId);
					}
					if (jPartner.has(ACCOUNT_ID)) {
						String accountId = jPartner.getString(ACCOUNT_ID);
						adPartner.setAccountId(accountId);
					}
					if (jPartner.has(ADUNIT_ID)) {
						String adunitId = jPartner.getString(ADUNIT_ID);
						adPartner.setAdunitId(adunitId);
					}
					if (jPartner.has(ADURL)) {
						String adRequestURL = jPartner.getString(ADURL);
						adPartner.setAdURL(adRequestURL);
					}
					if (jPartner.has(PARTNER_NAME)) {
						String partner_name = jPartner.getString(PARTNER_NAME);
						adPartner.setPartner_name(partner_name);
					}
					if (jPartner.has(TYPE)) {
						String type = jPartner.getString(TYPE);
						adPartner.setType(type);
					}
					if (jPartner.has(URL)) {
						String url = jPartner.getString(URL);
						adPartner.setUrl(url);
					}
					if (jPartner.has(YIELD)) {
						String yield = jPartner.getString(YIELD);
						adPartner.setYield(yield);
					}
					// adding data to ad partners
					adPartners.add(adPartner);
				}

				mediationResponse.setPartners(adPartners);

				Log.d("Test Logs","Time Taken For Parsing..");
				webServiceResult.setResult(mediationResponse);

			} catch (JSONException e) {
				Log.e(TAG,
						"Invalid json Response from server, OR failed to convert json to object, "
								+ "  response:->" + responseString);
				webServiceResult
						.setOperationalCode(WebServiceResult.ERROR);
				webServiceResult.setErrorCode(LVDOAdRequest.LVDOErrorCode.INTERNAL_ERROR);
				webServiceResult.setException(e);
			}
		}
	}

	/**
	 * JSON key names read by parseResponse; they must match the response's field names exactly,
	 * including the camel-case adRequestURL.
	 */
	private static final String AUCTION_ID = "auction_id";
	private static final String TRK_URL = "trk_url";
	private static final String TRACKER = "tracker";
	private static final String PARTNER_ID = "partner_id";
	private static final String ACCOUNT_ID = "account_id";
	private static final String ADUNIT_ID = "adunit_id";
	private static final String ADURL = "adRequestURL";
	private static final String PARTNER_NAME = "partner_name";
	private static final String TYPE = "type";
	private static final String URL = "url";
	private static final String YIELD = "yield";
	private static final String PARTNERS = "partners";
}
