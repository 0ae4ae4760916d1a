/*
 * Drives LVDOBannerAd and ElmeliaBanner under Robolectric against an AdServerStandIn that serves
 * mediation replies for five units, each listing partners by network, ad type and yield. Each test
 * builds a banner through load, which attaches it to the activity's layout and starts an auction
 * with a targeted request. Listener callbacks are logged as strings in events, and the server's
 * request log is checked for impression (/imp) and tracking (/trk) hits. Tests poll with waitFor
 * until the expected callbacks and hits arrive, then call settle before asserting that nothing
 * extra came. Reflection reaches the banner's MediationManager and the task behind its auction
 * timer.
 */
package com.elmelia.ads.lw;

import static com.elmelia.ads.lw.AdTestSupport.find;
import static com.elmelia.ads.lw.AdTestSupport.has;
import static com.elmelia.ads.lw.AdTestSupport.hits;
import static com.elmelia.ads.lw.AdTestSupport.partner;
import static com.elmelia.ads.lw.AdTestSupport.settle;
import static com.elmelia.ads.lw.AdTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.elmelia.ads.lw.mraid.ELMELIAMraidView;
import com.elmelia.ads.server.AdServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class LVDOBannerAdTest {

	/**
	 * Callback names in arrival order; a CopyOnWriteArrayList, so waitFor can read it while
	 * callbacks append to it.
	 */
	private final List<String> events = new CopyOnWriteArrayList<>();
	private AdServerStandIn server;
	private ActivityController<Activity> controller;
	private Activity activity;
	private LinearLayout screen;

	@Before
	public void setUp() throws Exception {
		// Partner ids in tracked URLs follow a partner's position in its unit, as
		// MediationHandlerTest shows with id "2" for a second partner, so the 2.5 partner is p=2
		// in "two" and p=1 in "winnerFirst".
		server = AdTestSupport.start(new AdServerStandIn()
				.unit("two", partner("chocolate", "banner", "1.5"), partner("chocolate", "banner", "2.5"))
				.unit("winnerFirst", partner("chocolate", "banner", "2.5"), partner("chocolate", "banner", "1.5"))
				.unit("mixed", partner("chocolate", "banner", "1.0"), partner("inMobi", "banner", "2.0"))
				.unit("mopub", partner("moPub", "banner", "2.0"))
				.unit("lower", partner("chocolate", "banner", "2.0"), partner("google", "banner", "1.0")));
		// AD_TYPE is static and shared by every test in the run, so each test class sets it for
		// the ad type it exercises.
		LVDOConstants.AD_TYPE = "banner";
		controller = Robolectric.buildActivity(Activity.class).setup();
		activity = controller.get();
		// load adds banners to whatever screen points at; one test points it at another container
		// first.
		screen = new LinearLayout(activity);
		activity.setContentView(screen);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private LVDOBannerAd load(String unit, LVDOAdSize size) {
		return load(unit, size, events);
	}

	/**
	 * Builds a banner whose listener appends each callback's name to the given list, attaches it,
	 * and loads it with age, gender, ethnicity and birthday set; passing a separate list lets one
	 * test tell two banners' callbacks apart.
	 */
	private LVDOBannerAd load(String unit, LVDOAdSize size, final List<String> events) {
		LVDOBannerAd banner = new LVDOBannerAd(activity, size, unit, new LVDOBannerAdListener() {
			public void onBannerAdLoaded(View bannerAd) { events.add("loaded"); }
			public void onBannerAdFailed(View bannerAd, LVDOAdRequest.LVDOErrorCode error) { events.add("failed " + error); }
			public void onBannerAdClicked(View bannerAd) { events.add("clicked"); }
			public void onBannerAdCosed(View bannerAd) { events.add("closed"); }
		});
		screen.addView(banner);
		LVDOAdRequest request = new LVDOAdRequest();
		request.setGender(LVDOAdRequest.LVDOGender.MALE); // InMobi and MoPub read these
		request.setAge("30");
		request.setEthnicity("asian");
		request.setBirthday(new Date(0));
		banner.loadAd(request);
		return banner;
	}

	@Test
	public void highestYieldWinsAndShowsItsCreativeWithTrackers() throws Exception {
		// Unit "two" lists the 1.5 partner first and the 2.5 one second; the second wins, so its
		// impression and tracker carry p=2.
		LVDOBannerAd banner = load("two", LVDOAdSize.BANNER);
		waitFor(has(events, "loaded"));
		// One impression and two tracker hits are awaited, and settle afterwards leaves time for
		// any late extra hit or callback to show up in the asserts.
		waitFor(hits(server, "/imp", 1));
		waitFor(hits(server, "/trk?", 2));
		settle();
		assertEquals(Arrays.asList("loaded"), events);
		// The creative is the HTML last passed to the MRAID WebView's loadDataWithBaseURL; it must
		// hold the MRAID bridge script and the unit and 320x50 size the server writes into it.
		String html = shadowOf(find(banner, ELMELIAMraidView.class)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("window.mraid") && html.contains("Elmelia ad unit two size 320x50"));
		assertEquals(Arrays.asList("/imp?p=2&m=vi"), server.requests("/imp"));
		assertEquals(2, server.requests("/trk?").size());
		// Of the two tracking hits, exactly one reports AD_AVAILABLE for the winner p=2.
		assertEquals(1, server.requests("/trk?p=2&s=AD_AVAILABLE&m=AD_AVAILABLE&rt=").size());
	}

	@Test
	public void creativeOpensItsLinkAsAClickAndClosesItself() throws Exception {
		LVDOBannerAd banner = load("two", LVDOAdSize.BANNER);
		waitFor(has(events, "loaded"));
		ELMELIAMraidView view = find(banner, ELMELIAMraidView.class);
		WebViewClient client = shadowOf(view).getWebViewClient();
		assertTrue(client.shouldOverrideUrlLoading(view, "mraid://open?url=http%3A%2F%2Fadvertiser.example%2Fshop"));
		Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://advertiser.example/shop", opened.getDataString());
		client.shouldOverrideUrlLoading(view, "mraid://close");
		waitFor(has(server.requests, "/imp?p=2&m=cl"));
		assertEquals(Arrays.asList("loaded", "clicked", "closed"), events);
	}

	@Test
	public void clickReachesOnlyTheClickedBannerAndIsTrackedForItsWinner() throws Exception {
		// Two banners on the same unit: only the first is clicked, so its listener must hear both
		// clicks while the second listener hears only its load.
		LVDOBannerAd clicked = load("winnerFirst", LVDOAdSize.BANNER);
		waitFor(has(events, "loaded"));
		List<String> other = new CopyOnWriteArrayList<>();
		load("winnerFirst", LVDOAdSize.BANNER, other);
		waitFor(has(other, "loaded"));
		// Both banners' view impressions are in before any click, so the later count of four /imp
		// hits means exactly two click hits.
		waitFor(hits(server, "/imp", 2));
		ELMELIAMraidView view = find(clicked, ELMELIAMraidView.class);
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "mraid://open?url=http%3A%2F%2Fadvertiser.example%2F");
		// A second click through ElmeliaBanner.click, another route than the MRAID open; each
		// route sends its own m=cl hit.
		find(clicked, ElmeliaBanner.class).click();
		waitFor(hits(server, "/imp", 4));
		settle();
		assertEquals(Arrays.asList("loaded", "clicked", "clicked"), events);
		assertEquals(Arrays.asList("loaded"), other);
		// In winnerFirst the 2.5 partner comes first, so all four hits name p=1.
		assertEquals(Arrays.asList("/imp?p=1&m=vi", "/imp?p=1&m=vi", "/imp?p=1&m=cl", "/imp?p=1&m=cl"), server.requests("/imp"));
	}

	@Test
	public void unitWithoutPartnersFailsOnceWithNoFill() throws Exception {
		// "unknown" is not among the units set up, so the mediation reply lists no partner.
		load("unknown", LVDOAdSize.IAB_MRECT);
		// With no partner chosen, the RESPONSE_EMPTY tracker goes out with an empty p.
		waitFor(has(server.requests, "/trk?p=&s=RESPONSE_EMPTY&m=RESPONSE_EMPTY&rt=&y="));
		settle();
		assertEquals(Arrays.asList("failed NO_FILL"), events);
		// IAB_MRECT becomes 300x250 in the mediation path, which is unit, then ad type, then size.
		assertEquals("/mediation/unknown/banner/300x250", server.requests("/mediation").get(0));
	}

	@Test
	public void lowerYieldWinsOnceTheHigherPartnerHasNoFill() throws Exception {
		// In "mixed" inMobi bids 2.0 over chocolate's 1.0, but with inMobi unfilled the 1.0
		// chocolate partner, p=1, is shown.
		load("mixed", LVDOAdSize.BANNER);
		waitFor(has(events, "loaded"));
		waitFor(has(server.requests, "/imp?p=1&m=vi"));
		assertEquals(Arrays.asList("loaded"), events);
	}

	@Test
	public void failureOfEveryPartnerIsReportedOnceEvenWhenTheTimerFires() throws Exception {
		// The only partner in "mopub" fills nothing, so the auction fails on its own before its
		// timer fires.
		LVDOBannerAd banner = load("mopub", LVDOAdSize.BANNER);
		waitFor(has(events, "failed NO_FILL"));
		timerTask(banner).run(); // what the 10 s auction timer does
		settle();
		// Exactly one failure, though both the auction and the timer task have now ended it.
		assertEquals(Collections.singletonList("failed NO_FILL"), events);
	}

	@Test
	public void secondAuctionOnTheSameManagerLoadsAgain() throws Exception {
		LVDOBannerAd banner = load("two", LVDOAdSize.BANNER);
		waitFor(has(events, "loaded"));
		manager(banner).showBannerAd(new LVDOAdRequest(), activity, LVDOAdSize.BANNER, "lower"); // as a refresh does
		// Waits for the second load callback; the MRAID view then has to show the "lower" unit's
		// creative, so the reused MediationManager ran a whole new auction.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return events.size() == 2;
			}
		});
		assertEquals(Arrays.asList("loaded", "loaded"), events);
		assertTrue(shadowOf(find(banner, ELMELIAMraidView.class)).getLastLoadDataWithBaseURL().data.contains("Elmelia ad unit lower"));
	}

	@Test
	public void elmeliaBannerFetchesAgainAndDropsAFetchCancelledByDetaching() throws Exception {
		// ElmeliaBanner fetches this URL itself, with no mediation step.
		String url = server.base() + "/ad?unit=direct&adsize=320x50";
		ElmeliaBanner banner = new ElmeliaBanner(activity, LVDOAdSize.BANNER, "direct");
		screen.addView(banner);
		banner.loadAd(url);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return find(banner, ELMELIAMraidView.class) != null;
			}
		});
		ELMELIAMraidView first = find(banner, ELMELIAMraidView.class);
		// The refresh's fetch starts, then the banner is detached; the server still logs the
		// second request, but its reply must not replace the first MRAID view.
		banner.loadAd(url); // a refresh
		screen.removeView(banner);
		waitFor(hits(server, "/ad?unit=direct", 2));
		settle();
		// assertSame: the very same view object is still in place.
		assertSame(first, find(banner, ELMELIAMraidView.class));
	}

	@Test
	public void bannerInAScrollViewTellsItsAdOfFocusAndVisibility() throws Exception {
		ScrollView scroll = new ScrollView(activity);
		LinearLayout column = new LinearLayout(activity);
		column.setOrientation(LinearLayout.VERTICAL);
		column.addView(new View(activity), new LinearLayout.LayoutParams(10, 5000)); // the banner starts out of view
		scroll.addView(column);
		screen.addView(scroll);
		// load adds the banner to screen, so pointing screen at the column puts the banner below
		// the 5000-pixel spacer.
		screen = column;
		LVDOBannerAd banner = load("two", LVDOAdSize.IAB_MRECT);
		waitFor(has(events, "loaded"));
		ELMELIAMraidView view = find(banner, ELMELIAMraidView.class);
		// Losing window focus makes the banner call the ad's pauseCallback through a javascript:
		// URL.
		controller.windowFocusChanged(false);
		assertEquals("javascript:window.iVDOAdObject.pauseCallback()", shadowOf(view).getLastLoadedUrl());
		column.removeView(banner); // a detached banner no longer listens to scrolling
		scroll(scroll, 10);
		column.addView(banner);
		settle();
		// The scroll done while detached left the last URL at the pause call, so no visibility
		// update was sent.
		assertEquals("javascript:window.iVDOAdObject.pauseCallback()", shadowOf(view).getLastLoadedUrl());
		// Once reattached, a scroll reaches the banner again; at y=20 it is still below the
		// spacer, so it tells the ad it is not visible.
		scroll(scroll, 20);
		waitFor(lastUrl(view, "javascript:window.setSdkBoolforVisibility(false)"));
	}

	/** Scrolls, then tells the scroll listeners, as the next frame does on a device. */
	private static void scroll(ScrollView scroll, int y) throws Exception {
		// dispatchOnScrollChanged is not public, so it is reached by reflection and called on the
		// scroll view's tree observer.
		scroll.scrollTo(0, y);
		Method dispatch = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
		dispatch.setAccessible(true);
		dispatch.invoke(scroll.getViewTreeObserver());
	}

	/**
	 * Condition for waitFor that holds once the WebView's last loaded URL equals url exactly.
	 */
	private static Callable<Boolean> lastUrl(final WebView view, final String url) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return url.equals(shadowOf(view).getLastLoadedUrl());
			}
		};
	}

	/**
	 * Reads LVDOBannerAd's private mediationManager field so a test can run another auction on it.
	 */
	private static MediationManager manager(LVDOBannerAd banner) throws Exception {
		Field manager = LVDOBannerAd.class.getDeclaredField("mediationManager");
		manager.setAccessible(true);
		return (MediationManager) manager.get(banner);
	}

	/**
	 * Reads the TimerTask stored in the banner's MediationManager so a test can run it at once.
	 */
	private static TimerTask timerTask(LVDOBannerAd banner) throws Exception {
		Field task = MediationManager.class.getDeclaredField("timerTask");
		task.setAccessible(true);
		return (TimerTask) task.get(manager(banner));
	}
}
