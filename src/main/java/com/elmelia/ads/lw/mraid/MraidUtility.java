/*
 * Static helpers that connect an MRAID ad view to Android. They map MRAID string values to the
 * integer constants declared below, read JSON properties with defaults, and push feature-support
 * and error calls into the view's JavaScript. They also launch a calendar editor from event JSON
 * and measure how much of a view is on screen. setSupportedServices stores the TelephonyManager in
 * a static field before the private isXxxSupported checks run, and isTelSupported reads that
 * field, so it depends on that call order. getViewParent finds a scrolling ancestor of the kind
 * getViewDisplayPercentage accepts as its scrollParent argument.
 */
package com.elmelia.ads.lw.mraid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.widget.ListView;
import android.widget.ScrollView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MraidUtility {

	private static final String TAG = MraidUtility.class.getSimpleName();
	private static final String VND_ANDROID_CURSOR_ITEM_EVENT = "vnd.android.cursor.item/event";

	/**
	 * Maps an MRAID forceOrientation value to its list index, which lines up with the
	 * FORCE_ORIENTATION_* constants: "portrait" gives 0, "landscape" 1 and "none" 2. Matching is
	 * exact and case-sensitive, so "Portrait", an unknown value or null gets -1 from indexOf and
	 * falls back to FORCE_ORIENTATION_NONE (2).
	 */
	public static int forceOrientationFromString(String string) {

		List<String> alForceOrientation = Arrays.asList("portrait",
				"landscape", "none");

		int ordinal = alForceOrientation.indexOf(string);
		if (ordinal == -1)
			ordinal = FORCE_ORIENTATION_NONE;
		return ordinal;
	}

	/**
	 * The list order must match CUSTOM_CLOSE_POSITION_* 0..6. Unknown or null input falls back to
	 * CUSTOM_CLOSE_POSITION_TOP_RIGHT.
	 */
	public static int customClosePositionFromString(String string) {
		// Example: "bottom-left" sits at index 4, equal to CUSTOM_CLOSE_POSITION_BOTTOM_LEFT,
		// while "Top-Left" fails the case-sensitive match and yields 2.
		List<String> alCustomClosePosition = Arrays.asList("top-left",
				"top-center", "top-right", "center", "bottom-left",
				"bottom-center", "bottom-right");

		int ordinal = alCustomClosePosition.indexOf(string);
		if (ordinal == -1)
			ordinal = CUSTOM_CLOSE_POSITION_TOP_RIGHT;
		return ordinal;
	}

	/**
	 * Reads an integer property and returns 0 when the key is missing or its value can't be read
	 * as an int, because the JSONException is swallowed; callers can't tell a stored 0 from an
	 * absent key.
	 */
	public static int getMraidIntProperties(JSONObject jsonObject, String param) {
		int retValue = 0;
		try {
			retValue = jsonObject.getInt(param);
		} catch (JSONException e) {
		}
		return retValue;
	}

	/**
	 * Same pattern for strings: an absent key yields an empty string instead of an exception.
	 */
	public static String getMraidStringProperties(JSONObject jsonObject,
			String param) {
		String retValue = "";
		try {
			retValue = jsonObject.getString(param);
		} catch (JSONException e) {
		}
		return retValue;
	}

	/**
	 * Both arguments are joined into a single quoted JavaScript string, so action "resize" and
	 * method "expand" produce the one argument 'resize,expand'.
	 */
	public static void fireErrorEvent(ELMELIAMraidView view, String action,
			String method) {
		String js = "mraid.triggerErrorEvent('" + action + "," + method + "');";
		view.injectJavascript(js);

	}

	public static final String ANDROID_PERMISSION_READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
	public static final String ANDROID_PERMISSION_SEND_SMS = "android.permission.SEND_SMS";
	private static TelephonyManager telephonyManager;

	public static final String CALENDAR = "calendar";
	public static final String INLINE_VIDEO = "inlineVideo";
	public static final String STORE_PICTURE = "storePicture";
	public static final String SMS = "sms";
	public static final String TEL = "tel";

	public static final int CUSTOM_CLOSE_POSITION_TOP_LEFT = 0;
	public static final int CUSTOM_CLOSE_POSITION_TOP_CENTER = 1;
	public static final int CUSTOM_CLOSE_POSITION_TOP_RIGHT = 2;
	public static final int CUSTOM_CLOSE_POSITION_CENTER = 3;
	public static final int CUSTOM_CLOSE_POSITION_BOTTOM_LEFT = 4;
	public static final int CUSTOM_CLOSE_POSITION_BOTTOM_CENTER = 5;
	public static final int CUSTOM_CLOSE_POSITION_BOTTOM_RIGHT = 6;

	public static final int FORCE_ORIENTATION_PORTRAIT = 0;
	public static final int FORCE_ORIENTATION_LANDSCAPE = 1;
	public static final int FORCE_ORIENTATION_NONE = 2;

	public static String url;

	/**
	 * Feature names the app side can offer. Arrays.asList gives a fixed-size view of this array,
	 * so add or remove on canAppSupportedNativeFeature throws UnsupportedOperationException.
	 */
	private static final String[] alCanAppSupportedNativeFeature = { SMS, TEL,
			CALENDAR, INLINE_VIDEO, STORE_PICTURE };
	public static final List<String> canAppSupportedNativeFeature = Arrays
			.asList(alCanAppSupportedNativeFeature);

	/**
	 * Tells the ad's script which MRAID features work, with one setSupports call per feature.
	 * Calendar, inline video and store-picture depend on supportedNativeFeatures, which must not
	 * be null. SMS and phone depend only on permissions and telephony state. The TelephonyManager
	 * is fetched first because isTelSupported reads it from the static field instead of taking it
	 * as a parameter.
	 */
	public static void setSupportedServices(
			List<String> supportedNativeFeatures, Context context,
			ELMELIAMraidView view) {
		telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		Log.d(TAG, "setSupportedServices");
		view.injectJavaScript("mraid.setSupports(mraid.FEATURES.CALENDAR,"
				+ isCalendarSupported(supportedNativeFeatures, context) + ");");
		view.injectJavaScript("mraid.setSupports(mraid.FEATURES.INLINE_VIDEO, "
				+ isInlineVideoSupported(supportedNativeFeatures) + ");");
		view.injectJavaScript("mraid.setSupports(mraid.FEATURES.SMS, "
				+ isSmsSupported(context, telephonyManager) + ");");
		view.injectJavaScript("mraid.setSupports(mraid.FEATURES.STORE_PICTURE, "
				+ isStorePictureSupported(supportedNativeFeatures) + ");");
		view.injectJavaScript("mraid.setSupports(mraid.FEATURES.PHONE, "
				+ isTelSupported(context) + ");");

	}

	/**
	 * Calendar needs all three conditions: the publisher list allows it, the device runs API 14 or
	 * later where CalendarContract exists, and WRITE_CALENDAR is granted to the caller or to this
	 * app.
	 */
	private static boolean isCalendarSupported(
			List<String> supportedNativeFeatures, Context context) {

		boolean supported = supportedNativeFeatures.contains(CALENDAR)
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
				&& context.checkCallingOrSelfPermission("android.permission.WRITE_CALENDAR") == PackageManager.PERMISSION_GRANTED;

		Log.d(TAG, "isCalendarSupported " + supported);
		return supported;
	}

	private static boolean isInlineVideoSupported(
			List<String> supportedNativeFeatures) {
		boolean retval = supportedNativeFeatures.contains(INLINE_VIDEO);
		Log.d(TAG, "isInlineVideoSupported " + retval);
		return retval;
	}

	/**
	 * The permission checks come first and && short-circuits, so getLine1Number is reached only
	 * once READ_PHONE_STATE is held, which that call requires. A device with no phone radio
	 * (PHONE_TYPE_NONE) or no readable line number reports false.
	 */
	private static boolean isSmsSupported(Context context,
			TelephonyManager manager) {
		boolean retval = false;
		retval = (hasPermission(ANDROID_PERMISSION_READ_PHONE_STATE, context))
				&& hasPermission(ANDROID_PERMISSION_SEND_SMS, context)
				&& (manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE)
				&& (manager.getLine1Number() != null);
		Log.d(TAG, "isSmsSupported " + retval);
		return retval;
	}

	private static boolean isStorePictureSupported(
			List<String> supportedNativeFeatures) {
		boolean retval = false;
		retval = supportedNativeFeatures.contains(STORE_PICTURE);
		Log.d(TAG, "isStorePictureSupported " + retval);
		return retval;
	}

	/**
	 * Same test as isSmsSupported without the SEND_SMS check. It uses the static telephonyManager,
	 * which is assigned only in setSupportedServices.
	 */
	private static boolean isTelSupported(Context context) {
		boolean retval = false;
		retval = (hasPermission(ANDROID_PERMISSION_READ_PHONE_STATE, context))
				&& (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE)
				&& (telephonyManager.getLine1Number() != null);

		return retval;
	}

	/**
	 * Asks the PackageManager whether this app's own package holds the permission.
	 * isCalendarSupported instead uses checkCallingOrSelfPermission, which also counts the calling
	 * process.
	 */
	public static boolean hasPermission(String permission, Context context) {
		PackageManager pm = context.getPackageManager();

		int hasPerm = pm.checkPermission(permission, context.getPackageName());
		return hasPerm == PackageManager.PERMISSION_GRANTED;
	}

	// "description" "location" "start" "end" fields of the event JSON
	private static final String DESCRIPTION = "description";
	private static final String LOCATION = "location";
	private static final String START = "start";
	private static final String END = "end";
	private static final String TITLE = "title";

	/**
	 * Pattern letters used to pull single fields back out of a parsed Date; HH is the 24-hour
	 * hour, so 16:30 gives 16, not 4.
	 */
	private static final String YEAR = "yyyy";
	private static final String MONTH = "MM";
	private static final String DATE = "dd";
	private static final String HOUR = "HH";
	private static final String MINUTE = "mm";

	/**
	 * Parse pattern for the event's start and end, e.g. "2013-08-14T04:30-07:00"; it has no
	 * seconds field.
	 */
	private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mmZZZZZ";

	/**
	 * Recurrence rule attached to every event created here, whatever the JSON contains.
	 */
	private static final String RULE = "FREQ=WEEKLY;COUNT=11;WKST=SU;BYDAY=TU,TH";

	/**
	 * Opens the system calendar editor prefilled from the event JSON instead of writing to the
	 * calendar directly, so the user confirms the event. title is optional (optString gives ""
	 * when it is missing). description, location, start and end are read with getString, so a
	 * missing one throws JSONException before any activity starts.
	 */
	@SuppressLint("InlinedApi")
	public static void createCalenderEvent(Context context, String eventJSON)
			throws JSONException {

		JSONObject jsonResponse = new JSONObject(eventJSON);
		Intent intent = new Intent(Intent.ACTION_EDIT);

		intent.setType(VND_ANDROID_CURSOR_ITEM_EVENT);

		intent.putExtra(TITLE, jsonResponse.optString(TITLE));
		intent.putExtra(DESCRIPTION, jsonResponse.getString(DESCRIPTION));
		intent.putExtra(Events.EVENT_LOCATION, jsonResponse.getString(LOCATION));

		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);

		// need to use the format which follows ISO 8601
		// 2013-08-05T22:00-08:00" (eg:2013-08-14T04:30-07:00 )

		Date startDate = new Date();
		Date endDate = new Date();
		String sTime = jsonResponse.getString(START);
		String eTime = jsonResponse.getString(END);

		// Parsing stops at the first failure: if sTime fails, eTime is not parsed either. Both
		// dates keep the current time they were initialised with, the error is only logged, and
		// the event is still created.
		try {
			startDate = sdf.parse(sTime);
			endDate = sdf.parse(eTime);
		} catch (ParseException e) {
			Log.e(TAG, e.getMessage());
		}

		// Each field is formatted from the Date in the device's default time zone and parsed back
		// to an int, so the input's offset becomes local wall-clock time. For example, 04:30-07:00
		// on a UTC+2 device gives hour 13, minute 30.
		int year = Integer.parseInt((String) DateFormat.format(YEAR, startDate));
		int month = Integer.parseInt((String) DateFormat.format(MONTH,
				startDate));
		int day = Integer.parseInt((String) DateFormat.format(DATE, startDate));
		int hour = Integer.parseInt((String) DateFormat.format(HOUR, startDate));
		int minute = Integer.parseInt((String) DateFormat.format(MINUTE,
				startDate));

		// GregorianCalendar months are zero-based, so August, formatted as "08", is passed as 7.
		long beginTime = new GregorianCalendar(year, month - 1, day, hour,
				minute).getTimeInMillis();

		year = Integer.parseInt((String) DateFormat.format(YEAR, endDate));
		month = Integer.parseInt((String) DateFormat.format(MONTH, endDate));
		day = Integer.parseInt((String) DateFormat.format(DATE, endDate));
		hour = Integer.parseInt((String) DateFormat.format(HOUR, endDate));
		minute = Integer.parseInt((String) DateFormat.format(MINUTE, endDate));

		long endTime = new GregorianCalendar(year, month - 1, day, hour, minute)
				.getTimeInMillis();

		intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime);
		intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime);
		intent.putExtra(Events.ALL_DAY, true);

		intent.putExtra(Events.RRULE, RULE);
		intent.putExtra(Events.ACCESS_LEVEL, Events.ACCESS_PRIVATE);
		intent.putExtra(Events.AVAILABILITY, Events.AVAILABILITY_BUSY);

		context.startActivity(intent);
	}

	public static Boolean isValidUrl(String data) {

		return data.startsWith("file") || data.startsWith("http")
				|| data.startsWith("https") || data.startsWith("ftp") ? true
				: false;

	}

	/**
	 * Walks up the parent chain and returns the nearest ancestor that is a ScrollView or ListView,
	 * or null when the chain reaches the root without one. For example, a view inside a
	 * LinearLayout inside a ScrollView gets the ScrollView.
	 */
	public static View getViewParent(View view) {
		View scrollParent = null;

		ViewParent p = view.getParent();
		while (p != null && !(p instanceof ScrollView || p instanceof ListView)) {
			if (p != null)
				p = p.getParent();
			else
				p = null;

			if (p == null)
				return scrollParent;
		}

		scrollParent = (View) p;

		return scrollParent;
	}

	/**
	 * Returns the visible share of the view's area as a whole percent, truncated toward zero.
	 * getLocalVisibleRect fills scrollRect with the visible part in the view's own coordinates.
	 * For example, a 200x100 view with 200x50 showing gives 10000 / 20000 * 100 = 50. When nothing
	 * is visible it returns 0.
	 */
	public static int getViewDisplayPercentage(View view, View scrollParent) {

		Rect scrollRect = new Rect();
		if (scrollParent != null) {
			scrollParent.getHitRect(scrollRect);

		}

		if (view.getLocalVisibleRect(scrollRect)) {
			// Part of the view is visible

			Double maxSize = Double.valueOf(view.getHeight() * view.getWidth());

			Double visibleSize = Double.valueOf(scrollRect.height()
					* scrollRect.width());

			return (int) ((visibleSize / maxSize) * 100);

		} else {
			// The view is not visible at all
			return 0;
		}

	}

}
