package com.elmelia.ads.lw;

import android.util.Log;

import java.io.IOException;

/**
 * This abstract class handles the request-response operations, i.e. this class actually
 * making request and received response and parse it.
 */

public abstract class NetworkHandler extends Thread {

    /**
     * Each handler runs one request on its own thread and delivers one result. Subclasses supply
     * the parsing.
     */
    private static final String TAG = "NetworkHandler";
    private HTTP_METHOD mHttpMethod;
    private final String mUrl;
    private final String mAdRequestParameters;
    private HandlerInf mHandlerInf;
    private final WebServiceResult mWebServiceResult = new WebServiceResult();

    //Hidden constructor, which takes following argument as parameter
    protected NetworkHandler(HandlerInf handlerInf, HTTP_METHOD method, String url, int operationCode, String parameter) {
      // Allows other objects to be aware of the success or failure of asynchronous operations
        mHandlerInf = handlerInf;
        mHttpMethod = method;
        mUrl = url;
        mAdRequestParameters = parameter;
        // The operation code is set at construction, so it returns with the result whatever the
        // outcome.
        mWebServiceResult.setPerformedOperationCode(operationCode);
    }

    @Override
    public void run() {
        super.run();
        getAdResponse();
        // The handler is called on this worker thread, not the main thread, so any view work must
        // be posted by the receiver.
        mHandlerInf.onResponseHandle(mWebServiceResult);
        // The handler is released after delivery, so it must not be needed afterwards.
        mHandlerInf = null;
    }

    //The enum to store the http request method i.e. POST and GET
    public enum HTTP_METHOD {
        GET,
        POST
    }

    //This method sends the http request and handles the received response
    public void getAdResponse() {
        //Verify the internet connection
        boolean checked = LVDONetworkManager.isInternetAvailable(mHandlerInf.getContext());

        if (checked) {
            Log.d("NetworkHandler", "Network is Available.");
            try {
                //Send HTTP Request and fetch the response
                String httpResponse = LVDONetworkManager.sendHttpRequest(mUrl, mHttpMethod, mAdRequestParameters);
                // The full response body is logged before parsing.
                Logger.d("Test Logs", "Received Response From First Request :-> " + httpResponse);
                //Parse the response , storing into the result object
                parseResponse(httpResponse, mWebServiceResult);
            } catch (IOException e) {
                //In case of error, set the error code in result object
                mWebServiceResult.setOperationalCode(WebServiceResult.ERROR);
                mWebServiceResult.setErrorCode(LVDOAdRequest.LVDOErrorCode.INTERNAL_ERROR);
                mWebServiceResult.setException(e);
            }
        } else {
            //In case of no network, set the error code in result object
            mWebServiceResult.setOperationalCode(WebServiceResult.ERROR);
            mWebServiceResult.setOperationalCode(WebServiceResult.ERROR_NETWORK_NOT_AVAILABLE);
            mWebServiceResult.setErrorCode(LVDOAdRequest.LVDOErrorCode.NETWORK_ERROR);
        }
    }

    /**
     * This method is package-private, so subclasses must live in this package.
     */
    abstract void parseResponse(String httpResponse, WebServiceResult result);
}
