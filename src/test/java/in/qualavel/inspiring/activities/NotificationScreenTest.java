/*
 * Drives the reminder screen through Robolectric. Each test builds a NotificationScreen and picks
 * times through the add_alaram view with NotiScreenTest helpers. It then checks the toast, the
 * list adapter, the RemindersDbAdapter rows and the alarms held by the shadow AlarmManager. The
 * first test adds two reminders on one instance and a third on a second instance, so every added
 * time must become its own database row and its own OnAlarmReceiver alarm. The second test fixes
 * now at noon and checks how far ahead a time before and a time after noon is scheduled.
 */
package in.qualavel.inspiring.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextView;

import in.qualavel.inspiring.R;
import in.qualavel.inspiring.helpers.OnAlarmReceiver;
import in.qualavel.inspiring.helpers.RemindersDbAdapter;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotificationScreenTest {

    @After
    public void restoreZone() {
        // Sets the default zone back to NotiScreenTest.ZONE after every test, so a zone changed
        // inside one test can't shift the times asserted by the next.
        TimeZone.setDefault(NotiScreenTest.ZONE);
    }

    @Test
    public void addedRemindersAreSavedListedAndAlarmed() {
        NotificationScreen a = Robolectric.buildActivity(NotificationScreen.class).setup().get();
        assertEquals(0, a.getListAdapter().getCount());

        NotiScreenTest.pick(a.findViewById(R.id.add_alaram), 7, 30);
        assertEquals("07:30", ShadowToast.getTextOfLatestToast());
        assertEquals(1, a.getListAdapter().getCount());
        ScheduledAlarm s = NotiScreenTest.alarmFor(OnAlarmReceiver.class);
        NotiScreenTest.assertAt(s.triggerAtTime, 7, 30);
        // Keeps the row id that the alarm's intent carries as extra "_id", to compare later with
        // the first database row.
        long id = shadowOf(s.operation).getSavedIntent().getLongExtra("_id", -1);

        // A second add on the same screen is a new reminder with its own alarm, listed at once.
        NotiScreenTest.pick(a.findViewById(R.id.add_alaram), 9, 5);
        assertEquals(2, a.getListAdapter().getCount());
        Cursor c = new RemindersDbAdapter(a).open().fetchAllReminders();
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals(id, c.getLong(c.getColumnIndex("_id")));
        assertEquals("07:30", c.getString(c.getColumnIndex("reminder_date_time")));
        // Two alarms, not one: the second add must not replace the 7:30 alarm.
        assertEquals(2, shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());

        // A fresh activity reads the saved rows again. Measuring and laying out the list, then
        // idling the main looper, creates its child views so that row 1 can be read.
        NotificationScreen b = Robolectric.buildActivity(NotificationScreen.class).setup().get();
        ListView list = b.getListView();
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        ShadowLooper.idleMainLooper();
        assertEquals("09:05", ((TextView) list.getChildAt(1).findViewById(R.id.text1)).getText().toString());

        // A reminder added on a later visit is a new row with its own alarm.
        NotiScreenTest.pick(b.findViewById(R.id.add_alaram), 10, 0);
        assertEquals(3, new RemindersDbAdapter(b).open().fetchAllReminders().getCount());
        assertEquals(3, shadowOf((AlarmManager) b.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
    }

    @Test
    public void timeEarlierThanNowIsDueTomorrow() {
        NotiScreenTest.noonNow();
        NotificationScreen a = Robolectric.buildActivity(NotificationScreen.class).setup().get();
        NotiScreenTest.pick(a.findViewById(R.id.add_alaram), 11, 0);
        // With now at noon, 11:00 has already passed and is expected 23 hours ahead, that is
        // tomorrow. 13:00 is still to come today, so the alarm peeked after it is expected 1 hour
        // ahead.
        assertEquals(23, NotiScreenTest.hoursAhead(NotiScreenTest.alarmFor(OnAlarmReceiver.class)));
        NotiScreenTest.pick(a.findViewById(R.id.add_alaram), 13, 0);
        assertEquals(1, NotiScreenTest.hoursAhead(shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm()));
    }
}
