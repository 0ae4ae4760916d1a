/*
 * Drives the ad SDK end to end against a local HTTP ad server that answers per unit and records
 * every request. setUp configures four units, points the SDK's static server URLs at that server
 * and builds a Robolectric activity with a vertical layout. run then loads banners, an
 * interstitial and prerolls into that activity and collects each listener callback in events,
 * waiting on those events and on the recorded requests. tearDown prints the requests and stops the
 * server.
 */
package com.elmelia.ads.example;

import static com.elmelia.ads.lw.AdTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.MediaController;

import com.elmelia.ads.lw.LVDOAdActivity;
import com.elmelia.ads.lw.LVDOAdRequest;
import com.elmelia.ads.lw.LVDOAdSize;
import com.elmelia.ads.lw.LVDOBannerAd;
import com.elmelia.ads.lw.LVDOBannerAdListener;
import com.elmelia.ads.lw.LVDOConstants;
import com.elmelia.ads.lw.LVDOInterstitialAd;
import com.elmelia.ads.lw.LVDOInterstitialListener;
import com.elmelia.ads.lw.mraid.ELMELIAMraidView;
import com.elmelia.ads.mp.MVDOAdRequest;
import com.elmelia.ads.mp.MVDOConstants;
import com.elmelia.ads.mp.PlayingVideoView;
import com.elmelia.ads.mp.PreRollVideoAd;
import com.elmelia.ads.mp.PrerollAdListener;
import com.elmelia.ads.server.AdServerStandIn;
import com.elmelia.ads.server.AdServerStandIn.AdPartner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's example. It starts the ad server stand-in, points the SDK at it and, in an activity
 * under Robolectric, loads a 320x50 banner and an MRECT, an interstitial and prerolls, printing each
 * listener callback and the requests the server recorded. Not part of the test suite (its name
 * does not end in Test); run it with
 * mvn -B -q test -Dtest=SdkExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayingVideoView.class)
public class SdkExample {

	/**
	 * Callbacks append here while the waitFor conditions read it; the copy-on-write list lets a
	 * read and an append on different threads proceed without locking.
	 */
	private final List<String> events = new CopyOnWriteArrayList<>();
	private AdServerStandIn server;
	private Activity activity;
	private LinearLayout screen;

	@Before
	public void setUp() throws Exception {
		// unit-banner has two banner partners with yields 1.5 and 2.5, and unit-mrect has none, so
		// the MRECT gets no fill; unit-nopreroll, used later, is not registered at all.
		server = new AdServerStandIn()
				.unit("unit-banner", new AdPartner("chocolate", "banner", "1.5"), new AdPartner("chocolate", "banner", "2.5"))
				.unit("unit-mrect")
				.unit("unit-inter", new AdPartner("chocolate", "interstitial", "3.0"), new AdPartner("moPub", "interstitial", "1.0"))
				.unit("unit-preroll", new AdPartner("chocolate", "preroll", "1.0"))
				.start();
		// These are static SDK fields, so they must be set before any ad loads and stay changed
		// for the rest of the JVM.
		LVDOConstants.URL_MEDIATOR = server.base() + "/mediation/";
		LVDOConstants.URL_APP_RESOLVER = server.point(LVDOConstants.URL_APP_RESOLVER);
		MVDOConstants.URL_APP_RESOLVER = server.point(MVDOConstants.URL_APP_RESOLVER);
		System.out.println("Ad server stand-in at " + server.base());
		// setup drives the activity through create, start and resume, so views added later sit in
		// a live window.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		screen = new LinearLayout(activity);
		screen.setOrientation(LinearLayout.VERTICAL);
		activity.setContentView(screen);
	}

	@After
	public void tearDown() {
		System.out.println("Requests the server recorded:");
		// JUnit runs this even when the test fails, so the recorded requests are still printed
		// before the server stops.
		for (String request : server.requests) {
			System.out.println("  " + request);
		}
		server.stop();
	}

	@Test
	public void run() throws Exception {
		// Banners: a 320x50 whose unit has two Elmelia partners (2.5 outbids 1.5), and an MRECT
		// whose unit has no partner.
		LVDOConstants.AD_TYPE = "banner";
		LVDOBannerAd banner = new LVDOBannerAd(activity, LVDOAdSize.BANNER, "unit-banner", bannerListener("320x50"));
		LVDOBannerAd mrect = new LVDOBannerAd(activity, LVDOAdSize.IAB_MRECT, "unit-mrect", bannerListener("MRECT"));
		screen.addView(banner);
		screen.addView(mrect);
		banner.loadAd(new LVDOAdRequest());
		mrect.loadAd(new LVDOAdRequest());
		// The /imp count must be exactly one, not merely at least one, at the moment both banner
		// outcomes are in.
		waitFor("banner loaded and MRECT failed", new Callable<Boolean>() {
			public Boolean call() {
				return events.contains("320x50 onBannerAdLoaded") && events.contains("MRECT onBannerAdFailed NO_FILL")
						&& server.requests("/imp").size() == 1;
			}
		});
		// find walks the view tree depth first and returns the first MRAID view, or null if the
		// banner holds none.
		ELMELIAMraidView creative = find(banner, ELMELIAMraidView.class);
		// The shadow keeps the last HTML passed to loadDataWithBaseURL, so the creative's markup
		// is read without rendering it.
		String html = ((ShadowWebView) shadowOf(creative)).getLastLoadDataWithBaseURL().data;
		// indexOf returns -1 when a marker is missing, and substring then throws, which fails the
		// run here.
		System.out.println("Banner shows: " + html.substring(html.indexOf("Elmelia ad"), html.indexOf("</div>")));
		assertTrue(html.contains("Elmelia ad unit unit-banner size 320x50"));
		assertTrue(server.requests("/ad?").size() == 2 && server.requests("/imp").get(0).contains("p=2&m=vi"));

		// Interstitial: load, loaded, show, the ad activity on screen, close, dismissed.
		// (The MoPub partner's stand-in answers no fill.)
		LVDOConstants.AD_TYPE = "interstitial";
		final LVDOInterstitialAd interstitial = new LVDOInterstitialAd(activity, "unit-inter");
		interstitial.setAdListener(interstitialListener());
		LVDOAdRequest request = new LVDOAdRequest();
		request.setGender(LVDOAdRequest.LVDOGender.FEMALE);
		interstitial.loadAd(request);
		waitFor("interstitial loaded", new Callable<Boolean>() {
			public Boolean call() {
				return events.contains("onInterstitialLoaded");
			}
		});
		// Robolectric records a started activity instead of launching it, so the intent is taken
		// from the shadow and LVDOAdActivity is built and set up by hand.
		interstitial.show();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		Activity adActivity = Robolectric.buildActivity(LVDOAdActivity.class, intent).setup().get();
		String adHtml = ((ShadowWebView) shadowOf(find(adActivity.getWindow().getDecorView(), ELMELIAMraidView.class)))
				.getLastLoadDataWithBaseURL().data;
		System.out.println("Interstitial shows: " + adHtml.substring(adHtml.indexOf("Elmelia ad"), adHtml.indexOf("</div>")));
		// The first Button in the ad activity's view tree is clicked as its close control, which
		// must finish the activity and produce the dismissed callback.
		find(adActivity.getWindow().getDecorView(), Button.class).performClick();
		waitFor("interstitial dismissed", new Callable<Boolean>() {
			public Boolean call() {
				return events.contains("onInterstitialDismissed");
			}
		});
		assertTrue(adActivity.isFinishing());

		// Preroll: an Elmelia VAST ad with its trackers, then the content; then a unit with no
		// partner: the failure, then the content. ShadowMediaPlayer plays them: ad 4 s, content 3 s.
		LVDOConstants.AD_TYPE = "preroll";
		String content = server.base() + "/content/movie.mp4";
		final DataSource contentSource = DataSource.toDataSource(content);
		// Every data source the shadow player opens gets its duration here: 3000 ms for the
		// content URL and 4000 ms for any other source, such as the ad's video, with no
		// preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(source.equals(contentSource) ? 3000 : 4000, 0);
			}
		});
		preroll("unit-preroll", content);
		// Two tracker hits mark the ad as started, while the main looper's clock has not yet
		// moved.
		waitFor("preroll ad playing", new Callable<Boolean>() {
			public Boolean call() {
				return server.requests("/vast-trk").size() == 2;
			}
		});
		// With a 4000 ms ad the quartile points fall at 1000, 2000 and 3000 ms; advancing 3200 ms
		// passes all three but not the end, taking the tracker count from 2 to 5.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3200)); // the player's timer sends the quartiles
		waitFor("quartile trackers", new Callable<Boolean>() {
			public Boolean call() {
				return server.requests("/vast-trk").size() == 5;
			}
		});
		// 4000 more ms bring the clock to 7200 ms: the ad ends at 4000, leaving the 3000 ms
		// content 3200 ms to finish, which adds the sixth tracker and the completion callback.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000)); // the ad ends, the content plays
		waitFor("preroll content completed", new Callable<Boolean>() {
			public Boolean call() {
				return events.contains("unit-preroll onCompleteMainContent") && server.requests("/vast-trk").size() == 6;
			}
		});
		// unit-nopreroll is not registered, so the load must fail with NO_FILL and fall through to
		// preparing the content.
		preroll("unit-nopreroll", content);
		waitFor("preroll failed, content prepared", new Callable<Boolean>() {
			public Boolean call() {
				return events.contains("unit-nopreroll onPrepareMainContent");
			}
		});
		// 3000 ms is the content's full duration, enough for its completion callback.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertTrue(events.contains("unit-nopreroll onPrerollAdFailed NO_FILL") && events.contains("unit-nopreroll onCompleteMainContent"));

		// The pause lets any late callback arrive, so the frequency check below would also catch a
		// repeated MRECT failure.
		Thread.sleep(300);
		System.out.println("Callbacks: " + events);
		assertEquals(1, Collections.frequency(events, "MRECT onBannerAdFailed NO_FILL"));
	}

	/**
	 * Tags each banner callback with the given name so the two banners' events can be told apart
	 * in the shared list.
	 */
	private LVDOBannerAdListener bannerListener(final String name) {
		return new LVDOBannerAdListener() {
			public void onBannerAdLoaded(View bannerAd) { event(name + " onBannerAdLoaded"); }
			public void onBannerAdFailed(View bannerAd, LVDOAdRequest.LVDOErrorCode error) { event(name + " onBannerAdFailed " + error); }
			public void onBannerAdClicked(View bannerAd) { event(name + " onBannerAdClicked"); }
			public void onBannerAdCosed(View bannerAd) { event(name + " onBannerAdCosed"); }
		};
	}

	/**
	 * Builds a 300x250 preroll, gives it the content path before loadAd and adds it to the screen;
	 * the unit name tags each callback so the two prerolls' events stay apart.
	 */
	private void preroll(final String unit, String content) {
		PreRollVideoAd preroll = new PreRollVideoAd(activity, unit, new LVDOAdSize(300, 250), new PrerollAdListener() {
			public void onPrerollAdLoaded(View prerollAd) { event(unit + " onPrerollAdLoaded"); }
			public void onPrerollAdFailed(View prerollAd, LVDOAdRequest.LVDOErrorCode errorCode) { event(unit + " onPrerollAdFailed " + errorCode); }
			public void onPrerollAdCompleted(View prerollAd) { event(unit + " onPrerollAdCompleted"); }
			public void onPrerollAdClicked(View prerollAd) { event(unit + " onPrerollAdClicked"); }
			public void onPrepareMainContent(MediaPlayer player) { event(unit + " onPrepareMainContent"); }
			public void onErrorMainContent(MediaPlayer player, int code) { event(unit + " onErrorMainContent " + code); }
			public void onCompleteMainContent(MediaPlayer player) { event(unit + " onCompleteMainContent"); }
		});
		preroll.setMediaController(new MediaController(activity));
		preroll.setVideoPath(content);
		screen.addView(preroll);
		preroll.loadAd(new MVDOAdRequest());
	}

	private LVDOInterstitialListener interstitialListener() {
		return new LVDOInterstitialListener() {
			public void onInterstitialLoaded(LVDOInterstitialAd ad) { event("onInterstitialLoaded"); }
			public void onInterstitialShown(LVDOInterstitialAd ad) { event("onInterstitialShown"); }
			public void onInterstitialFailed(LVDOInterstitialAd ad, LVDOAdRequest.LVDOErrorCode errorCode) { event("onInterstitialFailed " + errorCode); }
			public void onInterstitialClicked(LVDOInterstitialAd ad) { event("onInterstitialClicked"); }
			public void onInterstitialDismissed(LVDOInterstitialAd ad) { event("onInterstitialDismissed"); }
		};
	}

	private void event(String event) {
		System.out.println("callback: " + event);
		events.add(event);
	}

	/** Runs the main looper while the SDK's threads work, until the condition holds. */
	private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// Polls every 20 ms for up to 20 s; the idle after the loop runs tasks posted just as the
		// condition turned true.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("Timed out waiting for " + what);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
