/*
 * Exercises LVDOInterstitialAd from load through show, click, close and destroy under Robolectric,
 * against an AdServerStandIn with one unit of five interstitial partners bidding between 0.5 and
 * 3.0. setUp starts an auction with a targeted request before each test, and the listener logs
 * callbacks as strings in events. show waits for the load, calls show, and builds the
 * LVDOAdActivity from the intent it started, so tests can reach its MRAID view and Close button.
 * tearDown destroys the ad before stopping the server.
 */
package com.elmelia.ads.lw;

import static com.elmelia.ads.lw.AdTestSupport.find;
import static com.elmelia.ads.lw.AdTestSupport.has;
import static com.elmelia.ads.lw.AdTestSupport.partner;
import static com.elmelia.ads.lw.AdTestSupport.settle;
import static com.elmelia.ads.lw.AdTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Button;

import com.elmelia.ads.lw.mraid.ELMELIAMraidView;
import com.elmelia.ads.server.AdServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class LVDOInterstitialAdTest {

	private final List<String> events = new CopyOnWriteArrayList<>();
	private AdServerStandIn server;
	private Activity activity;
	private LVDOInterstitialAd ad;

	@Before
	public void setUp() throws Exception {
		// The winner tracked in these tests is p=1, the first-listed chocolate partner, although
		// moPub, inMobi and vungle bid more.
		server = AdTestSupport.start(new AdServerStandIn()
				.unit("inter", partner("chocolate", "interstitial", "1.0"), partner("moPub", "interstitial", "3.0"),
						partner("inMobi", "interstitial", "2.5"), partner("vungle", "interstitial", "2.0"),
						partner("chocolate", "interstitial", "0.5")));
		// Static and shared across the run, so it is set again for interstitials.
		LVDOConstants.AD_TYPE = "interstitial";
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		ad = new LVDOInterstitialAd(activity, "inter");
		ad.setAdListener(new LVDOInterstitialListener() {
			public void onInterstitialLoaded(LVDOInterstitialAd a) { events.add("loaded"); }
			public void onInterstitialShown(LVDOInterstitialAd a) { events.add("shown"); }
			public void onInterstitialFailed(LVDOInterstitialAd a, LVDOAdRequest.LVDOErrorCode e) { events.add("failed " + e); }
			public void onInterstitialClicked(LVDOInterstitialAd a) { events.add("clicked"); }
			public void onInterstitialDismissed(LVDOInterstitialAd a) { events.add("dismissed"); }
		});
		LVDOAdRequest request = new LVDOAdRequest();
		request.setGender(LVDOAdRequest.LVDOGender.FEMALE); // InMobi and MoPub read these
		request.setAge("30");
		request.setEthnicity("asian");
		request.setBirthday(new Date(0));
		// Each test starts with this auction under way; showBeforeTheAuctionEndsFailsWithNoFill
		// relies on calling show before it ends.
		ad.loadAd(request);
	}

	@After
	public void tearDown() {
		ad.destroy();
		server.stop();
	}

	/** Shows the loaded ad and puts the ad activity it starts on screen. */
	private Activity show() throws Exception {
		waitFor(has(events, "loaded"));
		ad.show();
		// ad.show starts LVDOAdActivity rather than drawing in the host; its intent is taken from
		// the host's started-activity queue and built into a live activity.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(LVDOAdActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(LVDOAdActivity.class, intent).setup().get();
	}

	@Test
	public void loadShowAndCloseReportDismissed() throws Exception {
		Activity adActivity = show();
		ELMELIAMraidView view = find(adActivity.getWindow().getDecorView(), ELMELIAMraidView.class);
		// The server writes unit and size into the creative; interstitials request 320x480.
		assertTrue(shadowOf(view).getLastLoadDataWithBaseURL().data.contains("Elmelia ad unit inter size 320x480"));
		Button close = find(adActivity.getWindow().getDecorView(), Button.class);
		assertEquals("Close", close.getText().toString());
		// Clicking Close finishes the ad activity and is reported as dismissed.
		close.performClick();
		waitFor(has(events, "dismissed"));
		assertTrue(adActivity.isFinishing());
		waitFor(has(server.requests, "/imp?p=1&m=vi"));
		assertEquals(Arrays.asList("loaded", "shown", "dismissed"), events);
	}

	@Test
	public void creativeClickIsReportedAndTracked() throws Exception {
		Activity adActivity = show();
		ELMELIAMraidView view = find(adActivity.getWindow().getDecorView(), ELMELIAMraidView.class);
		// A plain http URL loaded by the creative counts as a click: the listener hears it, an
		// m=cl hit is sent for p=1, and the host starts an activity for that URL.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://advertiser.example/");
		waitFor(has(events, "clicked"));
		waitFor(has(server.requests, "/imp?p=1&m=cl"));
		assertEquals("http://advertiser.example/", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
	}

	@Test
	public void destroyingTheShownAdUnregistersItsReceiver() throws Exception {
		show();
		ad.destroy(); // before the ad activity is closed
		// sendBroadcast returns false when no receiver matches, so after destroy nothing listens
		// for the close message on LVDOAdActivity.ACTION.
		assertFalse(LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(LVDOAdActivity.ACTION).putExtra("Message", "Close")));
	}

	@Test
	public void requestWithoutTargetingStillGetsAnAdFromTheAuction() throws Exception {
		waitFor(has(events, "loaded"));
		ad.loadAd(new LVDOAdRequest()); // no age, gender, ethnicity or birthday; MoPub and InMobi are asked too
		// The second loaded callback comes from the second auction on the same ad.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return events.size() == 2;
			}
		});
		assertEquals(Arrays.asList("loaded", "loaded"), events);
	}

	@Test
	public void vungleAdEndedThroughItsCallToActionIsClickedThenDismissed() {
		final List<String> heard = new ArrayList<>();
		// Built with null for its first two arguments, the listener is driven directly;
		// onAdEnd(true) marks an end through the call to action, so a click must come before the
		// dismissal and nothing else is reported.
		new VungleInterstitialListener(null, null, new MediationInterstitialListener() { // as the Vungle SDK calls it
			public void onInterstitialLoaded(Mediator m, Object a) { heard.add("loaded"); }
			public void onInterstitialFailed(Mediator m, Object a, LVDOAdRequest.LVDOErrorCode e) { heard.add("failed"); }
			public void onInterstitialDismissed(Mediator m, Object a) { heard.add("dismissed"); }
			public void onInterstitialShown(Mediator m, Object a) { heard.add("shown"); }
			public void onInterstitialClicked(Mediator m, Object a) { heard.add("clicked"); }
		}).onAdEnd(true);
		assertEquals(Arrays.asList("clicked", "dismissed"), heard);
	}

	@Test
	public void showBeforeTheAuctionEndsFailsWithNoFill() throws Exception {
		// Called before the load callback, while the auction still runs; only the first event is
		// checked, since later callbacks may follow.
		ad.show();
		settle();
		assertEquals("failed NO_FILL", events.get(0));
	}
}
