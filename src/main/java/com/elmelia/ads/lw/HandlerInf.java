package com.elmelia.ads.lw;

import android.content.Context;

/**
 * Web Service Result Handler
 */
public interface HandlerInf {

	/**
	 * Context used when the web service result is handled.
	 */
	Context getContext();

	/**
	 * Receives the result of a web service call.
	 */
	void onResponseHandle(WebServiceResult webServiceResult);

}
