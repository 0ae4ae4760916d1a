package com.elmelia.ads.lw;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.elmelia.ads.server.AdServerStandIn;

import java.util.List;
import java.util.concurrent.Callable;

/** Shared by the SDK tests: the ad server stand-in, waiting for the SDK's threads, finding views. */
public class AdTestSupport {

	static AdServerStandIn.AdPartner partner(String name, String type, String yield) {
		return new AdServerStandIn.AdPartner(name, type, yield);
	}

	/** Starts the server and points the SDK at it. */
	static AdServerStandIn start(AdServerStandIn server) throws Exception {
		server.start();
		LVDOConstants.URL_MEDIATOR = server.base() + "/mediation/";
		LVDOConstants.URL_APP_RESOLVER = server.point(LVDOConstants.URL_APP_RESOLVER);
		return server;
	}

	/** Runs the main looper while the SDK's threads work, until the condition holds. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 8000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets late callbacks and requests arrive. */
	static void settle() throws Exception {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	static Callable<Boolean> has(final List<String> list, final String item) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return list.contains(item);
			}
		};
	}

	static Callable<Boolean> hits(final AdServerStandIn server, final String prefix, final int count) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return server.requests(prefix).size() >= count;
			}
		};
	}

	public static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) return type.cast(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}
}
