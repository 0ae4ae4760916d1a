/*
 * Checks MediationHandler and LVDONetworkManager against an AdServerStandIn: a mediation reply
 * parsed into a MediationResponse with its partners, a connection failure turned into an error
 * result, and a POST request. request runs a MediationHandler on the test thread and captures the
 * WebServiceResult handed to onResponseHandle.
 */
package com.elmelia.ads.lw;

import static com.elmelia.ads.lw.AdTestSupport.partner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elmelia.ads.server.AdServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediationHandlerTest {

	private WebServiceResult request(String unit) {
		// A one-element array lets the anonymous HandlerInf store the result; run completes before
		// returning, so result[0] is set by then.
		final WebServiceResult[] result = new WebServiceResult[1];
		new MediationHandler(new HandlerInf() {
			public Context getContext() { return RuntimeEnvironment.getApplication(); }
			public void onResponseHandle(WebServiceResult r) { result[0] = r; }
		}, LVDOConstants.URL_MEDIATOR + unit + "/banner/320x50", null).run();
		return result[0];
	}

	@Test
	public void mediationResponseIsParsedIntoItsPartners() throws Exception {
		AdServerStandIn server = AdTestSupport.start(new AdServerStandIn()
				.unit("u1", partner("chocolate", "banner", "2.5"), partner("moPub", "interstitial", "1.0")));
		try {
			WebServiceResult result = request("u1");
			// Operational code 0 marks success; the unreachable server below gives 2.
			assertEquals(0, result.getOperationalCode());
			MediationResponse response = (MediationResponse) result.getResult();
			// The tracking URL keeps the literal PARTNER_ID and STATUS tokens, to be filled per
			// partner and status.
			assertTrue(response.getTrkUrl().startsWith(server.base() + "/trk?p=PARTNER_ID&s=STATUS"));
			List<Partner> partners = response.getPartners();
			assertEquals(2, partners.size());
			assertEquals("chocolate", partners.get(0).getPartner_name());
			assertEquals(2.5f, partners.get(0).getYield(), 0f);
			assertTrue(partners.get(0).getAdURL().startsWith(server.base() + "/ad?unit=u1"));
			assertEquals("moPub", partners.get(1).getPartner_name());
			assertEquals("interstitial", partners.get(1).getType());
			// Ids follow list position, so the second partner's id is "2".
			assertEquals("2", partners.get(1).getPartnerId());
		} finally {
			server.stop();
		}
	}

	@Test
	public void unreachableServerGivesInternalError() throws Exception {
		AdServerStandIn server = AdTestSupport.start(new AdServerStandIn());
		// Stopping the server before the request makes the connection fail.
		server.stop();
		WebServiceResult result = request("u1");
		assertEquals(2, result.getOperationalCode());
		assertEquals(LVDOAdRequest.LVDOErrorCode.INTERNAL_ERROR, result.getErrorCode());
	}

	@Test
	public void postRequestWritesItsParametersAndGetsTheReply() throws Exception {
		AdServerStandIn server = AdTestSupport.start(new AdServerStandIn());
		try {
			// Only the reply body and the single logged request are checked here, not the posted
			// parameters.
			assertEquals("", LVDONetworkManager.sendHttpRequest(server.base() + "/post", NetworkHandler.HTTP_METHOD.POST, "a=1&b=2"));
			assertEquals(1, server.requests("/post").size());
		} finally {
			server.stop();
		}
	}
}
