/*
 * Tests MVDOVastXmlParser on hand-written VAST 2.0 documents: a Wrapper pointing to an inline ad,
 * and an InLine ad built by inline with a chosen type for its second media file. parse hands the
 * XML to a parser whose wrapper listener records each VASTAdTagURI it finds. addWrapper joins the
 * inline parser to the wrapper, after which the getters return both documents' trackers. The tests
 * cover the merge, skip offsets, media type choice and an Error element ahead of the Ad.
 */
package com.elmelia.ads.mp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MVDOVastXmlParserTest {

	/**
	 * The wrapper has one impression, one start tracker and a skip time in Extensions, but no
	 * media file or click-through; those come from the inline ad.
	 */
	private static final String WRAPPER = "<VAST version=\"2.0\"><Ad><Wrapper><AdSystem>w</AdSystem>"
			+ "<VASTAdTagURI><![CDATA[http://v/inline]]></VASTAdTagURI><Impression>http://t/imp1</Impression>"
			+ "<Creatives><Creative><Linear><TrackingEvents><Tracking event=\"start\">http://t/start1</Tracking>"
			+ "</TrackingEvents></Linear></Creative></Creatives>"
			+ "<Extensions><SkipAfterSeconds>7</SkipAfterSeconds></Extensions></Wrapper></Ad></VAST>";

	/**
	 * The first MediaFile is video/webm, the second has the given type and a URL padded with
	 * spaces, so tests see which types count and whether the URL is trimmed.
	 */
	private static String inline(String mediaType) {
		return "<?xml version=\"1.0\"?><VAST version=\"2.0\"><Ad><InLine><Impression>http://t/imp2</Impression>"
				+ "<Creatives><Creative><Linear skipoffset=\"00:00:05\"><Duration>00:00:15</Duration>"
				+ "<TrackingEvents><Tracking event=\"start\">http://t/start2</Tracking>"
				+ "<Tracking event=\"progress\" offset=\"50%\">http://t/half</Tracking></TrackingEvents>"
				+ "<VideoClicks><ClickThrough>http://adv</ClickThrough><ClickTracking>http://t/click</ClickTracking></VideoClicks>"
				+ "<MediaFiles><MediaFile type=\"video/webm\">http://m/ad.webm</MediaFile>"
				+ "<MediaFile type=\"" + mediaType + "\"> http://m/ad.mp4 </MediaFile></MediaFiles>"
				+ "</Linear></Creative></Creatives></InLine></Ad></VAST>";
	}

	private static MVDOVastXmlParser parse(String xml, final List<String> wrapperUrls) throws Exception {
		// The parser gets null for its first argument; these tests need only the XML and the
		// wrapper listener.
		return new MVDOVastXmlParser(null, new MVDOVastXmlParser.VASTWrapperListener() {
			@Override
			public void onVASTWrapperFound(String url) {
				wrapperUrls.add(url);
			}
		}, xml);
	}

	@Test
	public void wrapperJoinsItsInlineAdOnce() throws Exception {
		List<String> urls = new ArrayList<>();
		MVDOVastXmlParser wrapper = parse(WRAPPER, urls);
		assertTrue(wrapper.hasWrapper());
		// The VASTAdTagURI is reported as soon as the wrapper is parsed.
		assertEquals(Arrays.asList("http://v/inline"), urls);
		wrapper.addWrapper(parse(inline("video/mp4"), urls));

		// The mp4 file is picked over the first-listed webm and comes back trimmed.
		assertEquals("http://m/ad.mp4", wrapper.getMediaFileUrl());
		assertEquals("http://adv", wrapper.getClickThroughUrl());
		assertEquals(Arrays.asList("http://t/click"), wrapper.getClickTrackingUrl());
		// Asked again, the lists must not grow (the player asks for the trackings every second).
		wrapper.getImpressionTrackerUrl();
		assertEquals(Arrays.asList("http://t/imp1", "http://t/imp2"), wrapper.getImpressionTrackerUrl());
		wrapper.getTrackings();
		// Three trackings: the wrapper's start plus the inline start and 50% progress.
		assertEquals(3, wrapper.getTrackings().size());
		assertEquals(Arrays.asList("http://t/start1", "http://t/start2"),
				wrapper.getTrackingByType(MVDOVastXmlParser.Tracking.EVENT_START));
	}

	@Test
	public void skipOffsetFromLinearOrExtension() throws Exception {
		MVDOVastXmlParser inline = parse(inline("video/mp4"), new ArrayList<String>());
		// skipoffset 00:00:05 gives 5 and the wrapper's SkipAfterSeconds gives 7; a percentage is
		// taken of the 15 s given, and 50% of 15, which is 7.5, comes back as 7.
		assertEquals(5, inline.convertProgressOffsetToSeconds(15, inline.getSkipOffset()));
		assertEquals(7, inline.convertProgressOffsetToSeconds(15,
				parse(WRAPPER, new ArrayList<String>()).getSkipOffset()));
		assertEquals(7, inline.convertProgressOffsetToSeconds(15, "50%"));
	}

	@Test
	public void noPlayableMediaFile() throws Exception {
		// With both files webm, no playable file is found and null is returned.
		assertNull(parse(inline("video/webm"), new ArrayList<String>()).getMediaFileUrl());
	}

	@Test
	public void errorElementBeforeTheAd() throws Exception {
		// An Error element ahead of the Ad must not keep the parser from reaching the ad.
		String xml = inline("video/mp4").replace("<Ad>", "<Error><![CDATA[http://t/error]]></Error><Ad>");
		assertEquals("http://m/ad.mp4", parse(xml, new ArrayList<String>()).getMediaFileUrl());
	}
}
