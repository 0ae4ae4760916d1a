/*
 * Shows one MRAID banner inside a RelativeLayout and reports clicks and closes to an
 * LVDOAdListener. loadAd(String) starts an LVDOAdFetcherTask. doAfterFetchAd takes a fetched
 * LVDOAdConfig and builds an MraidDataHandler with this banner as its listener, and onAdLoaded
 * then puts the new web view in place and sets isReady. Once the banner is attached inside a
 * ScrollView or ListView, a scroll listener measures how much of it is visible. It then runs
 * resume or pause JavaScript in the web view, with extra in-view trackers for the leaderboard and
 * MRECT sizes. Window focus changes repeat the resume or pause check, and detaching cancels the
 * timer and any running fetch.
 */
package com.elmelia.ads.lw;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.elmelia.ads.lw.mraid.MraidAdListner;
import com.elmelia.ads.lw.mraid.MraidDataHandler;
import com.elmelia.ads.lw.mraid.ELMELIAMraidView;

import java.util.Timer;

@SuppressLint({ "NewApi", "ViewConstructor" })
public class ElmeliaBanner extends RelativeLayout implements LVDOAd, MraidAdListner{

	private static final String LOG_TAG = LVDOBannerAd.class.getSimpleName();
	private WebView mAdWebView;
	private Activity mActivity;
	private LVDOAdSize mAdSize;
	private String mAdUnitId;
	private LVDOAdListener mAdListener;
	private WebView mOldAdWebView;
	private Timer timer;
	// mIsRefreshing keeps loadAd(String) to one fetch at a time; nothing in this class reads
	// mIsRefresh.
	boolean mIsRefresh, mIsRefreshing;
	private LVDOAdConfig mAdConfig;
	private LVDOAdFetcherTask mAdFetcher;
	// Each banner has its own, so click() reaches this banner's listener.
	public DismissListener mDismissListener;
	// isReady is set by onAdLoaded and polled by the pause thread. isAdsGreaterThan50 and
	// isAdsLessThan50 flip together between the resume and pause paths, so each in-view tracker
	// runs once per change of visibility. The two FirstTime flags make the first pass through each
	// path skip its tracker.
	private boolean isReady, isSdkBoolforVisibilityFired, isSivTrackerFired, isAdsLessThan50, isAdsGreaterThan50,isAdsElseFirstTime, isAdsIfFirstTime;
	public MraidAdListner mraidAdListner;
	private String targetParams;
	private boolean isPresentScreenCall;
	private int adRefershTime;
	private View viewIsGreaterThan50;
	// Holds only the most recently registered scroll listener; the detach callback removes that
	// one from the detaching view's observer.
	private ViewTreeObserver.OnScrollChangedListener mScrollChangedListener;
	private static final String TAG = "ElmeliaBanner";


	public ElmeliaBanner(Activity activity, LVDOAdSize adSize,
			String publisherId) {
		super(activity);
		setViewLayoutParams();
		mActivity = activity;
		mAdUnitId = publisherId;
		mAdSize = adSize;
		mDismissListener = new DismissListener();
		Logger.d(LVDOConstants.MEDIATION_TAG, "Elmelia Banner is initialized");
		LVDOAdUtil.initializeSDK(mAdUnitId, activity);
		// A scroll listener is registered on every attach and removed on detach. The attached view
		// is kept for the focus check.
		addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
			@Override
			public void onViewDetachedFromWindow(View v) {
				v.getViewTreeObserver().removeOnScrollChangedListener(mScrollChangedListener);
			}

			@Override
			public void onViewAttachedToWindow(View v) {
				setViewListener(v);
				viewIsGreaterThan50 = v;
			}
		});
	}

	
	// Sizes the web view to the ad size scaled by screen density. Example: a 320x50 ad at density
	// 2.0 on a 1080-pixel-wide screen gives a 640x100 view and adLeft (1080 - 640) / 2 = 220. If
	// the web view already has layout params and adjustPercentage is false, its current height is
	// kept. Before an ad has loaded mAdWebView is null, and the resulting exception is caught and
	// logged.
	private void setLayoutParams(boolean adjustPercentage){

		try {
			final DisplayMetrics metrics = getContext().getResources()
					.getDisplayMetrics();
			final float density = metrics.density;
			float deviceWidth = metrics.widthPixels;
			LVDOAdUtil.log(LOG_TAG, "deviceWidth: " + deviceWidth);
			// adLeft is negative when the ad is wider than the screen; the margin below is applied
			// only when it is positive.
			float adLeft = ((deviceWidth - (mAdSize.getWidth() * density)) / 2.0f);
			ViewGroup.LayoutParams layoutParams = mAdWebView.getLayoutParams();
			FrameLayout.LayoutParams frameLayoutParams = null;
			RelativeLayout.LayoutParams relativeLayoutParams = null;
			int height = (int) (mAdSize.getHeight() * density);

			if (layoutParams != null && !adjustPercentage) {
				height = mAdWebView.getLayoutParams().height;
				layoutParams.height = height;
				ViewParent parent = mAdWebView.getParent();

				// A FrameLayout parent can't centre by rule, so the web view is offset by a left
				// margin instead.
				if (parent instanceof FrameLayout) {
					frameLayoutParams = new FrameLayout.LayoutParams(
							(int) (mAdSize.getWidth() * density), height);

					if (adLeft > 0) {
						frameLayoutParams.setMargins((int) adLeft, 0, 0, 0);
					}
					mAdWebView.setLayoutParams(frameLayoutParams);
				} else {
					relativeLayoutParams = new RelativeLayout.LayoutParams(
							(int) (mAdSize.getWidth() * density), height);
					relativeLayoutParams.addRule(CENTER_HORIZONTAL,
							RelativeLayout.TRUE);
					mAdWebView.setLayoutParams(relativeLayoutParams);
				}
			} else {
				relativeLayoutParams = new RelativeLayout.LayoutParams(
						(int) (mAdSize.getWidth() * density), height);
				relativeLayoutParams.addRule(CENTER_IN_PARENT,
						RelativeLayout.TRUE);

				mAdWebView.setLayoutParams(relativeLayoutParams);
			}

			// Only a RelativeLayout parent gets new params for the banner itself: full width, with
			// the same height as the web view.
			if (getParent() instanceof RelativeLayout) {
				relativeLayoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, height);
				setLayoutParams(relativeLayoutParams);
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception : "+e.getMessage());
		}
	}

	// Default params used from the constructor before the banner is placed anywhere: full width,
	// height wrapping the ad.
	private void setViewLayoutParams(){
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		setLayoutParams(params);
		setBackgroundColor(Color.WHITE);
	}

    @Override
    public void loadAd(LVDOAdRequest adRequest) {

    }

	// Set when loadAd(String) starts a fetch and reset to 0 once doAfterFetchAd has measured the
	// elapsed time.
	private long requestStartTime = 0;

	protected void doAfterFetchAd(LVDOAdConfig adConfig) {
		LVDOAdUtil.log(LOG_TAG, "doAfterFetchAd called in AdView, adConfig is: "	+ adConfig);
		mAdConfig = adConfig;
		Logger.d(LVDOConstants.MEDIATION_TAG, "Response html is received from Elmelia Server");
		// The handler is given the HTML from the fetched config, the banner's ad size and
		// activity.
		MraidDataHandler mraidDataHandler = new MraidDataHandler(mAdConfig.getAdHtml(), mAdSize, false, mActivity, mraidAdListner);
		mraidDataHandler.setMraidAdListner(this);
		mraidDataHandler.requestMraidView();
		long requestCompleteTime = System.currentTimeMillis();
		// Example: a fetch started at 1000 ms and handled at 3500 ms gives 2500 ms, logged as 2
		// sec because the division truncates.
		long executionTimeInMs = requestCompleteTime - requestStartTime;
		long executionTime = executionTimeInMs / 1000;
		requestStartTime = 0;
		Log.i(LOG_TAG, "Total execution time to load ad is: " + executionTime	+ " sec (" + executionTimeInMs + " ms )");
	}

	public void setAdListener(LVDOAdListener listener) {
		mAdListener = listener;

	}

	// Calls made while mIsRefreshing is true are ignored; in this class only onDetachedFromWindow
	// clears it.
	public void loadAd(String url) {


			if (!mIsRefreshing) {
				mIsRefreshing = true; // a fetch is in progress until its result is handled
				requestStartTime = System.currentTimeMillis();
				mAdFetcher = new LVDOAdFetcherTask(mActivity, this, mAdListener, mAdSize);
				mAdFetcher.execute(url);
			}

	}

	private synchronized void dismiss() {
		isPresentScreenCall = false;
	}

	public class DismissListener{
		public void onClick() {
				if (mAdListener != null) {
				mAdListener.onBannerLoadAdClicked(ElmeliaBanner.this);
				}
		}
	}

	// Walks up the parent chain and returns the nearest ScrollView or ListView ancestor, or null
	// when there is none. The starting view itself is not tested.
	public View getViewParent(View v){
	    View vp=null;
	    ViewParent p = v.getParent();
	    while(p!=null && !((p instanceof ScrollView) || (p instanceof ListView))){
	        p = p.getParent();
	    }
	    if(p!=null)
	        vp=(View)p;
	    return vp;
	}

	// Does nothing unless the target sits inside a ScrollView or ListView. On each scroll the ad
	// counts as in view when the target is shown and more than 50 percent visible. In that case
	// the ad is resumed and touches reach it; otherwise it is paused on a background thread and
	// touches are swallowed.
	public void setViewListener(final View target) {

	    if(target!=null) {
	        // ScrollView or ListView that contains the view
	        final View parentScrollView = getViewParent(target);
	        if(parentScrollView instanceof ScrollView || parentScrollView instanceof ListView) {
	            parentScrollView.getViewTreeObserver()
	            .addOnScrollChangedListener(
	                mScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
	                    @Override
	                    public void onScrollChanged() {
	                        try {

	                            // Scroll events that arrive before onAdLoaded do nothing, because
	                            // there is no web view yet.
	                            if (mAdWebView != null) {
	                                if (target.isShown() && getViewDisplayPercentage(target,parentScrollView) > 50) {
	                                    // runUpaTrkForInview runs only after the first visible
	                                    // pass, and only when the current visible stretch has not
	                                    // been reported yet. Setting isAdsLessThan50 arms the
	                                    // pause tracker.
	                                    if ((mAdSize==LVDOAdSize.INVIEW_LEADERBOARD || mAdSize==LVDOAdSize.IAB_MRECT)&& 
	                                    		(isAdsGreaterThan50 == false) && (isAdsIfFirstTime)) {
	                                    	mAdWebView
	                                        .loadUrl("javascript:window.iVDOAdObject.runUpaTrkForInview()");
	                                    	isAdsLessThan50 = true;
	                                    	isAdsGreaterThan50 = true;
	                                    }
	                                    isAdsIfFirstTime = true;
	                                    mAdWebView.loadUrl("javascript:window.iVDOAdObject.resumeCallback()");
	                                    if(mAdSize==LVDOAdSize.INVIEW_LEADERBOARD || mAdSize==LVDOAdSize.IAB_MRECT) {
	                                    	// setSdkBoolforVisibility(true) and
	                                    	// fireSivTrackerForSDK run at most once for each
	                                    	// banner instance.
	                                    	if(!isSivTrackerFired){
	                                    		mAdWebView.loadUrl("javascript:window.setSdkBoolforVisibility(true)");
	                                    		mAdWebView.loadUrl("javascript:window.fireSivTrackerForSDK()");
	                                    		isSivTrackerFired = true;
	                                    	}
	                                    }
	                                    // Returning false lets the web view handle touches while
	                                    // the ad is mostly visible.
	                                    mAdWebView.setOnTouchListener(new OnTouchListener() {

	                                        @Override
	                                        public boolean onTouch(View v, MotionEvent event) {
	                                            return false;
	                                        }
	                                    });

	                                }
	                                else {
	                                    // A new thread is started for each scroll event in this
	                                    // state. It sleeps in 200 ms steps until onAdLoaded sets
	                                    // isReady, then posts the JavaScript so it runs on the web
	                                    // view's thread.
	                                    new Thread(new Runnable() {

	                                        @Override
	                                        public void run() {
	                                            if (mAdWebView != null) {
	                                                while (!isReady) {
	                                                    try {
	                                                        Thread.sleep(200);
	                                                    } catch (InterruptedException e) {
	                                                        Log.e(TAG, "Exception : "+e.getMessage());
	                                                    }
	                                                }

	                                                mAdWebView.post(new Runnable() {

	                                                    @Override
	                                                    public void run() {
	                                                    	// The pause tracker and pauseCallback run only after
	                                                    	// the resume path has set isAdsLessThan50, and never
	                                                    	// on the first hidden pass. Clearing both flags
	                                                    	// re-arms the resume tracker.
	                                                    	if((mAdSize==LVDOAdSize.INVIEW_LEADERBOARD || mAdSize==LVDOAdSize.IAB_MRECT)&& 
	                                                    		(isAdsLessThan50 == true) && (isAdsElseFirstTime)) {
	                                                    		mAdWebView.loadUrl("javascript:window.iVDOAdObject.runPaTrkForInview()");
	                                                    		mAdWebView.loadUrl("javascript:window.iVDOAdObject.pauseCallback()");
	                                                    		isAdsLessThan50 = false;
	                                                    		isAdsGreaterThan50 = false;
	                                                    	}
	                                                    	isAdsElseFirstTime = true;
	                                                    	// setSdkBoolforVisibility(false) is sent at most
	                                                    	// once, and only if the visible tracker has not
	                                                    	// fired yet.
	                                                    	if((mAdSize==LVDOAdSize.INVIEW_LEADERBOARD || mAdSize==LVDOAdSize.IAB_MRECT) && (!isSdkBoolforVisibilityFired) 
                                                    			&& !isSivTrackerFired){
	                                                    		mAdWebView.loadUrl("javascript:window.setSdkBoolforVisibility(false)");
	                                                    		isSdkBoolforVisibilityFired = true;
	                                                    	}
	                                                    }
	                                                });
	                                            }
	                                        }
	                                    }).start();
	                                    // Returning true consumes every touch, so the web view
	                                    // receives none while the ad is mostly hidden.
	                                    mAdWebView.setOnTouchListener(new OnTouchListener() {

	                                        @Override
	                                        public boolean onTouch(View v, MotionEvent event) {

	                                            return true;
	                                        }
	                                    });
	                                }
	                            }
	                        }
	                        catch(Exception ex){
	                        	Log.e(TAG, "Exception : "+ex.getMessage());
	                        }
	                    }
	                });
	        }
	    }
	}

	// Returns the visible share of the target as a whole percentage. getLocalVisibleRect
	// overwrites the hit rect in rect with the visible part. Example: a 300x250 view with 300x125
	// visible gives 50.
	public int getViewDisplayPercentage(View target, View parentScrollView) {

	    Rect rect = new Rect();
	    int visiblePercentage = 0;
	    // With no scroll parent the rect starts empty before getLocalVisibleRect fills it.
	    if (parentScrollView != null) {
	        parentScrollView.getHitRect(rect);
	    }

	    if (target.getLocalVisibleRect(rect)) {
	        double maxArea = target.getHeight()*target.getWidth();
	        double visibleArea = rect.height()*rect.width();
	        visiblePercentage = (int) (visibleArea / maxArea * 100.0);
	    }
	    return visiblePercentage;
	}

	@Override
	protected void onDetachedFromWindow() {
		LVDOAdUtil.log(LOG_TAG, "AdView detached from window");
		if (timer != null) {
			timer.cancel();
		}
		if (mAdFetcher != null) {
			mAdFetcher.cancel(true);
			mIsRefreshing = false;
		}

		super.onDetachedFromWindow();
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		setLayoutParams(false);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		if (hasWindowFocus && isPresentScreenCall) {
			dismiss();
		}

		if (hasWindowFocus && viewIsGreaterThan50 != null) {
			final View parentScrollView = getViewParent(viewIsGreaterThan50);
			if (mAdWebView != null && viewIsGreaterThan50.isShown() && getViewDisplayPercentage(viewIsGreaterThan50,parentScrollView) > 50) {
				mAdWebView.loadUrl("javascript:window.iVDOAdObject.resumeCallback()");
			}
		} else {
			if (mAdWebView != null && !hasWindowFocus) {
				mAdWebView.loadUrl("javascript:window.iVDOAdObject.pauseCallback()");
			}
		}
		super.onWindowFocusChanged(hasWindowFocus);
	}

	// Reports a click to this banner's listener through its DismissListener.
	public void click() {
		if (mDismissListener != null) {
			mDismissListener.onClick();
		}
	}


	@Override
	public void onAdFailedToLoad(String message) {
		Logger.d(LVDOConstants.MEDIATION_TAG, "Mraid ad is failed ");
	}

	@Override
	public void onAdLoaded(ELMELIAMraidView mraidView) {
		removeAllViews();
		addView(mraidView);
		mAdWebView = mraidView;
		isReady = true;
		Logger.d(LVDOConstants.MEDIATION_TAG, "Mraid ad is recieved from Elmelia Server");
	}

	@Override
	public void onAdClosed(ELMELIAMraidView mraidView) {
		if (mAdListener != null) {
			mAdListener.onBannerLoadAdClosed(this);
		}
	}


	@Override
	public void onAdClicked(ELMELIAMraidView mraidView) {
		if (mAdListener != null) {
			mAdListener.onBannerLoadAdClicked(this);
		}
	}
	
	// Only removes the child views; the fetcher, timer and listeners are left as they are.
	public void destroyView() {
		removeAllViews();
	}

}
