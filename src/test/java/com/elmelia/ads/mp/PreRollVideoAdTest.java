/*
 * Plays PreRollVideoAd through its auction, ad and content, checking listener callbacks and the
 * server's /vast-trk and /imp logs. setUp points the SDK's static mediator and app-resolver URLs
 * at the server and gives ShadowMediaPlayer a duration per data source. load builds the ad with a
 * listener that logs callbacks, sets the content path and starts loading; tests then advance the
 * main looper's clock to move playback on. Failure tests check that one failure is reported and
 * that the content still plays to its end.
 */
package com.elmelia.ads.mp;

import static com.elmelia.ads.lw.AdTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.elmelia.ads.lw.LVDOAdRequest;
import com.elmelia.ads.lw.LVDOAdSize;
import com.elmelia.ads.lw.LVDOConstants;
import com.elmelia.ads.mp.bridge.MVDOBrowserActivity;
import com.elmelia.ads.server.AdServerStandIn;
import com.elmelia.ads.server.AdServerStandIn.AdPartner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The preroll as a host runs it: a PreRollVideoAd in an activity, its auction against the ad
 * server stand-in, the ad and the content played by ShadowMediaPlayer (ad 4 s, content 3 s).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayingVideoView.class)
public class PreRollVideoAdTest {

	private final List<String> events = new CopyOnWriteArrayList<>();
	private AdServerStandIn server;
	private ActivityController<Activity> controller;
	private Activity activity;
	private String content;

	@Before
	public void setUp() throws Exception {
		// The server is started here directly, and the next lines point the SDK's static URLs at
		// it.
		server = new AdServerStandIn().unit("unit-pre", new AdPartner("chocolate", "preroll", "1.0"))
				.unit("unit-ima", new AdPartner("google", "preroll", "1.0")).start();
		LVDOConstants.URL_MEDIATOR = server.base() + "/mediation/";
		LVDOConstants.AD_TYPE = "preroll";
		MVDOConstants.URL_APP_RESOLVER = server.point(MVDOConstants.URL_APP_RESOLVER);
		content = server.base() + "/content/movie.mp4";
		// Durations are chosen by DataSource equality, so the provider compares against the same
		// content URL that load passes to setVideoPath.
		final DataSource contentSource = DataSource.toDataSource(content);
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				// The second MediaInfo argument is the preparation delay, here 0, so prepare
				// finishes at once.
				return new ShadowMediaPlayer.MediaInfo(source.equals(contentSource) ? 3000 : 4000, 0);
			}
		});
		controller = Robolectric.buildActivity(Activity.class).setup();
		activity = controller.get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * The content path set here is what plays after the ad ends or fails, as the failure tests
	 * show.
	 */
	private PreRollVideoAd load(String unit) {
		PreRollVideoAd ad = new PreRollVideoAd(activity, unit, new LVDOAdSize(300, 250), new PrerollAdListener() {
			public void onPrerollAdLoaded(View v) { events.add("loaded"); }
			public void onPrerollAdFailed(View v, LVDOAdRequest.LVDOErrorCode code) { events.add("failed " + code); }
			public void onPrerollAdCompleted(View v) { events.add("completed"); }
			public void onPrerollAdClicked(View v) { events.add("clicked"); }
			public void onPrepareMainContent(MediaPlayer p) { events.add("content prepared " + p.getDuration()); }
			public void onErrorMainContent(MediaPlayer p, int code) { events.add("content error"); }
			public void onCompleteMainContent(MediaPlayer p) { events.add("content completed"); }
		});
		ad.setMediaController(new MediaController(activity));
		ad.setVideoPath(content);
		activity.setContentView(ad);
		ad.loadAd(new MVDOAdRequest());
		return ad;
	}

	@Test
	public void elmeliaAdPlaysWithItsTrackersThenTheContent() throws Exception {
		PreRollVideoAd ad = load("unit-pre");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.requests("/vast-trk").size() == 2; // impression and start, once prepared
			}
		});
		assertEquals(Arrays.asList("loaded"), events);
		// 3.2 s into the 4 s ad; the player's one-second timer then sends the quartiles.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3200));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Five hits: impression and start plus first quartile, midpoint and third
				// quartile, reached at 3.2 s of the ad.
				return server.requests("/vast-trk").size() == 5;
			}
		});
		VideoView adVideo = find(ad, VideoView.class);
		long now = SystemClock.uptimeMillis();
		// A touch on the ad's VideoView counts as a click and opens MVDOBrowserActivity on the
		// click-through URL.
		adVideo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(MVDOBrowserActivity.class.getName(), browser.getComponent().getClassName());
		Activity page = Robolectric.buildActivity(MVDOBrowserActivity.class, browser).setup().get();
		WebView web = find(page.getWindow().getDecorView(), WebView.class);
		// The click-through is the server's /click URL for the unit, and the page title is
		// MVDOConstants.titleTxt.
		assertEquals(server.base() + "/click?unit=unit-pre", shadowOf(web).getLastLoadedUrl());
		assertEquals(MVDOConstants.titleTxt, find(page.getWindow().getDecorView(), TextView.class).getText());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000)); // the ad ends, the content starts
		// The MVDOMediaPlayer inside the ad view is now playing the content.
		assertTrue(find(ad, MVDOMediaPlayer.class).isPlaying());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000)); // the content ends
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Seven hits add complete and click; the /imp m=cl hit tracks the same click for
				// p=1.
				return server.requests("/vast-trk").size() == 7 && server.requests("/imp?p=1&m=cl").size() == 1;
			}
		});
		assertEquals(Arrays.asList("loaded", "clicked", "completed", "content prepared 3000", "content completed"), events);
		List<String> trackers = new ArrayList<>();
		// Each tracker's event name is cut from after e=, and sorting makes the check independent
		// of arrival order.
		for (String hit : server.requests("/vast-trk")) trackers.add(hit.substring(hit.indexOf("e=") + 2));
		Collections.sort(trackers);
		assertEquals(Arrays.asList("click", "complete", "firstQuartile", "impression", "midpoint", "start", "thirdQuartile"), trackers);
	}

	@Test
	public void streamedAdGoesOnAfterTheWindowFocusComesBack() throws Exception {
		File cache = activity.getCacheDir(); // a file in its place: the ad cannot be cached and streams
		assertTrue(cache.delete() && cache.createNewFile());
		PreRollVideoAd ad = load("unit-pre");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.requests("/vast-trk").size() == 2;
			}
		});
		// Losing and regaining focus must leave the streamed ad going, with its loading spinner
		// hidden.
		controller.windowFocusChanged(false);
		controller.windowFocusChanged(true);
		assertFalse(find(ad, ProgressBar.class).isShown());
	}

	@Test
	public void failedVastFetchIsReportedOnce() throws Exception {
		// Drives MVDOMediaPlayer directly, without an auction, on an ad URL that gives no VAST
		// document.
		final MVDOMediaPlayer player = new MVDOMediaPlayer(activity, "unit-pre");
		player.setAdListener(new MVDOAdListener() {
			public void onReceiveAd(MVDOAd ad) { events.add("received"); }
			public void onFailedToReceiveAd(MVDOAd ad, MVDOAdRequest.MVDOErrorCode code) { events.add("failed " + code.name()); }
		});
		player.setAdUrl(server.base() + "/no-ad");
		activity.setContentView(player);
		player.loadAd(new MVDOAdRequest());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return find(player, VideoView.class) != null; // the fetch has ended: the content view is in
			}
		});
		// Exactly one failure, INTERNAL_ERROR, and no received callback.
		assertEquals(Arrays.asList("failed INTERNAL_ERROR"), events);
	}

	@Test
	public void adFetchUrlWithoutUserAgent() {
		String url = MVDOUrlBuilder.getAdFetchURL(server.base() + "/vast?unit=unit-pre", "unit-pre", activity, "{}",
				new MVDOAdRequest());
		// No [vdo_ token may remain in the built URL; the URL itself is the failure message.
		assertFalse(url, url.contains("[vdo_"));
	}

	@Test
	public void unitWithoutPartnerFailsThenPlaysTheContent() throws Exception {
		// "unit-none" is not registered, so the auction has no partner.
		load("unit-none");
		playContent();
		assertEquals(Arrays.asList("failed NO_FILL", "content prepared 3000", "content completed"), events);
	}

	@Test
	public void imaErrorGoesOnToTheContent() throws Exception {
		// The google partner of "unit-ima" fails here with INTERNAL_ERROR.
		load("unit-ima");
		playContent();
		assertEquals(Arrays.asList("failed INTERNAL_ERROR", "content prepared 3000", "content completed"), events);
	}

	@Test
	public void failedVastFetchReachesTheAuctionAtOnce() throws Exception {
		// The VAST request fetches the test URL, which answers no VAST document: a parse failure.
		MVDOConstants.isTestAdFetchURL = true;
		MVDOConstants.URL_AD_FETCHER = server.base() + "/no-ad";
		try {
			load("unit-pre");
			playContent();
		} finally {
			// The flag is static, so it is reset in finally to keep it out of later tests.
			MVDOConstants.isTestAdFetchURL = false;
		}
		assertEquals(Arrays.asList("failed INTERNAL_ERROR", "content prepared 3000", "content completed"), events);
	}

	/** Waits for the failure and the content's start, then plays the content. (Had the auction's 10 s timer decided, the failure would be NO_FILL.) */
	private void playContent() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return events.size() == 2;
			}
		});
		// After the failure and the content's prepare callback, 3 s of looper time plays the
		// content to its end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
	}

	/**
	 * Polls for up to 15 s of wall time, idling the main looper between checks so posted callbacks
	 * run, and sleeping 20 ms so background fetches can progress.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
