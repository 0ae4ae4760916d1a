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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotificationScreenTest {

    @Test
    public void addedReminderIsSavedListedAndAlarmed() {
        NotificationScreen a = Robolectric.buildActivity(NotificationScreen.class).setup().get();
        assertEquals(0, a.getListAdapter().getCount());

        NotiScreenTest.pick(a.findViewById(R.id.add_alaram), 7, 30);
        assertEquals("07:30", ShadowToast.getTextOfLatestToast());
        ScheduledAlarm s = NotiScreenTest.alarmFor(OnAlarmReceiver.class);
        NotiScreenTest.assertAt(s.triggerAtTime, 7, 30);
        long id = shadowOf(s.operation).getSavedIntent().getLongExtra("_id", -1);

        // A second pick on the same screen updates that reminder and its alarm.
        NotiScreenTest.pick(a.findViewById(R.id.add_alaram), 9, 5);
        Cursor c = new RemindersDbAdapter(a).open().fetchAllReminders();
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(id, c.getLong(c.getColumnIndex("_id")));
        assertEquals("09:05", c.getString(c.getColumnIndex("reminder_date_time")));
        s = NotiScreenTest.alarmFor(OnAlarmReceiver.class);
        NotiScreenTest.assertAt(s.triggerAtTime, 9, 5);
        assertEquals(id, shadowOf(s.operation).getSavedIntent().getLongExtra("_id", -1));

        NotificationScreen b = Robolectric.buildActivity(NotificationScreen.class).setup().get();
        ListView list = b.getListView();
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        ShadowLooper.idleMainLooper();
        assertEquals("09:05", ((TextView) list.getChildAt(0).findViewById(R.id.text1)).getText().toString());

        // A reminder added on a later visit is a new row with its own alarm.
        NotiScreenTest.pick(b.findViewById(R.id.add_alaram), 10, 0);
        assertEquals(2, new RemindersDbAdapter(b).open().fetchAllReminders().getCount());
        assertEquals(2, shadowOf((AlarmManager) b.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
    }
}
