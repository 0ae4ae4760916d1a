/*
 * Fires tracker requests off the calling thread. execute starts a new thread for each call, and
 * that thread turns each argument into a tracker URL with MVDOUrlBuilder and sends a GET, ignoring
 * the responses.
 */
package com.elmelia.ads.mp;

import android.content.Context;

/*
 * Fires Tracker based on parameters
 * 
 */
public class MVDOTrackerTask {
    private static String LOG_TAG = MVDOTrackerTask.class.getSimpleName();
    private Context context;

    public MVDOTrackerTask(Context context) {
        this.context = context;
    }

    public void execute(final String... params) {
        // Uses a plain Thread rather than AsyncTask, so execute can be called from any thread and
        // nothing is delivered back to the caller.
        Thread t = new Thread( new Runnable(){
            public void run(){
                doInBackground(params);
            }
        });
        t.start();
    }
    protected Void doInBackground(String... params) {
        try {
            // Null params means no requests are sent. Each URL has its own try, so a failing
            // tracker is logged and the rest are still sent.
            if (params != null) {
                MVDOAdUtil.log(LOG_TAG, "params size: " + params.length);
                for (String url: params) {
                    try {
                        url = MVDOUrlBuilder.getTrackerURL(url, context);
                        MVDOAdUtil.log(LOG_TAG, "Calling tracker :" + url);
                        MVDONetworkManager.doGet(url);
                    } catch (Exception e) {
                        MVDOAdUtil.log(LOG_TAG, "Exception in firing tracker " +
                                (e == null ? "" : e.getMessage()));
                    }
                }
            }
        } catch (Exception e) {
            MVDOAdUtil.log(LOG_TAG, "Exception in firing tracker " +
                    (e == null ? "" : e.getMessage()));
        }
        return null;
    }
}
