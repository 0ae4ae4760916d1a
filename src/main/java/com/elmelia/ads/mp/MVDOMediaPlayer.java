/*
 * Plays a VAST video ad in front of the host's main video inside one FrameLayout. loadAd shows a
 * loader and starts an async fetch, and doAfterFetchAd receives the parsed VAST data and an
 * optional cached file path. It builds the main video view, and when there is a media file it also
 * builds an ad video view layered on top. Once the ad view is prepared, it fires the impression
 * and starts a one-second timer that drives the skip countdown, the start, quartile and progress
 * trackers. Ad completion, ad error or a skip each removes the ad view and attaches and starts the
 * main view. Boolean flags shared by the UI callbacks and the timer thread record what has fired,
 * and window focus changes pause and resume the ad from a saved position.
 */
package com.elmelia.ads.mp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.moat.analytics.mobile.MoatFactory;
import com.moat.analytics.mobile.NativeVideoTracker;
import com.elmelia.ads.lw.LVDOAdRequest;
import com.elmelia.ads.mp.bridge.MVDOBrowserActivity;
import com.elmelia.ads.mp.bridge.MVDOWebView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds the ad view, the main view, the loader overlay and the skip label as children; the fields
 * below are the state shared between media callbacks, focus handling and the timer thread.
 */
public class MVDOMediaPlayer extends FrameLayout implements MVDOAd {

	private static final String TAG = MVDOMediaPlayer.class.getSimpleName();
	private static String LOG_TAG = MVDOMediaPlayer.class.getSimpleName();

	/**
	 * Main content source, read once by createVideoPlayerForMainContent, so it must be set before
	 * doAfterFetchAd runs; null or an empty URI means no main content is started.
	 */
	private Uri videoUri = null;

	private String mAdUnitId;
	private VDOVideoView mVideoView;
	/**
	 * Cached ad file from the fetch, or null when the ad streams; deleted on skip, completion and
	 * detach, and its absence makes a resume show the loader.
	 */
	private String mTempPath;
	/**
	 * Limits the completion handoff to the main content to one run.
	 */
	private boolean isVideoPlayedOneTime = false;
	private TextView mSkipButton;
	private MediaController mMediaPlayerController;
	private boolean isErrorInAdVideo = false;
	private VDOVideoView mAdVideoView;
	/**
	 * When true, ad completion removes the ad view and starts the main content.
	 */
	private boolean mAutoCloseAdValue = true;
	private boolean isImpressionTrackerFired = false;

	/**
	 * Each quartile flag lets its tracker fire at most once per player; the timer checks them
	 * every tick.
	 */
	private boolean isFirstQuartileTrackerFired = false;
	private boolean isMidPointTrackerFired = false;
	private boolean isThirdQuartileTrackerFired = false;
	private boolean isStartTrackerFired = false;
	/**
	 * Also makes a re-prepared ad view seek to its end, blocks pause and resume handling, and lets
	 * the main view play when prepared.
	 */
	private boolean isCompleteTrackerFired = false;
	/**
	 * Set when focus is lost during the ad, so that only a regain following a pause resumes it and
	 * fires the resume tracker.
	 */
	private boolean isVideoPause = false;
	/**
	 * Once set, focus changes only save the main view's position and the main view plays when
	 * prepared.
	 */
	private boolean isSkip = false;
	/**
	 * When true, executeEventTracker rewrites the first URL of each event with mVideoId through
	 * replaceVideoId.
	 */
	protected boolean isOnPlayAd = false;
	protected String mVideoId = "";
	private String mAdUrl;
	private boolean isClickTrackerFired = false;
	/**
	 * Furthest ad position in ms, raised by the timer and on pause, and used as the resume point
	 * when focus returns.
	 */
	private int stopPosition;
	/**
	 * Furthest main-content position in ms, saved on focus loss and sought to when the main view
	 * is prepared.
	 */
	private int stopPositionMain;

	/**
	 * Non-null only while the ad is ticking; cancelTimer nulls it so startCurrentTimeTimer can
	 * create a new one.
	 */
	private Timer timer;
	/**
	 * Full-size overlay holding the spinner; it consumes touches while visible.
	 */
	private FrameLayout mProgressBar;
	private MVDOAdListener mAdlistener;
	/**
	 * Ad duration captured at completion, so a later prepare of the same ad view can jump straight
	 * to the end.
	 */
	private int totalTime;

	private Activity mActivity;

	private NativeVideoTracker mMoatVideoTracker;
	private MVDOVastXmlParser mVastXmlParser;
	private Set<String> testDevices;
	private MoatFactory mMoatFactory;
	private ElmeliaPrerollAdListener elmeliaPrerollAdListener;

	public interface CloseAdListener {
		void onCloseAd();
	}
	
	public interface SkipListener {
		void onSkipAd();
	}
	
	public interface PlayAdListener {
		void onPlayAd(String videoId, String adUrl);
	}
	
	public interface WrapperClickListener {
		void onWrapperClick();
	}
	
	public interface AutoCloseAdListener {
		void onAutoCloseAd(boolean autoClose);
	}
	
	/**
	 * Builds the view on the application context but keeps the activity for UI-thread posts, Moat
	 * and starting activities; no ad is loaded until loadAd is called.
	 */
	public MVDOMediaPlayer(Activity activity, String adUnitId) {
		super(activity.getApplicationContext());
		setViewLayoutParams();

		mActivity = activity;
		mAdUnitId = adUnitId;
		MVDOAdUtil.initializeSDK(mAdUnitId, activity);
		mMoatFactory = MoatFactory.create(mActivity);
	}

	/**
	 * Inflation constructor; the context must be an Activity or the cast throws, and a missing or
	 * empty vdoAdUnitId throws a RuntimeException.
	 */
	public MVDOMediaPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setViewLayoutParams();

		mActivity = (Activity) context;

		mAdUnitId = MVDOAdUtil.getString("vdoAdUnitId", attrs);
		if (mAdUnitId == null || mAdUnitId.equals("")) {
			throw new RuntimeException("Required XML attribute \"vdoAdUnitId\" missing");
		}
		mMoatFactory = MoatFactory.create(mActivity);
		boolean loadAdOnCreate = MVDOAdUtil.getBool("vdoLoadAdOnCreate", attrs);
		MVDOAdUtil.log(LOG_TAG, "vdoLoadAdOnCreate in AttributeSet: " + loadAdOnCreate);
		testDevices = MVDOAdUtil.getDeviceSet("vdoTestDevices", attrs);
		// The XML token TEST_EMULATOR is stored as "emulator" in the test device set.
		if (testDevices.contains("TEST_EMULATOR")) {
			testDevices.remove("TEST_EMULATOR");
			testDevices.add("emulator");
		}

		MVDOAdUtil.log(LOG_TAG, "vdoAdUnitId in AttributeSet: " + mAdUnitId);

		MVDOAdUtil.initializeSDK(mAdUnitId, context);

		if (loadAdOnCreate) {
			MVDOAdRequest adRequest = new MVDOAdRequest();
			if (testDevices != null) {
				adRequest.setTestDevices(testDevices);
			}
			loadAd(adRequest);
		}
	}
	
	/**
	 * URL that loadAd fetches; set it before calling loadAd.
	 */
	public void setAdUrl(String adUrl) {
		this.mAdUrl = adUrl;
	}
	
	/**
	 * The timer is cancelled first so no later tick touches the ad view after it is removed; close
	 * and skip trackers fire before the view is torn down, and the main view is attached only if
	 * it is not already playing.
	 */
	private void skipAd() {
		isSkip = true;
		cancelTimer();
		if (mSkipButton != null) {
			removeView(mSkipButton);
		}
		MVDOAdUtil.deleteFile(mTempPath);

		executeEventTracker(MVDOVastXmlParser.Tracking.EVENT_CLOSE, "close");
		executeEventTracker(MVDOVastXmlParser.Tracking.EVENT_SKIP, "skip");

		if (mAdVideoView != null) {
			if (mAdVideoView.isPlaying()) {
				mAdVideoView.stopPlayback();
			}
			removeView(mAdVideoView);
			mAdVideoView = null;
		}

        if (elmeliaPrerollAdListener != null) {
            elmeliaPrerollAdListener.onPrerollAdCompleted(this);
        }
		if (mVideoView != null && !mVideoView.isPlaying()) {
			mVideoView.setVisibility(View.VISIBLE);
			addView(mVideoView);

			invalidateProgressBar();
			mVideoView.start();
		}
	}
	
	/**
	 * The argument is either the cached file path or the remote media URL. The ad view is added
	 * full-size over everything, and the preroll listener hears onPrerollAdLoaded before playback
	 * is started.
	 */
	private void createVideoPlayer(String mediaFileUri) {
		Log.i(LOG_TAG, "Media ad url: " + mediaFileUri);

		mAdVideoView = new VDOVideoView(mActivity);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		mAdVideoView.setLayoutParams(params);
		// Places the ad surface above the main view's surface, so the ad is what shows while both
		// exist.
		mAdVideoView.setZOrderMediaOverlay(true);
		addView(mAdVideoView);
        if (elmeliaPrerollAdListener != null) {
            elmeliaPrerollAdListener.onPrerollAdLoaded(this);
        }

		if (mediaFileUri != null && !mediaFileUri.isEmpty()) {
			mAdVideoView.setVideoPath(mediaFileUri);
			mAdVideoView.start();
		}

		mAdVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				// When the ad has already completed and the view prepares again, seek to its
				// recorded end instead of replaying it.
				if (mAdVideoView != null && isCompleteTrackerFired) {
					mAdVideoView.seekTo(totalTime);
				}

				initializeMoatNativeVideoTracker();
				moatOnPrepared(mp);

                executeImpressionTracker();
				mProgressBar.setVisibility(View.INVISIBLE);

				// The skip label is created only once, and only when the VAST data has a non-empty
				// skip offset; it stays hidden until the first timer tick sets its text.
				if (mVastXmlParser.getSkipOffset() != null && !mVastXmlParser.getSkipOffset().equals("") && mSkipButton == null) {
					mSkipButton = new TextView(mActivity);
					mSkipButton.setText("");
					mSkipButton.setPadding(10, 10, 10, 10);
					mSkipButton.setTextColor(Color.BLACK);
					mSkipButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					mSkipButton.setBackgroundColor(0x88FFFFFF);
					mSkipButton.setVisibility(View.GONE);
					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					lp.gravity = Gravity.TOP | Gravity.RIGHT;
					mSkipButton.setLayoutParams(lp);
					addView(mSkipButton);
				}

				// The duration is truncated to whole seconds, so 30500 ms gives 30. An ad shorter
				// than one second gives 0, which starts no timer and therefore no start or
				// quartile trackers.
				int totalDuration = mAdVideoView.getDuration();
				int durationAsSec = totalDuration / 1000;
				startCurrentTimeTimer(durationAsSec);
			}
		});
		// Stops trackers and the timer, fires complete once, and notifies the listener; the
		// handoff to the main view runs only on the first completion.
		mAdVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				moatOnCompletion();
				cancelTimer();

				if (mSkipButton != null) {
					mSkipButton.setVisibility(View.GONE);
				}
				totalTime = mAdVideoView.getDuration();
				if (!isCompleteTrackerFired) {
					isCompleteTrackerFired = true;
					executeEventTracker(MVDOVastXmlParser.Tracking.EVENT_COMPLETE, "complete");
				}

				if (elmeliaPrerollAdListener != null) {
                    elmeliaPrerollAdListener.onPrerollAdCompleted(MVDOMediaPlayer.this);
				}
				if (!isVideoPlayedOneTime && mAutoCloseAdValue) {
					MVDOAdUtil.deleteFile(mTempPath);
					mVideoView.setVisibility(View.VISIBLE);
					isVideoPlayedOneTime = true;

					removeView(mAdVideoView);
					mAdVideoView = null;
					if (mp != null) {
						mp.release();
					}
					addView(mVideoView);

					// The loader is shown only when there is main content to prepare; the main
					// view's prepared listener removes it.
					if (videoUri != null && !videoUri.toString().isEmpty()) {
						invalidateProgressBar();
					}
					mVideoView.start();
				}
			}
		});

		// Reports INTERNAL_ERROR to the preroll listener and swaps to the main view if it is not
		// already playing; returning true marks the error handled, so MediaPlayer does not also
		// call the completion listener.
		mAdVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.e(LOG_TAG, "Playback failed for Ad: error(" + what + ", " + extra + ")");
				cancelTimer();
				MVDOAdUtil.log(LOG_TAG, "what: " + what + " extra: " + extra);
				isErrorInAdVideo = true;
				if (elmeliaPrerollAdListener != null) {
                    elmeliaPrerollAdListener.onPrerollAdFailed(MVDOMediaPlayer.this, LVDOAdRequest.LVDOErrorCode.INTERNAL_ERROR);
				}
				if (mVideoView != null && !mVideoView.isPlaying()) {
					mVideoView.setVisibility(View.VISIBLE);
					isVideoPlayedOneTime = true;

					removeView(mAdVideoView);
					mAdVideoView = null;
					if (mp != null) {
						mp.release();
					}
					addView(mVideoView);

					if (videoUri != null && !videoUri.toString().isEmpty()) {
						invalidateProgressBar();
					}
					mVideoView.start();
				}
				return true;
			}
		});

		// Runs on each touch event delivered, not only taps; the click tracker is limited by
		// isClickTrackerFired, which is reset when focus returns. It opens the in-app browser with
		// the click-through URL and falls back to an ACTION_VIEW intent if that activity is not
		// declared. Returning false leaves the event to the view.
		mAdVideoView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (mVastXmlParser.getClickThroughUrl() != null && !mVastXmlParser.getClickThroughUrl().equals("")) {

					executeClickTracker();

					if (elmeliaPrerollAdListener != null) {
                        elmeliaPrerollAdListener.onPrerollAdClicked(MVDOMediaPlayer.this);
                    }
					try {
						Intent iBrowser = new Intent(getContext(), MVDOBrowserActivity.class);
						iBrowser.putExtra("extra_url", "" + mVastXmlParser.getClickThroughUrl());
						mActivity.startActivity(iBrowser);
					} catch (ActivityNotFoundException e) {
						Log.e("mraid", "BrowserActivity must be define in Manifest file");
						Uri uriUrl = Uri.parse(mVastXmlParser.getClickThroughUrl());
						Intent launchBroswer = new Intent(Intent.ACTION_VIEW, uriUrl);
						mActivity.startActivity(launchBroswer);
					}
				}
				return false;
			}
		});
	}
	
	/**
	 * The skip offset is converted to seconds against the ad length. The start tracker fires once
	 * when the timer is first created, and ticks then run on a background thread every 1000 ms
	 * after a 1000 ms delay. All view and tracker work is posted to the UI thread.
	 */
	private void startCurrentTimeTimer(final int duration) {
		final int skipOffset = mVastXmlParser.convertProgressOffsetToSeconds(mAdVideoView.getDuration() / 1000, mVastXmlParser.getSkipOffset());
		if (duration > 0 && timer == null) {
			if (!isStartTrackerFired) {
				isStartTrackerFired = true;
				executeEventTracker(MVDOVastXmlParser.Tracking.EVENT_START, "start");
			}
			timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					try {
						int currentTimeMS = mAdVideoView.getCurrentPosition();
						final int currentTime = currentTimeMS / 1000;

						// Keeps the furthest position reached, so the focus-loss logic can resume
						// from it.
						if (currentTimeMS > stopPosition) {
							stopPosition = currentTimeMS;
						}

						// Countdown text, for example skip offset 5 and current second 2 give
						// "Skip Ad in 3 Sec"; at or past the offset the label becomes a clickable
						// "Skip".
						if (currentTime < skipOffset) {
							mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									final int showTime = skipOffset - currentTime;
									mSkipButton.setText("Skip Ad in " + showTime + " Sec");
									mSkipButton.setVisibility(View.VISIBLE);
								}
							});
						} else if (currentTime >= skipOffset && mSkipButton != null) {
							mActivity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									mSkipButton.setText("Skip");
									mSkipButton.setVisibility(View.VISIBLE);
									mSkipButton.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View view) {
											skipAd();
										}
									});
								}
							});
						}

						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									executeQuartileTracker(currentTime, duration);
								} catch (Exception e) {
									Log.e(LOG_TAG, "Exception executeQuartileTracker : " + e.getMessage());
								}
							}
						});

						// Stops ticking in the final second; with duration 30 the tick at 29 still
						// posts its quartile check and then cancels.
						if (currentTime >= (duration - 1)) {
							cancelTimer();
						}
					} catch (Exception e) {
						Log.e(LOG_TAG, "Exception : " + e.getMessage());
					}

				}
			}, 1000, 1000);
		}

	}
	
	/**
	 * Thresholds use integer division, so duration 30 gives first quartile at 7 s, midpoint at 15
	 * s and third quartile at 22 s. If one tick jumps past several thresholds, midpoint is sent
	 * before first quartile. Progress trackers are checked on every tick.
	 */
	private void executeQuartileTracker(final int currentTime, final int duration) {
		if (currentTime >= (duration / 2) && !isMidPointTrackerFired) {
			isMidPointTrackerFired = true;
			executeEventTracker(MVDOVastXmlParser.Tracking.EVENT_MID, "mid point");
		}
		if (currentTime >= (duration / 4) && !isFirstQuartileTrackerFired) {
			isFirstQuartileTrackerFired = true;
			executeEventTracker(MVDOVastXmlParser.Tracking.EVENT_FIRSTQ, "First Quartile");
		}
		if (currentTime >= (3 * duration / 4) && !isThirdQuartileTrackerFired) {
			isThirdQuartileTrackerFired = true;
			executeEventTracker(MVDOVastXmlParser.Tracking.EVENT_THIRDQ, "Third Quartile");
		}

		executeProgressEventTracker(currentTime, duration);
	}
	
	/**
	 * Builds the main view but does not add it to the layout; doAfterFetchAd's no-ad branch,
	 * skipAd, or the ad's completion or error listener attaches it. Playback starts at once if a
	 * URI is set, and the prepared listener decides whether it keeps playing.
	 */
	private void createVideoPlayerForMainContent() {
		mVideoView = new VDOVideoView(mActivity);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		mVideoView.setLayoutParams(params);

		if (mMediaPlayerController != null) {
			mMediaPlayerController.setAnchorView(mVideoView);
			mMediaPlayerController.setMediaPlayer(mVideoView);
			mVideoView.setMediaController(mMediaPlayerController);
		}

		if (videoUri != null && !videoUri.toString().isEmpty()) {
			mVideoView.setVideoURI(videoUri);
			mVideoView.start();
		}

		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				if (elmeliaPrerollAdListener != null) {
					elmeliaPrerollAdListener.onPrepareMainContent(mp);
				}

				// The main view plays only when there is no usable ad or the ad is finished,
				// failed or skipped, resuming from stopPositionMain; otherwise it is paused so the
				// ad plays first.
				if (mVastXmlParser == null || mVastXmlParser.getMediaFileUrl() == null || mVastXmlParser.getMediaFileUrl().equals("") || isCompleteTrackerFired || isErrorInAdVideo || isSkip) {
					MVDOAdUtil.log(LOG_TAG, "mVastXmlParser is null or media file is null");
					Log.e(LOG_TAG, "22 Invalid media file.");
					removeView(mProgressBar);
					if (stopPositionMain > 0) {
						mVideoView.seekTo(stopPositionMain);
					}
					mVideoView.start();
				} else {
					mVideoView.pause();
				}
			}
		});

		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				if (elmeliaPrerollAdListener != null) {
                    elmeliaPrerollAdListener.onCompleteMainContent(mp);
                }
			}
		});

		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.e(LOG_TAG, "Playback failed for main content: error(" + what + ", " + extra + ")");

				// A main-content failure hides this whole view and the loader before reporting the
				// error code to the listener.
				setVisibility(View.GONE);
				mProgressBar.setVisibility(View.GONE);

				if (elmeliaPrerollAdListener != null) {
                    elmeliaPrerollAdListener.onErrorMainContent(mp, what);
                }
				return true;
			}
		});

	}
	
	/**
	 * Loads the VAST tag markup into a web view that is never added to the layout, so the script
	 * runs without being shown.
	 */
	private void executeBluekaiScript() {
		if (mVastXmlParser != null) {
			String script = mVastXmlParser.getBluekaiTag();
			if (script != null && !script.trim().equals("")) {
				MVDOWebView webView = new MVDOWebView(mActivity);
				webView.loadDataWithBaseURL(null, script, "text/html", "UTF-8", null);
			}
		}
	}
	
	/**
	 * Each call adds a new overlay; invalidateProgressBar creates one only when none exists.
	 */
	private void createProgressLoader() {
		ProgressBar progressBarLoader = new ProgressBar(mActivity);
		mProgressBar = new FrameLayout(mActivity);
		FrameLayout.LayoutParams paramsLay = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		progressBarLoader.setLayoutParams(params);
		mProgressBar.setLayoutParams(paramsLay);
		mProgressBar.addView(progressBarLoader);
		addView(mProgressBar);
		mProgressBar.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// consume touches while loading
				return true;
			}
		});
	}
	
	public boolean isReady() {
		return false;
	}

	/**
	 * Shows the loader first, so it covers the view during the fetch, then fetches from mAdUrl.
	 */
	@SuppressLint("NewApi")
	public void loadAd(MVDOAdRequest adRequest) {
		createProgressLoader();

		Log.d(TAG, "FetchUrl..." + mAdUrl);

		fetchAd(mAdUrl);
	}

	private void fetchAd(String adFetchUrl) {

		MVDOAdFetcherTask adFetcher = new MVDOAdFetcherTask(mActivity, this, mAdlistener);
		adFetcher.execute(adFetchUrl);
	}
	
	public void setAdListener(MVDOAdListener adListener) {
		mAdlistener = adListener;
	}

    /**
     * Kept separately from the other listener type; only this one receives the preroll and
     * main-content callbacks from this class.
     */
    public void setAdListener(ElmeliaPrerollAdListener listener) {
        elmeliaPrerollAdListener = listener;
    }

	public void stopLoading() {

	}
	
	private void setViewLayoutParams() {
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setLayoutParams(params);
		setBackgroundColor(Color.BLACK);
	}
	
	/**
	 * The main view is created before the branch so it exists for every handoff path. Without a
	 * media URL, the listener gets INTERNAL_ERROR when nothing was parsed and NO_FILL when parsing
	 * gave no media, and the main view is attached at once. The loader is shown in both cases and
	 * is cleared by whichever view prepares.
	 */
	public void doAfterFetchAd(MVDOVastXmlParser result, String tempFilePath) {

		mVastXmlParser = result;
		mTempPath = tempFilePath;

		MVDOAdUtil.log(LOG_TAG, "mVastXmlParser: " + mVastXmlParser);
		createVideoPlayerForMainContent();
		if (mVastXmlParser == null || result.getMediaFileUrl() == null || result.getMediaFileUrl().trim().equals("")) {

			Log.e(LOG_TAG, "11 Invalid media file");
			// The auction hears of the failure, so it decides without waiting for its timeout.
			if (elmeliaPrerollAdListener != null) {
				elmeliaPrerollAdListener.onPrerollAdFailed(this, mVastXmlParser == null
						? LVDOAdRequest.LVDOErrorCode.INTERNAL_ERROR : LVDOAdRequest.LVDOErrorCode.NO_FILL);
			}
			mVideoView.setVisibility(View.VISIBLE);
			addView(mVideoView);

		} else {

			MVDOAdUtil.log(LOG_TAG, "URL for media file: " + result.getMediaFileUrl());
			executeBluekaiScript();

			// A cached file is preferred over streaming the remote media URL.
			createVideoPlayer(tempFilePath == null ? result.getMediaFileUrl() : tempFilePath);
			MVDOAdUtil.log(LOG_TAG, "result.getTemplatesData(): " + result.getTemplatesData());

		}
		invalidateProgressBar();
	}
	
	/**
	 * Posted to the UI thread because it is also reached from callbacks; bringToFront keeps the
	 * loader above both video views.
	 */
	private void invalidateProgressBar() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (mProgressBar == null) {
						createProgressLoader();
					}
					mProgressBar.setVisibility(View.VISIBLE);
					mProgressBar.bringToFront();
					mProgressBar.requestLayout();
					mProgressBar.invalidate();
				} catch (Exception e) {
					Log.e(LOG_TAG, e.getMessage());
				}
			}
		});
	}
	
	/**
	 * On focus loss during an ad, it pauses the ad, fires the pause tracker and saves the
	 * position; on regain after such a pause, it seeks back, restarts and fires resume. After a
	 * skip, or when no ad is active, only the main position is saved. Regaining focus also re-arms
	 * the click tracker.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		if (!isSkip) {
			if (hasWindowFocus) {
				if (mAdVideoView != null && isVideoPause && !isCompleteTrackerFired && !isErrorInAdVideo) {
					isVideoPause = false;
					MVDOAdUtil.log(LOG_TAG, "resume stopPosition: " + stopPosition);
					mAdVideoView.seekTo(stopPosition);
					mAdVideoView.start();
					mAdVideoView.requestFocus();

					// A cached file plays without buffering, so the loader is shown only when
					// streaming, and only while the stream is prepared again: onPrepared hides it.
					if (mTempPath == null && !mAdVideoView.isPlaying()) {
						invalidateProgressBar();
					}
					executeEventTracker(MVDOVastXmlParser.Tracking.EVENT_RESUME, "resume");
				}
			} else {
				if (mAdVideoView != null && !isCompleteTrackerFired && !isErrorInAdVideo) {
					isVideoPause = true;
					executeEventTracker(MVDOVastXmlParser.Tracking.EVENT_PAUSE, "pause");
					int currStopPosition = mAdVideoView.getCurrentPosition();
					MVDOAdUtil.log(LOG_TAG, "pause currStopPosition: " + currStopPosition);
					// Never moves the saved position backwards: with 12000 saved and 0 reported,
					// 12000 is kept.
					if (currStopPosition < stopPosition) {
						MVDOAdUtil.log(LOG_TAG, "do nothing...");
					} else {
						stopPosition = currStopPosition;
					}
					mAdVideoView.pause();
				} else if (mVideoView != null) {
					int currStopPosition = mVideoView.getCurrentPosition();
					if (currStopPosition < stopPositionMain) {
						MVDOAdUtil.log(LOG_TAG, "do nothing...");
					} else {
						stopPositionMain = currStopPosition;
					}
				}

			}
		} else if (mVideoView != null) {
			int currStopPosition = mVideoView.getCurrentPosition();
			if (currStopPosition < stopPositionMain) {
				MVDOAdUtil.log(LOG_TAG, "do nothing...");
			} else {
				stopPositionMain = currStopPosition;
			}
		}
		
		if (hasWindowFocus) isClickTrackerFired = false;
		super.onWindowFocusChanged(hasWindowFocus);
	}
	
	/**
	 * Stops the timer, deletes the cached file and removes the main view and loader; the ad view
	 * is not removed here.
	 */
	@Override
	protected void onDetachedFromWindow() {
		cancelTimer();

		MVDOAdUtil.deleteFile(mTempPath);
		removeView(mVideoView);
		removeView(mProgressBar);
		super.onDetachedFromWindow();
	}

	/**
	 * Called from the timer thread as well as the UI thread; nulling the field lets a new timer be
	 * created later.
	 */
	private void cancelTimer() {
		try {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, e.getMessage());
		}
	}

	/**
	 * The flag is set before the parser check, so the impression is attempted at most once even
	 * when no parser or URL list exists.
	 */
	private void executeImpressionTracker() {
		MVDOAdUtil.log(LOG_TAG, "Start calling impression tracker");
		if (!isImpressionTrackerFired) {

			isImpressionTrackerFired = true;

			if (mVastXmlParser != null) {
				List<String> list = mVastXmlParser.getImpressionTrackerUrl();
				if (list!=null) {
					MVDOAdUtil.log(LOG_TAG, "list size: " + list.size());
					String[] urls = new String[list.size()];
					list.toArray(urls);

					MVDOTrackerTask trackerTask = new MVDOTrackerTask(mActivity);
					trackerTask.execute(urls);
				}
			}
		}
	}

	/**
	 * Progress trackers fire only when the whole-second tick equals the converted offset exactly,
	 * so matching depends on the once-per-second timer.
	 */
	private void executeProgressEventTracker(int currTime, final int duration) {
		int eventId = MVDOVastXmlParser.Tracking.EVENT_PROGRESS;

		if (mVastXmlParser != null) {
			for (MVDOVastXmlParser.Tracking tracking : mVastXmlParser.getTrackings()) {
				if (tracking.getEvent() == eventId) {
					int offsetTime = mVastXmlParser.convertProgressOffsetToSeconds(duration, tracking.getOffset());
					if (currTime == offsetTime) {
						MVDOAdUtil.log(LOG_TAG, "Progress Tracker : " + tracking.getUrl());
						MVDOTrackerTask trackerTask = new MVDOTrackerTask(mActivity);
						trackerTask.execute(tracking.getUrl());
					}
				}
			}

		}
	}
	
	/**
	 * An event with no URLs still runs a tracker task with an empty array; only the first URL gets
	 * its video id replaced.
	 */
	private void executeEventTracker(int eventId, String trackerName) {
		MVDOAdUtil.log(LOG_TAG, "Start calling " + trackerName + " event tracker");

		if (mVastXmlParser != null) {
			List<String> list = mVastXmlParser.getTrackingByType(eventId);
			String[] urls = new String[list.size()];
			list.toArray(urls);

			MVDOTrackerTask trackerTask = new MVDOTrackerTask(mActivity);

			if (isOnPlayAd && urls.length > 0) {
				String url = replaceVideoId(urls[0], mVideoId);
				urls[0] = url;
			}
			trackerTask.execute(urls);
		}
	}

	private String replaceVideoId(String url, String vidID) {
		MVDOAdUtil.log(LOG_TAG, "Id for new Tracker url: " + vidID);
		String newURL = null;
		if (url != null) {
			newURL = "";
			String[] arr = url.split("/");
			// the eighth path segment carries the video id
			for (int i = 0; i < arr.length; i++) {
				if (i == 7) {
					newURL += "/" + vidID;
				} else if (i != 0) {
					newURL += "/" + arr[i];
				} else {
					newURL = arr[i];
				}
			}
			MVDOAdUtil.log(LOG_TAG, "new Tracker url: " + newURL);
		}

		return newURL;
	}

	/**
	 * Fires at most once until the window regains focus.
	 */
	private void executeClickTracker() {
		if (!isClickTrackerFired) {
			isClickTrackerFired = true;
			MVDOAdUtil.log(LOG_TAG, "Start calling click tracker");
			if (mVastXmlParser != null) {

				List<String> list = mVastXmlParser.getClickTrackingUrl();
				String[] urls = new String[list.size()];
				list.toArray(urls);

				MVDOTrackerTask trackerTask = new MVDOTrackerTask(mActivity);
				trackerTask.execute(urls);
			}
		}
	}

    /**
     * The ad view takes precedence while it exists; duration, position, seek and stop below act on
     * the main view only.
     */
    public boolean isPlaying() {
        return (mAdVideoView!=null)? mAdVideoView.isPlaying():(mVideoView!=null)?mVideoView.isPlaying():false;
    }

    public int getDuration() {
        return (mVideoView !=null)? mVideoView.getDuration():0;
    }

    public int getCurrentPosition() {
        return (mVideoView!=null)? mVideoView.getCurrentPosition():0;
    }

    /**
     * Pauses whichever views are playing; start below starts every view that exists.
     */
    public void pause() {

        if(mVideoView!=null && mVideoView.isPlaying()) {
            mVideoView.pause();
        }
        if(mAdVideoView!=null && mAdVideoView.isPlaying()) {
            mAdVideoView.pause();
        }
    }

    public void start() {

        if(mVideoView!=null) {
            mVideoView.start();
        }
        if(mAdVideoView!=null) {
            mAdVideoView.start();
        }
    }

    public void seekTo(int ms) {
        if(mVideoView!=null) {
            mVideoView.seekTo(ms);
        }
    }
    public void stopPlayback() {
        if(mVideoView!=null) {
            mVideoView.stopPlayback();
        }
    }

    /**
     * Builds an android.resource URI from the app package and the raw resource id.
     */
    public void setVideoId(int id) {
        videoUri = Uri.parse("android.resource://" + mActivity.getPackageName() + "/" + id);
    }

    /**
     * A null path becomes an empty URI, which the isEmpty checks treat as no main content.
     */
    public void setVideoPath(String path) {
        videoUri = Uri.parse(path == null ? "" : path);
    }

    public void setVideoURI(Uri uri) {
        videoUri = uri;
    }
	
	public void setMediaController(MediaController controller) {
		mMediaPlayerController = controller;
	}

	
	/**
	 * Maps the VAST ad hierarchy tags to the level and slicer keys passed to Moat; the map is
	 * empty without a parser.
	 */
	private HashMap<String, String> initializeAdIdsValue() {
		HashMap<String, String> map = new HashMap<String, String>();
		if (mVastXmlParser != null) {
			map.put("level1", mVastXmlParser.getAdvertiserTag());
			map.put("level2", mVastXmlParser.getCampaignTag());
			map.put("level3", mVastXmlParser.getLineItemTag());
			map.put("level4", mVastXmlParser.getCreativeTag());
			map.put("slicer1", mVastXmlParser.getSiteAppTag());
			map.put("slicer2", mVastXmlParser.getPlacementTag());
		}
		return map;
	}

	/**
	 * Creates the Moat tracker once, only when the VAST switch equals "On" ignoring case.
	 */
	private void initializeMoatNativeVideoTracker() {
		if (mVastXmlParser != null && mVastXmlParser.getMoatOnOff() != null && mVastXmlParser.getMoatOnOff().equalsIgnoreCase("On") && mMoatVideoTracker == null) {
			mMoatVideoTracker = mMoatFactory.createNativeVideoTracker(mVastXmlParser.getMoatPartnerCodeTag());
		}
	}

	private void moatOnCompletion() {
		if (mMoatVideoTracker != null) {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("type", "AdVideoComplete");

			mMoatVideoTracker.dispatchEvent(data);
		}
	}
	
	/**
	 * Starts Moat tracking with the ad ids, the prepared MediaPlayer and the ad view.
	 */
	private void moatOnPrepared(MediaPlayer mp) {
		if (mMoatVideoTracker != null) {
			HashMap<String, String> map = initializeAdIdsValue();
			mMoatVideoTracker.trackVideoAd(map, mp, mAdVideoView);
		}
	}
	
	/**
	 * VideoView that reports pause, resume and seek to an optional listener; being an inner class,
	 * each instance holds its enclosing player.
	 */
	public class VDOVideoView extends VideoView {

		private boolean mIsOnPauseMode = false;
		private VDOVideoListener mVideoViewListener;

		public VDOVideoView(Context context) {
			super(context);
		}

		public void setVideoViewListener(VDOVideoListener listener) {
			this.mVideoViewListener = listener;
		}

		public void pause() {
			super.pause();

			if (mVideoViewListener != null) {
				mVideoViewListener.onPause();
			}

			mIsOnPauseMode = true;
		}

		/**
		 * onResume is reported only for the first start after a pause made through this class.
		 */
		public void start() {
			if (mIsOnPauseMode) {
				if (mVideoViewListener != null) {
					mVideoViewListener.onResume();
				}

				mIsOnPauseMode = false;
			}

			super.start();
		}

		public void resume() {
			super.resume();
		}

		/**
		 * Every seek is reported, including the seeks made when focus returns.
		 */
		public void seekTo(int msec) {
			super.seekTo(msec);

			if (mVideoViewListener != null) {
				mVideoViewListener.onTimeBarSeekChanged(msec);
			}
		}
	}

	public interface VDOVideoListener {
		public void onPause();

		public void onResume();

		public void onTimeBarSeekChanged(int msec);
	}
}
