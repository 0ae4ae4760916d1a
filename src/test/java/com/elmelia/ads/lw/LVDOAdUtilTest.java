/*
 * Robolectric tests of the SDK's start-up configuration fetch, its tracker URL, plist parsing and
 * ad URL filling. The first test clears static state and runs against the local ad server from
 * AdTestSupport. The second swaps in a freshly parsed configuration map and restores the old one
 * afterwards, and the third builds a URL without any server.
 */
package com.elmelia.ads.lw;

import static com.elmelia.ads.lw.AdTestSupport.hits;
import static com.elmelia.ads.lw.AdTestSupport.settle;
import static com.elmelia.ads.lw.AdTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elmelia.ads.server.AdServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LVDOAdUtilTest {

	@Test
	public void sdkSetupFetchesItsConfigurationOnceAndItsTrackerUsesIt() throws Exception {
		final AdServerStandIn server = AdTestSupport.start(new AdServerStandIn());
		try {
			// sApiKey and the parsed configuration are static, so both are cleared to make this
			// JVM act like a fresh process that has not fetched its configuration.
			Field apiKey = LVDOAdUtil.class.getDeclaredField("sApiKey");
			apiKey.setAccessible(true);
			apiKey.set(null, null); // as in a new process
			LVDOAppResolverData.mPlistHashMap = null;
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			// Two ads are created back to back before the fetch completes, yet only one resolver
			// request may result, and it must carry the first key.
			LVDOInterstitialAd first = new LVDOInterstitialAd(activity, "key-1");
			new LVDOInterstitialAd(activity, "key-2");
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return LVDOAppResolverData.getConfiguration("basetracker") != null;
				}
			});
			// settle gives a late second fetch time to be recorded before the count is checked.
			settle();
			List<String> fetched = server.requests("/adserver/appResolver.php");
			assertEquals(1, fetched.size());
			assertTrue(fetched.get(0).contains("&ak=key-1&"));
			assertTrue(LVDOAdUtil.getStartTimeSec(activity) > 0);

			LVDOAdUtil.updateTracker(first, LVDOConstants.TrackerType.AD_FETCH_TIMEOUT, activity);
			// The timeout is tracked for an interstitial, yet the request must carry at=banner and
			// m=ato, and it must end in a t value of 32 hex digits.
			waitFor(hits(server, "/sdk-trk?at=banner&m=ato&", 1));
			assertTrue(server.requests("/sdk-trk").get(0).matches(".*&t=[0-9a-f]{32}$"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void configurationArraysKeepTheirStringAndIntegerItems() throws Exception {
		// The map is static, so it is saved here and restored in finally to leave the
		// configuration of other tests as it was.
		HashMap<String, Object> saved = LVDOAppResolverData.mPlistHashMap;
		try {
			LVDOAppResolverData.mPlistHashMap = null;
			// Mixes a string array and an integer array to check that each array keeps its item
			// type after parsing.
			LVDOAppResolverData.initialize(new ByteArrayInputStream(("<plist><dict>"
					+ "<key>hosts</key><array><string>a.example</string><string>b.example</string></array>"
					+ "<key>sizes</key><array><integer>320</integer><integer>300</integer></array></dict></plist>").getBytes("UTF-8")));
			assertArrayEquals(new String[] { "a.example", "b.example" }, LVDOAppResolverData.getArrayConfiguration("hosts"));
			assertEquals(Arrays.asList(320, 300), LVDOAppResolverData.getConfigurationObject("sizes"));
		} finally {
			LVDOAppResolverData.mPlistHashMap = saved;
		}
	}

	@Test
	public void adFetchUrlIsFilledForARequestWithoutUserAgent() {
		// The request sets no user agent, and every [vdo_ placeholder must still be replaced.
		String url = LVDOUrlBuilder.getAdFetchURL("http://127.0.0.1/ad?ak=[vdo_ak]", "key", RuntimeEnvironment.getApplication(),
				LVDOAdSize.BANNER, "{}", new LVDOAdRequest());
		assertFalse(url, url.contains("[vdo_"));
	}
}
