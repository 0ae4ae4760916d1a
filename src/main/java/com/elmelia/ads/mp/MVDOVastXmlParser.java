/*
 * Parses one VAST XML string, in the constructor, into flat fields: impression URLs, tracking
 * events, mp4 media URLs, click URLs, duration, skip offset and extension values. Reading descends
 * from readVAST through readAd, readInLine or readWrapper, readCreatives, readCreative and
 * readLinear to the leaf readers; each reader consumes its element up to its own end tag and hands
 * unknown children to skip. A Wrapper's VASTAdTagURI is passed to the listener, and parsers for
 * fetched documents are attached afterwards with addWrapper. The list getters merge this
 * document's values with those of every attached parser, recursing down the chain. Tracking holds
 * one event URL with its event index and offset, and convertProgressOffsetToSeconds turns percent
 * or h:m:s offsets into seconds.
 */
package com.elmelia.ads.mp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.elmelia.ads.lw.LVDOAdUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * MVDOVastXmlParser.java is a parse module for VAST ad XML.
 *
 */
public class MVDOVastXmlParser {

	/**
	 * Shared by every log call in this class, including those in the Tracking constructors.
	 */
	private static String LOG_TAG  = MVDOVastXmlParser.class.getSimpleName();

	private static final String VAST_START_TAG = "VAST";
	private static final String VAST_AD_TAG = "Ad";
	private static final String VAST_WRAPPER_TAG = "Wrapper";
	private static final String VAST_INLINE_TAG = "InLine";
	private static final String VAST_CREATIVES_TAG = "Creatives";
	private static final String VAST_CREATIVE_TAG = "Creative";
	private static final String VAST_LINEAR_TAG = "Linear";
	private static final String VAST_MEDIAFILES_TAG = "MediaFiles";
	private static final String VAST_MEDIAFILE_TAG = "MediaFile";
	private static final String VAST_EXTENSIONS_TAG = "Extensions";
	private static final String VAST_VIDEOCLICKS_TAG = "VideoClicks";
	private static final String VAST_TRACKINGEVENTS_TAG = "TrackingEvents";
	private static final String VAST_IMPRESSION_TAG = "Impression";
	private static final String VAST_DURATION_TAG = "Duration";
	private static final String VAST_CLICKTHROUGH_TAG = "ClickThrough";
	private static final String VAST_CLICKTRACKING_TAG = "ClickTracking";
	private static final String VAST_TRACKING_TAG = "Tracking";
	/**
	 * Element names from here to the Moat group are matched only inside Extensions, by
	 * readExtensions and readMoat.
	 */
	private static final String VAST_BLUEKAI_TAG = "BluekaiTag";
	private static final String VAST_TEMPLATES_TAG = "Templates";
	private static final String VAST_ADTAGURI_TAG = "VASTAdTagURI";
	private static final String VAST_SKIP_AFTER_SECONDS_TAG = "SkipAfterSeconds";
	/**
	 * Attribute name, read from the Linear start tag in readCreative.
	 */
	private static final String VAST_SKIP_OFFSET = "skipoffset";
	private static final String VAST_MOAT_TAG = "Moat";
	private static final String VAST_MOAT_ON_OFF_TAG = "MoatOnOff";
	private static final String VAST_MOAT_Partner_Code_TAG = "MoatPartnerCode";
	private static final String VAST_Advertiser_TAG = "Advertiser";
	private static final String VAST_Campaign_TAG = "Campaign";
	private static final String VAST_Line_Item_TAG = "LineItem";
	/**
	 * Same text as VAST_CREATIVE_TAG, but matched only in readMoat, so a Creative under Moat is
	 * stored as text while one under Creatives is parsed as a creative.
	 */
	private static final String VAST_Creative_TAG = "Creative";
	private static final String VAST_Site_App_TAG = "SiteApp";
	private static final String VAST_Placement_TAG = "Placement";

	/**
	 * Parsers of wrapped documents, in the order addWrapper attached them; getMediaFileUrl and
	 * getClickThroughUrl look only at the last entry.
	 */
	private volatile ArrayList<MVDOVastXmlParser> wrappedVASTXml = new ArrayList<>();

	/**
	 * Set by readAd when an Ad holds a Wrapper, and reported by hasWrapper().
	 */
	private volatile boolean hasWrapper;
	private ArrayList<String> impressionTrackerUrl = new ArrayList<>();
	private ArrayList<ProgressEvent> progressEvents = new ArrayList<>();
	private ArrayList<String> mediaFileUrls = new ArrayList<>();
	private String clickThroughUrl;
	private String clickTrackingUrl;
	private String duration;
	private String templatesData;
	private String bluekaiTag;
	/**
	 * Written by both the Linear skipoffset attribute and the SkipAfterSeconds extension, so
	 * whichever is parsed later decides the value.
	 */
	private String skipOffset;
	private String moatOnOffTag;
	private String moatPartnerCodeTag;
	private String advertiserTag;
	private String campaignTag;
	private String lineItemTag;
	private String creativeTag;
	private String siteAppTag;
	private String placementTag;
	private List<Tracking> trackings = new ArrayList<>();
	private VASTWrapperListener wrapperListener;

	/**
	 * Parsing runs fully here, and parse errors propagate out of the constructor. The listener is
	 * stored first because getWrappedVast may call it during readVAST, before this constructor
	 * returns.
	 */
	public MVDOVastXmlParser(Context context, VASTWrapperListener listener, String xmlStr) throws XmlPullParserException, IOException {
		wrapperListener = listener;
		readVAST(xmlStr);
	}

	private void readVAST(String xmlStr) throws XmlPullParserException, IOException {

		XmlPullParser parser = Xml.newPullParser();
		// With namespaces off, getName returns the raw element name, so require calls with a null
		// namespace match by plain name.
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
		parser.setInput(new StringReader(xmlStr));
		// Moves to the first start tag; require then throws unless the root element is VAST.
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, null, VAST_START_TAG);
		// Each child reader stops on its own end tag, so the next END_TAG seen at this level is
		// the closing VAST tag.
		while (parser.next() != XmlPullParser.END_TAG){
			if(parser.getEventType() == XmlPullParser.START_TAG){
				if(parser.getName().equals(VAST_AD_TAG))
					readAd(parser);
				else
					skip(parser);
			}
		}
	}

	/**
	 * Reads the children of one Ad, dispatching InLine to readInLine and Wrapper to readWrapper;
	 * both feed the same fields of this parser.
	 */
	private void readAd(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, VAST_AD_TAG);
		while (parser.next() != XmlPullParser.END_TAG){
			if(parser.getEventType() != XmlPullParser.START_TAG)continue;
			String name = parser.getName();
			if(name.equals(VAST_INLINE_TAG)){
				Log.i(LOG_TAG, "VAST file contains inline ad information.");
				readInLine(parser);
			} if(name.equals(VAST_WRAPPER_TAG)){
				// Get wrapped response
				Log.i(LOG_TAG, "VAST file contains wrapped ad information.");
				// Flag is set before the wrapper body is read, so it stays true even if reading
				// the wrapper later throws.
				hasWrapper = true;
				readWrapper(parser);
			}
		}
	}

	/**
	 * Keeps only MediaFile entries whose type attribute is video/mp4, compared without case, and
	 * whose trimmed text is not empty, in document order; getMediaUrl later returns the first one
	 * kept.
	 */
	private void readMediaFiles(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, VAST_MEDIAFILES_TAG);

		while (parser.next() != XmlPullParser.END_TAG){
			if(parser.getEventType() != XmlPullParser.START_TAG)continue;
			String name = parser.getName();
			// Starts by looking for the Media file
			if(name == null || !name.equals(VAST_MEDIAFILE_TAG)) {
				skip(parser);
				continue;
			}
			// Get the Media file type
			String type = parser.getAttributeValue(null, "type");
			// Moves to the url
			parser.require(XmlPullParser.START_TAG, null, VAST_MEDIAFILE_TAG);
			// The type attribute has to be read before this call, because readText moves the
			// parser off the start tag.
			String url = readText(parser);
			if(!url.equals("") && type != null && type.equalsIgnoreCase("video/mp4")){
				mediaFileUrls.add(url);
			}
			// Confirms readText left the parser on the closing MediaFile tag; a MediaFile with
			// child elements makes this throw.
			parser.require(XmlPullParser.END_TAG, null, VAST_MEDIAFILE_TAG);
			Log.i(LOG_TAG, "Mediafile url: " + url);
		}
	}

	/**
	 * Reads Templates, BluekaiTag and SkipAfterSeconds as text, delegates Moat to readMoat and
	 * skips any other child; a repeated tag overwrites the earlier value.
	 */
	private void readExtensions(XmlPullParser parser) throws IOException, XmlPullParserException {

		parser.require(XmlPullParser.START_TAG, null, VAST_EXTENSIONS_TAG);
		while (parser.next() != XmlPullParser.END_TAG){
			if(parser.getEventType() != XmlPullParser.START_TAG)continue;
			String name = parser.getName();
			// Starts by looking for the Templates tag.
			if(name != null && name.equals(VAST_TEMPLATES_TAG)){
				parser.require(XmlPullParser.START_TAG, null, VAST_TEMPLATES_TAG);
				templatesData = readText(parser);
				Log.i(LOG_TAG, "templatesData: " + templatesData);
				parser.require(XmlPullParser.END_TAG, null, VAST_TEMPLATES_TAG);
			}else if(name != null && name.equals(VAST_BLUEKAI_TAG)){
				// Starts by looking for the Bluekai tag.
				parser.require(XmlPullParser.START_TAG, null, VAST_BLUEKAI_TAG);
				bluekaiTag = readText(parser);
				parser.require(XmlPullParser.END_TAG, null, VAST_BLUEKAI_TAG);
				Log.i(LOG_TAG, "bluekai script: " + bluekaiTag);
			}else if(name != null && name.equals(VAST_SKIP_AFTER_SECONDS_TAG)){
				// Starts by looking for the SkipAfterSeconds tag.
				parser.require(XmlPullParser.START_TAG, null, VAST_SKIP_AFTER_SECONDS_TAG);
				skipOffset = readText(parser);
				// A seconds count is padded into h:m:s form, for example "5" becomes "00:00:05"
				// and "15" becomes "00:00:15". Any other length, such as "120" or an empty tag,
				// gives "".
				if(skipOffset.length() == 1){
					skipOffset = "00:00:0" + skipOffset;
				}else if(skipOffset.length() == 2){
					skipOffset = "00:00:" + skipOffset;
				}else {
					skipOffset = "";
				}
				parser.require(XmlPullParser.END_TAG, null, VAST_SKIP_AFTER_SECONDS_TAG);
			}else if(name != null && name.equals(VAST_MOAT_TAG)){
				// Starts by looking for the moat analytics tag.
				readMoat(parser);
			} else {
				skip(parser);
			}
		}

	}

	/**
	 * Stores the text of each known Moat child in its own field; other children are skipped and a
	 * repeated tag overwrites the earlier value.
	 */
	private void readMoat(XmlPullParser parser) throws IOException, XmlPullParserException {

		parser.require(XmlPullParser.START_TAG, null, VAST_MOAT_TAG);
		while (parser.next() != XmlPullParser.END_TAG){
			if(parser.getEventType() != XmlPullParser.START_TAG)continue;
			String name = parser.getName();
			if(name != null && name.equals(VAST_MOAT_ON_OFF_TAG)){
				parser.require(XmlPullParser.START_TAG, null, VAST_MOAT_ON_OFF_TAG);
				moatOnOffTag = readText(parser);
				Log.i(LOG_TAG, "moatOnOffTag: " + moatOnOffTag);
				parser.require(XmlPullParser.END_TAG, null, VAST_MOAT_ON_OFF_TAG);
			}else if(name != null && name.equals(VAST_MOAT_Partner_Code_TAG)){
				parser.require(XmlPullParser.START_TAG, null, VAST_MOAT_Partner_Code_TAG);
				moatPartnerCodeTag = readText(parser);
				Log.i(LOG_TAG, "moatPartnerCodeTag: " + moatPartnerCodeTag);
				parser.require(XmlPullParser.END_TAG, null, VAST_MOAT_Partner_Code_TAG);
			}else if(name != null && name.equals(VAST_Advertiser_TAG)){
				parser.require(XmlPullParser.START_TAG, null, VAST_Advertiser_TAG);
				advertiserTag = readText(parser);
				parser.require(XmlPullParser.END_TAG, null, VAST_Advertiser_TAG);
				Log.i(LOG_TAG, "advertiserTag: " + advertiserTag);
			}else if(name != null && name.equals(VAST_Campaign_TAG)){
				parser.require(XmlPullParser.START_TAG, null, VAST_Campaign_TAG);
				campaignTag = readText(parser);
				parser.require(XmlPullParser.END_TAG, null, VAST_Campaign_TAG);
				Log.i(LOG_TAG, "campaignTag: " + campaignTag);

			}else if(name != null && name.equals(VAST_Line_Item_TAG)){
				parser.require(XmlPullParser.START_TAG, null, VAST_Line_Item_TAG);
				lineItemTag = readText(parser);
				parser.require(XmlPullParser.END_TAG, null, VAST_Line_Item_TAG);
				Log.i(LOG_TAG, "lineItemTag: " + lineItemTag);

			}else if(name != null && name.equals(VAST_Creative_TAG)){
				parser.require(XmlPullParser.START_TAG, null, VAST_Creative_TAG);
				creativeTag = readText(parser);
				parser.require(XmlPullParser.END_TAG, null, VAST_Creative_TAG);
				Log.i(LOG_TAG, "creativeTag: " + creativeTag);

			}else if(name != null && name.equals(VAST_Site_App_TAG)){
				parser.require(XmlPullParser.START_TAG, null, VAST_Site_App_TAG);
				siteAppTag = readText(parser);
				parser.require(XmlPullParser.END_TAG, null, VAST_Site_App_TAG);
				Log.i(LOG_TAG, "siteAppTag: " + siteAppTag);

			}else if(name != null && name.equals(VAST_Placement_TAG)){
				parser.require(XmlPullParser.START_TAG, null, VAST_Placement_TAG);
				placementTag = readText(parser);
				parser.require(XmlPullParser.END_TAG, null, VAST_Placement_TAG);
				Log.i(LOG_TAG, "placementTag: " + placementTag);

			} else {
				skip(parser);
			}
		}
	}

	/**
	 * Adds one Tracking per Tracking element, in document order, to this parser's own list.
	 */
	private void readTrackingEvents(XmlPullParser parser) throws IOException, XmlPullParserException{
		parser.require(XmlPullParser.START_TAG, null, VAST_TRACKINGEVENTS_TAG);
		while(parser.next() != XmlPullParser.END_TAG){
			if(parser.getEventType() != XmlPullParser.START_TAG)continue;
			String name = parser.getName();
			if(name != null && name.equals(VAST_TRACKING_TAG)){
				// Non-progress events keep an empty offset. A progress event with no offset
				// attribute gets null, since getAttributeValue returns null for a missing
				// attribute.
				String offset = "";
				String ev = parser.getAttributeValue(null, "event");
				if(ev != null && ev.equals("progress"))
					offset = parser.getAttributeValue(null, "offset");
				parser.require(XmlPullParser.START_TAG, null, VAST_TRACKING_TAG);
				// The event name is looked up in Tracking.EVENT_MAPPING, and names not listed
				// there get index -1.
				trackings.add(new Tracking(ev, readText(parser), offset));
				parser.require(XmlPullParser.END_TAG, null, VAST_TRACKING_TAG);
			} else {
				skip(parser);
			}
		}
	}

	/**
	 * Each of the two fields holds one URL, so when a tag repeats the last one wins.
	 */
	private void readVideoClicks(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, VAST_VIDEOCLICKS_TAG);
		while(parser.next() != XmlPullParser.END_TAG){
			if(parser.getEventType() != XmlPullParser.START_TAG)continue;
			String name = parser.getName();
			if(name != null && name.equals(VAST_CLICKTHROUGH_TAG)){
				parser.require(XmlPullParser.START_TAG, null, VAST_CLICKTHROUGH_TAG);
				clickThroughUrl = readText(parser);
				MVDOAdUtil.log(LOG_TAG, "Video clickthrough url: " + clickThroughUrl);
				parser.require(XmlPullParser.END_TAG, null, VAST_CLICKTHROUGH_TAG);
			} else if(name != null && name.equals(VAST_CLICKTRACKING_TAG)){
				parser.require(XmlPullParser.START_TAG, null, VAST_CLICKTRACKING_TAG);
				clickTrackingUrl = readText(parser);
				MVDOAdUtil.log(LOG_TAG, "Video clicktracking url: " + clickTrackingUrl);
				parser.require(XmlPullParser.END_TAG, null, VAST_CLICKTRACKING_TAG);
			} else {
				skip(parser);
			}
		}
	}

	/**
	 * Reads Duration as text and delegates TrackingEvents, MediaFiles and VideoClicks to their
	 * readers; other children are skipped.
	 */
	private void readLinear(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, VAST_LINEAR_TAG);
		while(parser.next() != XmlPullParser.END_TAG){
			if(parser.getEventType() != XmlPullParser.START_TAG)continue;
			String name = parser.getName();
			if(name != null && name.equals(VAST_DURATION_TAG)){
				parser.require(XmlPullParser.START_TAG, null, VAST_DURATION_TAG);
				duration = readText(parser);
				parser.require(XmlPullParser.END_TAG, null, VAST_DURATION_TAG);
				MVDOAdUtil.log(LOG_TAG, "Video duration: " + duration);
			} else if(name != null && name.equals(VAST_TRACKINGEVENTS_TAG)){
				readTrackingEvents(parser);
			} else if(name != null && name.equals(VAST_MEDIAFILES_TAG)){
				readMediaFiles(parser);
			} else if(name != null && name.equals(VAST_VIDEOCLICKS_TAG)){
				readVideoClicks(parser);
			} else {
				skip(parser);
			}
		}
	}

	/**
	 * Only Linear children are parsed; other creative kinds under Creative are skipped whole.
	 */
	private void readCreative(XmlPullParser parser) throws IOException, XmlPullParserException {

		parser.require(XmlPullParser.START_TAG, null, VAST_CREATIVE_TAG);
		while(parser.next() != XmlPullParser.END_TAG){
			if(parser.getEventType() != XmlPullParser.START_TAG)continue;
			String name = parser.getName();
			if(name != null && name.equals(VAST_LINEAR_TAG)){

				// Read while still on the Linear start tag, before readLinear advances. A Linear
				// without a non-blank attribute resets skipOffset to "", even if an earlier
				// SkipAfterSeconds had set it.
				String skipAfter = parser.getAttributeValue(null, VAST_SKIP_OFFSET);
				if(skipAfter != null && skipAfter.trim().length() > 0) {
					skipOffset = skipAfter;
				} else {
					skipOffset = "";
				}
				readLinear(parser);
			} else {
				skip(parser);
			}
		}
	}

	private void readCreatives(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, VAST_CREATIVES_TAG);
		while(parser.next() != XmlPullParser.END_TAG){
			if(parser.getEventType() != XmlPullParser.START_TAG)continue;
			String name = parser.getName();
			// Starts by looking for the Creative tag
			if(name != null && name.equals(VAST_CREATIVE_TAG)){
				readCreative(parser);
			} else {
				skip(parser);
			}
		}
	}

	/**
	 * Hands the wrapped document's URL to the listener synchronously and stores nothing itself;
	 * the resulting parser becomes visible to the getters only once it is passed to addWrapper.
	 */
	private void getWrappedVast(XmlPullParser parser)throws IOException,
			XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, VAST_ADTAGURI_TAG);
		String url = readText(parser);
		parser.require(XmlPullParser.END_TAG, null, VAST_ADTAGURI_TAG);
		if(wrapperListener != null)
		wrapperListener.onVASTWrapperFound(url);
		else{
			Log.e(LOG_TAG, "No listener set for wrapped VAST xml.");
		}
	}

	/**
	 * Same dispatch as readInLine, plus VASTAdTagURI, which carries the address of the next
	 * document in the chain.
	 */
	private void readWrapper(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, VAST_WRAPPER_TAG);
		while(parser.next() != XmlPullParser.END_TAG){
			if(parser.getEventType() != XmlPullParser.START_TAG)continue;
			String name = parser.getName();
			// Starts by looking for the Impression tag
			if(name != null && name.equals(VAST_IMPRESSION_TAG)){
				parser.require(XmlPullParser.START_TAG, null, VAST_IMPRESSION_TAG);
				String url = readText(parser);
				impressionTrackerUrl.add(url);
				parser.require(XmlPullParser.END_TAG, null, VAST_IMPRESSION_TAG);
				MVDOAdUtil.log(LOG_TAG, "Impression tracker url: " + impressionTrackerUrl);
			}else if(name != null && name.equals(VAST_CREATIVES_TAG)){
				// Starts by looking for the Creatives tag
				readCreatives(parser);
			}else if(name != null && name.equals(VAST_EXTENSIONS_TAG)){
				Log.d(LOG_TAG, "inside VAST_EXTENSIONS_TAG");
				readExtensions(parser);
			}else if(name != null && name.equals(VAST_ADTAGURI_TAG)){
				// URI of the wrapped VAST xml
				getWrappedVast(parser);
			} else {
				skip(parser);
			}
		}
	}

	/**
	 * Collects every Impression URL, including empty ones, and reads Creatives and Extensions;
	 * other children are skipped.
	 */
	private void readInLine(XmlPullParser parser) throws IOException, XmlPullParserException {

		parser.require(XmlPullParser.START_TAG, null, VAST_INLINE_TAG);
		while(parser.next() != XmlPullParser.END_TAG){
			if(parser.getEventType() != XmlPullParser.START_TAG)continue;
			String name = parser.getName();
			// Starts by looking for the Impression tag
			if(name != null && name.equals(VAST_IMPRESSION_TAG)){
				parser.require(XmlPullParser.START_TAG, null, VAST_IMPRESSION_TAG);
				String url = readText(parser);
				impressionTrackerUrl.add(url);
				parser.require(XmlPullParser.END_TAG, null, VAST_IMPRESSION_TAG);
				MVDOAdUtil.log(LOG_TAG, "Impression tracker url: " + impressionTrackerUrl);
			}else if(name != null && name.equals(VAST_CREATIVES_TAG)){
				// Starts by looking for the Creatives tag
				readCreatives(parser);
			}else if(name != null && name.equals(VAST_EXTENSIONS_TAG)){
				Log.d(LOG_TAG, "inside VAST_EXTENSIONS_TAG");
				readExtensions(parser);
			} else {
				skip(parser);
			}
		}
	}

	/**
	 * Consumes the current element and all its descendants by counting depth. For <a><b/></a>,
	 * depth goes 1, 2 at <b>, 1 at </b> and 0 at </a>, leaving the parser on </a> so the caller's
	 * next() moves past it. Throws IllegalStateException unless called on a start tag.
	 */
	private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
		if (parser.getEventType() != XmlPullParser.START_TAG) {
			throw new IllegalStateException();
		}
		int depth = 1;
		while (depth != 0) {
			switch (parser.next()) {
			case XmlPullParser.END_TAG:
				depth--;
				break;
			case XmlPullParser.START_TAG:
				depth++;
				break;
			}
		}
	}

	// Extracts the trimmed text value of the current tag
	private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
		// Returns "" when the element has no text; the parser is then left on whatever next()
		// returned, such as the element's own end tag.
		String result = "";
		// next() reports CDATA sections as TEXT as well, so CDATA-wrapped URLs are read the same
		// way.
		if(parser.next() == XmlPullParser.TEXT){
			result = parser.getText();
			// Moves to the closing tag, skipping whitespace, so the callers' END_TAG require
			// checks can succeed.
			parser.nextTag();
		} else {
			Log.w(LOG_TAG, "No text: " + parser.getName());
		}
		
		return result.trim();
	}

	/**
	 * Builds the merged list depth-first: own URLs, then each attached parser's full merged list.
	 * For example own [A], wrapped X with [B], and X wrapping Y with [C] give [A, B, C].
	 */
	public List<String> getImpressionTrackerUrl() {
		waitForWrapper();
		// A copy, so the wrapped impressions are not appended to this document's own list on each call.
		List<String> urls = new ArrayList<>(impressionTrackerUrl);
		if(wrappedVASTXml != null && wrappedVASTXml.size() > 0){
			for(MVDOVastXmlParser vastXmlParser : wrappedVASTXml){
				urls.addAll(vastXmlParser.getImpressionTrackerUrl()); 
			}
		}
		return urls;
	}

	/**
	 * Returns only this document's Duration text, or null if none was read; attached parsers are
	 * not consulted.
	 */
	public String getDuration() {
		return duration;
	}

	/**
	 * With any attached parser, returns the first mp4 URL of the last one attached, from that
	 * parser's own list only; otherwise the first of this document's list. Returns null when the
	 * chosen list is empty.
	 */
	public String getMediaFileUrl() {
		waitForWrapper();
		return (wrappedVASTXml != null && wrappedVASTXml.size() > 0 ) ?
				getMediaUrl(wrappedVASTXml.get(wrappedVASTXml.size()-1).mediaFileUrls):
					getMediaUrl(mediaFileUrls);
	}

	/**
	 * Returns the first element, or null for an empty list.
	 */
	private String getMediaUrl(ArrayList<String> mediaFileUrls) {
		if(mediaFileUrls != null)
			for(String url : mediaFileUrls)
				return url;
		return null;
	}

	/**
	 * Same depth-first merge as getImpressionTrackerUrl, applied to Tracking entries.
	 */
	public List<Tracking> getTrackings() {
		waitForWrapper();
		// A copy, so the wrapped trackings are not appended to this document's own list on each call.
		List<Tracking> t = new ArrayList<>(trackings);

		if(wrappedVASTXml != null && wrappedVASTXml.size() > 0){
			for(MVDOVastXmlParser vastXmlParser : wrappedVASTXml){
				t.addAll(vastXmlParser.getTrackings()); 
			}
		}

		return t;
	}

	/**
	 * Matches the stored index against a Tracking.EVENT_* constant; for example EVENT_START (2)
	 * selects entries whose event attribute was "start". Unknown events have index -1 and match
	 * none of these constants.
	 */
	public List<String> getTrackingByType(int type) {
		waitForWrapper();
		Iterator<Tracking> i = trackings.iterator();
		List<String> urls = new ArrayList<>();
		while(i.hasNext()){
			Tracking t = i.next();
			if(t.getEvent() == type)
				urls.add(t.getUrl());
		}
		if(wrappedVASTXml != null && wrappedVASTXml.size() > 0){
			for(MVDOVastXmlParser vastXmlParser : wrappedVASTXml){
				urls.addAll(vastXmlParser.getTrackingByType(type)); 
			}
		}

		return urls;
	}

	public String getSkipOffset() {
		return skipOffset;
	}

	/**
	 * This document's own ClickThrough wins; only when it is null is the last attached parser
	 * asked, which repeats the same rule down its own chain.
	 */
	public String getClickThroughUrl() {
		waitForWrapper();
		String url = clickThroughUrl;
		if(url == null && wrappedVASTXml != null && wrappedVASTXml.size() > 0){
			url = wrappedVASTXml.get(wrappedVASTXml.size()-1).getClickThroughUrl();
		}
		return url;
	}

	/**
	 * Own ClickTracking URL first if present, then each attached parser's merged list in attach
	 * order.
	 */
	public List<String> getClickTrackingUrl() {
		waitForWrapper();
		List<String> urls = new ArrayList<>();
		if(clickTrackingUrl != null)
			urls.add(clickTrackingUrl);
		if(wrappedVASTXml != null && wrappedVASTXml.size() > 0){
			for(MVDOVastXmlParser vastXmlParser : wrappedVASTXml){
				urls.addAll(vastXmlParser.getClickTrackingUrl()); 
			}
		}
		return urls;
	}

	/**
	 * Returns true once waitForWrapper returns.
	 */
	public synchronized boolean isReady() {
		waitForWrapper();
		return true;
	}

	public class ProgressEvent {
		private String url;
		private String offset;

		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}

		public String getOffset() {
			return offset;
		}
		public void setOffset(String offset) {
			this.offset = offset;
		}
	}

	private void waitForWrapper() {
	}



	/**
	 * Attach order matters: the last parser added is the one getMediaFileUrl and
	 * getClickThroughUrl read.
	 */
	public void addWrapper(MVDOVastXmlParser vastXml) {
		wrappedVASTXml.add(vastXml);
	}


	/**
	 * Returns the live list, so callers that modify it change what the merging getters see.
	 */
	public ArrayList<MVDOVastXmlParser> getWrappedVASTXml() {
		return wrappedVASTXml;
	}


	public boolean hasWrapper() {
		return hasWrapper;
	}




	/**
	 * Called from getWrappedVast while the constructor is still parsing, once for each
	 * VASTAdTagURI found.
	 */
	public interface VASTWrapperListener{
		public void onVASTWrapperFound(String url);
	}

	/**
	 * Inner class, so every instance is tied to the enclosing parser; the EVENT_* values are
	 * indexes into EVENT_MAPPING.
	 */
	public class Tracking{
		public static final int EVENT_FINAL_RETURN = 0;
		public static final int EVENT_IMPRESSION = 1;
		public static final int EVENT_START = 2;
		public static final int EVENT_FIRSTQ = 3;
		public static final int EVENT_MID = 4;
		public static final int EVENT_THIRDQ = 5;
		public static final int EVENT_COMPLETE = 6;
		public static final int EVENT_MUTE = 7;
		public static final int EVENT_UNMUTE = 8;
		public static final int EVENT_PAUSE = 9;
		public static final int EVENT_RESUME = 10;
		public static final int EVENT_FULLSCREEN = 11;
		public static final int EVENT_CLOSE = 12;
		public static final int EVENT_SKIP = 13;
		public static final int EVENT_PROGRESS = 14;

		// Event names, indexed by the EVENT_* constants
		public final String[] EVENT_MAPPING = {
				"finalReturn",
				"impression",
				"start",
				"firstQuartile",
				"midpoint",
				"thirdQuartile",
				"complete",
				"mute",
				"unmute",
				"pause",
				"resume",
				"fullscreen",
				"close",
				"skip",
				"progress"
		};
		/**
		 * Index into EVENT_MAPPING, or -1 when the event name is not listed there.
		 */
		private int event;
		private String url;
		private String offset;

		/**
		 * Two-argument form, giving the offset as "".
		 */
		public Tracking(String eventName, String url){
			this.event = findEvent(eventName);
			this.url = url;
			this.offset = "";
			MVDOAdUtil.log(LOG_TAG, "EVENT = " + event + "   URL = " + url +"   OFFSET = "+ offset);
		}

		public Tracking(String eventName, String url, String offset){
			this.event = findEvent(eventName);
			this.url = url;
			this.offset = offset;
			MVDOAdUtil.log(LOG_TAG, "EVENT = " + event + "   URL = " + url +"   OFFSET = "+ offset);

		}

		/**
		 * Linear, case-sensitive search; for example "midpoint" gives 4. A null name gives -1,
		 * since equals(null) is false.
		 */
		private int findEvent(String event){
			for(int i=0; i < EVENT_MAPPING.length; i++) {
				if(EVENT_MAPPING[i].equals(event)) return i;
			}
			return -1;
		}

		public int getEvent() {
			return event;
		}

		public String getUrl() {
			return url;
		}

		public String getOffset() {
			return offset;
		}
	}

	public String getTemplatesData() {
		return templatesData;
	}

	public String getBluekaiTag() {
		return bluekaiTag;
	}

	public String getMoatOnOff() {
		return moatOnOffTag;
	}

	public String getMoatPartnerCodeTag() {
		return moatPartnerCodeTag;
	}

	public String getAdvertiserTag() {
		return advertiserTag;
	}

	public String getCampaignTag() {
		return campaignTag;
	}

	public String getLineItemTag() {
		return lineItemTag;
	}

	public String getCreativeTag() {
		return creativeTag;
	}

	public String getSiteAppTag() {
		return siteAppTag;
	}

	public String getPlacementTag() {
		return placementTag;
	}

	/**
	 * Percent form scales the given duration with integer division: "25%" of 40 gives 10, and
	 * "33%" of 10 gives 3. Otherwise the text is read as hours:minutes:seconds, so "01:02:03"
	 * gives 3723. Null or empty input gives 0.
	 */
	public int convertProgressOffsetToSeconds(int duration,
			String progressOffset) {
		int totalSeconds = 0;
		try {
			if (!TextUtils.isEmpty(progressOffset)) {
				progressOffset = progressOffset.trim();
				if (progressOffset.contains("%")) {
					String[] time = progressOffset.split("%");
					if (!TextUtils.isEmpty(time[0])) {
						totalSeconds = (Integer.parseInt(time[0]) * duration) / 100;
					}
				} else {
					// Any parse failure here, such as fewer than three fields or a fractional part
					// like "05.500", is caught below and gives 0.
					String[] tokens = progressOffset.split(":");
					int hours = Integer.parseInt(tokens[0]);
					int minutes = Integer.parseInt(tokens[1]);
					int seconds = Integer.parseInt(tokens[2]);
					totalSeconds = hours * 3600 + minutes * 60 + seconds;
				}
			}
		} catch (Exception ex) {
			LVDOAdUtil.log(LOG_TAG, "Error : " + ex.getMessage());
		}
		return totalSeconds;
	}
}
