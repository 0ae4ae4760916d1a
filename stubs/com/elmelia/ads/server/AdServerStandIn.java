/*
 * Serves canned ad responses over HTTP for tests. unit() records the partners, and start() binds a
 * free loopback port and hands each request to a cached thread pool, so base() and point() only
 * make sense after start(); stop() ends the server at once and interrupts the pool. The handler
 * logs each request, decodes the query (a repeated key keeps its last value, and a pair with no
 * name before '=' is skipped), then picks a reply by path. Mediation replies number auctions from
 * 1 for the life of the server and number partners from 1 by position. A partner of type preroll,
 * in any case, gets a /vast URL and every other type an /ad URL, both built on base() so follow-up
 * requests come back here.
 */
package com.elmelia.ads.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the Elmelia ad server that the SDK (com.elmelia.ads) talks to. It is a small HTTP
 * server on 127.0.0.1, started by tests and the SDK example with the ad units it serves, each
 * with its partners (name, type, yield); an unknown unit gets no partners. It answers:
 * <ul>
 * <li>/mediation/UNIT/TYPE/SIZE: the mediation JSON (auction_id, trk_url, tracker, partners);</li>
 * <li>/ad?unit=..&adsize=..: an HTML creative naming the unit and size asked for;</li>
 * <li>/vast?unit=..: a VAST 2 document, whose media file /media/ad.mp4 it serves too;</li>
 * <li>/adserver/appResolver.php: the SDK configuration plist;</li>
 * <li>anything else (trackers, clicks): an empty 200.</li>
 * </ul>
 * Every request is recorded in {@link #requests} as "path?query", in arrival order.
 */
public class AdServerStandIn {

	/** One partner of an ad unit, as the mediation JSON lists it. */
	public static class AdPartner {
		public final String name, type, yield;

		public AdPartner(String name, String type, String yield) {
			this.name = name;
			this.type = type;
			this.yield = yield;
		}
	}

	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final Map<String, AdPartner[]> units = new LinkedHashMap<>();
	private final AtomicInteger auctions = new AtomicInteger();
	private HttpServer server;
	private ExecutorService executor;

	/** Adds an ad unit with its partners. */
	public AdServerStandIn unit(String adUnitId, AdPartner... partners) {
		units.put(adUnitId, partners);
		return this;
	}

	public AdServerStandIn start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				String query = exchange.getRequestURI().getRawQuery();
				requests.add(path + (query == null ? "" : "?" + query));
				Map<String, String> params = params(query);
				if (path.startsWith("/mediation/")) {
					reply(exchange, "application/json", mediation(path.substring("/mediation/".length()).split("/")));
				} else if (path.equals("/ad")) {
					reply(exchange, "text/html", creative(params.get("unit"), params.get("adsize")));
				} else if (path.equals("/vast")) {
					reply(exchange, "application/xml", vast(params.get("unit")));
				} else if (path.startsWith("/media/")) {
					reply(exchange, "video/mp4", MEDIA);
				} else if (path.equals("/adserver/appResolver.php")) {
					reply(exchange, "application/xml", appResolver());
				} else {
					reply(exchange, "text/plain", "");
				}
			}
		});
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** http://127.0.0.1:PORT */
	public String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** The given URL with its scheme and host replaced by this server's. */
	public String point(String url) {
		return url.replaceFirst("^https?://[^/]+", base());
	}

	/** The recorded requests whose path starts with the prefix. */
	public List<String> requests(String prefix) {
		List<String> found = new ArrayList<>();
		synchronized (requests) {
			for (String request : requests) {
				if (request.startsWith(prefix)) found.add(request);
			}
		}
		return found;
	}

	private String mediation(String[] unitTypeSize) {
		String unit = unitTypeSize[0];
		AdPartner[] partners = units.containsKey(unit) ? units.get(unit) : new AdPartner[0];
		StringBuilder json = new StringBuilder("{\"auction_id\":\"auction-" + auctions.incrementAndGet() + "\"")
				.append(",\"trk_url\":\"").append(base()).append("/trk?p=PARTNER_ID&s=STATUS&m=MEASURE&rt=RESPONSE_TIME&y=YIELD\"")
				.append(",\"tracker\":\"").append(base()).append("/imp?p=PARTNER_ID&m=MEASURE\"")
				.append(",\"partners\":[");
		for (int i = 0; i < partners.length; i++) {
			AdPartner p = partners[i];
			String adUrl = p.type.equalsIgnoreCase("preroll")
					? base() + "/vast?unit=" + unit + "&ak=[vdo_ak]"
					: base() + "/ad?unit=" + unit + "&adsize=[vdo_adSize]&ak=[vdo_ak]&pid=" + (i + 1);
			json.append(i == 0 ? "" : ",").append("{\"partner_id\":\"").append(i + 1)
					.append("\",\"partner_name\":\"").append(p.name)
					.append("\",\"type\":\"").append(p.type)
					.append("\",\"yield\":\"").append(p.yield)
					.append("\",\"account_id\":\"1").append(i + 1)
					.append("\",\"adunit_id\":\"").append(100 + i + 1)
					.append("\",\"adRequestURL\":\"").append(adUrl).append("\"}");
		}
		return json.append("]}").toString();
	}

	private String creative(String unit, String size) {
		return "<html><body style=\"margin:0;background:#2e7d32;color:#fff\">"
				+ "<div id=\"ad\" onclick=\"mraid.open('" + base() + "/click?unit=" + unit + "')\">"
				+ "Elmelia ad unit " + unit + " size " + size + "</div>"
				+ "<button onclick=\"mraid.close()\">x</button></body></html>";
	}

	// ---- VAST (preroll): the document and its media file -------------------------------------

	private static final byte[] MEDIA = { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0, 'm', 'p', '4', '2', 'i', 's', 'o', 'm' };

	private String vast(String unit) {
		String t = base() + "/vast-trk?unit=" + unit + "&e=";
		return "<VAST version=\"2.0\"><Ad id=\"" + unit + "\"><InLine><AdSystem>Elmelia stand-in</AdSystem>"
				+ "<AdTitle>Preroll " + unit + "</AdTitle><Impression><![CDATA[" + t + "impression]]></Impression>"
				+ "<Creatives><Creative><Linear skipoffset=\"00:00:05\"><Duration>00:00:15</Duration><TrackingEvents>"
				+ "<Tracking event=\"start\"><![CDATA[" + t + "start]]></Tracking>"
				+ "<Tracking event=\"firstQuartile\"><![CDATA[" + t + "firstQuartile]]></Tracking>"
				+ "<Tracking event=\"midpoint\"><![CDATA[" + t + "midpoint]]></Tracking>"
				+ "<Tracking event=\"thirdQuartile\"><![CDATA[" + t + "thirdQuartile]]></Tracking>"
				+ "<Tracking event=\"complete\"><![CDATA[" + t + "complete]]></Tracking>"
				+ "<Tracking event=\"skip\"><![CDATA[" + t + "skip]]></Tracking></TrackingEvents>"
				+ "<VideoClicks><ClickThrough><![CDATA[" + base() + "/click?unit=" + unit + "]]></ClickThrough>"
				+ "<ClickTracking><![CDATA[" + t + "click]]></ClickTracking></VideoClicks>"
				+ "<MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"640\" height=\"360\"><![CDATA["
				+ base() + "/media/ad.mp4]]></MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";
	}

	// -------------------------------------------------------------------------------------------

	private String appResolver() {
		return "<plist><dict><key>basetracker</key><string>" + base()
				+ "/sdk-trk?at=[vdo_at]&amp;m=[vdo_measure]&amp;ts=[vdo_ts]&amp;di=[vdo_di]&amp;t=[vdo_sign]</string>"
				+ "<key>adURLMPSDK</key><string>" + base() + "/vast?unit=sdk</string>"
				+ "<key>embededBrowserSettings</key><dict><key>text</key><string>Ads by Elmelia stand-in</string>"
				+ "<key>textColor</key><string>#FFFFFF</string><key>bgColor</key><string>#37474F</string></dict>"
				+ "</dict></plist>";
	}

	private static Map<String, String> params(String query) throws IOException {
		Map<String, String> params = new LinkedHashMap<>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	private static void reply(HttpExchange exchange, String type, String body) throws IOException {
		reply(exchange, type, body.getBytes("UTF-8"));
	}

	private static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
