/*
 * Tests NotiScreen's three daily reminder slots. Each slot pairs a receiver class with a request
 * code (123, 124, 125), and its shown time and on/off state are kept in the "mypre1" preferences.
 * alarmFor finds a slot's alarm in ShadowAlarmManager by the receiver its PendingIntent targets,
 * and assertDaily checks its request code, daily interval, RTC_WAKEUP type and local time. pick
 * answers the TimePickerDialog a tap opens, and noonNow shifts the default zone so that "now" is
 * local noon, which is restored after each test. The cases cover the first-run default, picks and
 * toggles, opening slots 2 and 3, 12-hour display at noon and midnight, past times falling due the
 * next day, and a picker that outlives a recreated screen.
 */
package in.qualavel.inspiring.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import in.qualavel.inspiring.R;
import in.qualavel.inspiring.helpers.OnAlarmReceiver;
import in.qualavel.inspiring.helpers.OnAlarmReceiver2;
import in.qualavel.inspiring.helpers.OnAlarmReceiver3;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NotiScreenTest {

    /** The alarm set for a receiver, or null. */
    public static ScheduledAlarm alarmFor(Class<?> receiver) {
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Matches on the class named by the PendingIntent's saved intent and returns the first
        // such alarm; null lets a test assert that a slot's alarm was cancelled.
        for (ScheduledAlarm s : shadowOf(am).getScheduledAlarms()) {
            if (shadowOf(s.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
                return s;
            }
        }
        return null;
    }

    public static void assertAt(long millis, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        // The hour and minute are compared unpadded in the current default zone, so 9:07 PM is
        // "21:7".
        assertEquals(hour + ":" + minute, c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE));
    }

    private static void assertDaily(Class<?> receiver, int requestCode, int hour, int minute) {
        ScheduledAlarm s = alarmFor(receiver);
        assertEquals(requestCode, shadowOf(s.operation).getRequestCode());
        assertEquals(AlarmManager.INTERVAL_DAY, s.interval);
        assertEquals(AlarmManager.RTC_WAKEUP, s.type);
        assertAt(s.triggerAtTime, hour, minute);
    }

    /**
     * Captured when the class loads, before any test changes the default, so restoreZone can put
     * it back.
     */
    static final TimeZone ZONE = TimeZone.getDefault();

    /** Sets the default time zone so that the local clock reads 12:00 now (restored after each test). */
    static void noonNow() {
        // The offset is half a day minus the time already past in the UTC day, e.g. at 15:20 UTC,
        // 12h − 15h20m = −3h20m, so local time reads 12:00. The result lies within ±12 h and fits
        // an int.
        TimeZone.setDefault(new SimpleTimeZone((int) (AlarmManager.INTERVAL_HALF_DAY - System.currentTimeMillis() % AlarmManager.INTERVAL_DAY), "noon"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(ZONE);
    }

    /** Whole hours from now to an alarm. */
    static long hoursAhead(ScheduledAlarm s) {
        // Adding half an hour before the integer division rounds to the nearest hour, e.g. 22h59m
        // ahead gives 23.
        return (s.triggerAtTime - System.currentTimeMillis() + AlarmManager.INTERVAL_HALF_HOUR) / AlarmManager.INTERVAL_HOUR;
    }

    /** Answers the time picker that the tap opened. */
    static void pick(View tapped, int hour, int minute) {
        tapped.performClick();
        ShadowLooper.idleMainLooper();
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime followed by the positive button hands the picked time to the screen's
        // listener. The idles before and after let the dialog show and let what it posts run.
        d.updateTime(hour, minute);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static SharedPreferences prefs() {
        // "mypre1" is the preferences file the screen keeps its slot state in.
        return RuntimeEnvironment.getApplication().getSharedPreferences("mypre1", Context.MODE_PRIVATE);
    }

    private static String text(NotiScreen a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void firstRunSetsSlotOneAtSevenAndPickedTimeReplacesIt() {
        NotiScreen a = Robolectric.buildActivity(NotiScreen.class).setup().get();
        // With no stored state, slot 1 starts on at 07:00 AM with its alarm set, and row 2 stays
        // hidden.
        assertEquals("07:00 AM", text(a, R.id.txt_time1));
        assertTrue(((ToggleButton) a.findViewById(R.id.toggle1)).isChecked());
        assertEquals("ON", prefs().getString("status1", null));
        assertDaily(OnAlarmReceiver.class, 123, 7, 0);
        assertEquals(View.GONE, a.findViewById(R.id.rel_2).getVisibility());

        pick(a.findViewById(R.id.rel_alarm_1), 21, 7);
        assertEquals("09:07 PM", text(a, R.id.txt_time1).trim());
        // 21:07 is stored as 12-hour "09", 24-hour "21", minute "07", "PM" and "ON".
        assertEquals("09 21 07 PM ON", prefs().getString("time1", "") + " " + prefs().getString("time11", "")
                + " " + prefs().getString("minute1", "") + " " + prefs().getString("format1", "")
                + " " + prefs().getString("status1", ""));
        assertDaily(OnAlarmReceiver.class, 123, 21, 7);
        // After re-picking slot 1, only one alarm exists in total.
        assertEquals(1, shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
    }

    @Test
    public void toggleSwitchesTheSlotOffAndOn() {
        NotiScreen a = Robolectric.buildActivity(NotiScreen.class).setup().get();
        ToggleButton toggle = (ToggleButton) a.findViewById(R.id.toggle1);
        toggle.performClick();
        assertFalse(toggle.isChecked());
        assertEquals("OFF", prefs().getString("status1", null));
        assertNull(alarmFor(OnAlarmReceiver.class));
        // An off slot draws its time in the time_off color.
        assertEquals(a.getResources().getColor(R.color.time_off), ((TextView) a.findViewById(R.id.txt_time1)).getCurrentTextColor());

        toggle.performClick();
        assertEquals("ON", prefs().getString("status1", null));
        assertDaily(OnAlarmReceiver.class, 123, 7, 0);

        // A new screen rebuilt from the stored state shows slot 1 on at 07:00 AM.
        NotiScreen b = Robolectric.buildActivity(NotiScreen.class).setup().get();
        assertEquals("07:00 AM", text(b, R.id.txt_time1));
        assertTrue(((ToggleButton) b.findViewById(R.id.toggle1)).isChecked());
    }

    @Test
    public void addIconsOpenSlotsTwoAndThree() {
        NotiScreen a = Robolectric.buildActivity(NotiScreen.class).setup().get();
        // img_add1 opens slot 2 through the picker, scheduling OnAlarmReceiver2 with request 124
        // at 8:30.
        pick(a.findViewById(R.id.img_add1), 8, 30);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rel_2).getVisibility());
        assertEquals("08:30 AM", text(a, R.id.txt_time2).trim());
        assertDaily(OnAlarmReceiver2.class, 124, 8, 30);

        // Slot 2 alone shows row 2 on the next start, not the unset row 3. A new process starts
        // with the static t2 back at "No".
        NotiScreen.t2 = "No";
        NotiScreen b = Robolectric.buildActivity(NotiScreen.class).setup().get();
        assertEquals(View.VISIBLE, b.findViewById(R.id.rel_2).getVisibility());
        assertEquals(View.GONE, b.findViewById(R.id.rel_3).getVisibility());
        assertEquals("08:30 AM", text(b, R.id.txt_time2));

        // img_add2 opens slot 3 with request 125 and leaves the alarms of slots 1 and 2 as they
        // were.
        pick(b.findViewById(R.id.img_add2), 22, 15);
        assertEquals(View.VISIBLE, b.findViewById(R.id.rel_3).getVisibility());
        assertDaily(OnAlarmReceiver3.class, 125, 22, 15);
        assertDaily(OnAlarmReceiver2.class, 124, 8, 30);
        assertDaily(OnAlarmReceiver.class, 123, 7, 0);
    }

    @Test
    public void noonAndMidnightShowTwelveOnAndAfterARestart() {
        NotiScreen a = Robolectric.buildActivity(NotiScreen.class).setup().get();
        // Hour 12 must show as "12:30 PM" and hour 0 as "12:15 AM", never 00, both at once and
        // after a restart.
        pick(a.findViewById(R.id.rel_alarm_1), 12, 30);
        pick(a.findViewById(R.id.img_add1), 0, 15);
        assertEquals("12:30 PM", text(a, R.id.txt_time1).trim());
        assertEquals("12:15 AM", text(a, R.id.txt_time2).trim());
        assertDaily(OnAlarmReceiver.class, 123, 12, 30);
        assertDaily(OnAlarmReceiver2.class, 124, 0, 15);

        NotiScreen b = Robolectric.buildActivity(NotiScreen.class).setup().get();
        assertEquals("12:30 PM", text(b, R.id.txt_time1));
        assertEquals("12:15 AM", text(b, R.id.txt_time2));
    }

    @Test
    public void timeEarlierThanNowIsFirstDueTomorrow() {
        // At local noon, 11:00 has passed, so each slot is first due about 23 hours ahead; 13:00
        // is still ahead and is due in 1 hour.
        noonNow();
        NotiScreen a = Robolectric.buildActivity(NotiScreen.class).setup().get();
        pick(a.findViewById(R.id.rel_alarm_1), 11, 0);
        pick(a.findViewById(R.id.img_add1), 11, 0);
        pick(a.findViewById(R.id.img_add2), 11, 0);
        assertEquals(23, hoursAhead(alarmFor(OnAlarmReceiver.class)));
        assertEquals(23, hoursAhead(alarmFor(OnAlarmReceiver2.class)));
        assertEquals(23, hoursAhead(alarmFor(OnAlarmReceiver3.class)));

        pick(a.findViewById(R.id.rel_alarm_1), 13, 0);
        assertEquals(1, hoursAhead(alarmFor(OnAlarmReceiver.class)));
    }

    @Test
    public void pickerOpenWhileTheScreenRotatesSetsTheNewScreen() {
        // The controller is kept so the screen can be recreated while the picker it opened is
        // still up. The answer must then reach the new instance returned by c.get().
        ActivityController<NotiScreen> c = Robolectric.buildActivity(NotiScreen.class).setup();
        c.get().findViewById(R.id.img_add1).performClick();
        ShadowLooper.idleMainLooper();
        c.recreate();
        ShadowLooper.idleMainLooper();
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(8, 30);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.rel_2).getVisibility());
        assertEquals("08:30 AM", text(c.get(), R.id.txt_time2).trim());
    }
}
