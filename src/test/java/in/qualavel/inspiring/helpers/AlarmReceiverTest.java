/*
 * Tests the daily and reminder alarm receivers, and DataBaseHelper's scheduling and
 * quote-of-the-day update, under Robolectric, using NotiScreenTest helpers to find alarms and
 * check their times. posted() waits for the one notification a receiver posts. assertNextSix
 * checks an alarm's request code and that it fires at the next local 6:00. The receiver tests call
 * onReceive directly, while the database tests open the helper and then read or edit the myDB file
 * with plain SQLiteDatabase. The last test checks that MainActivity removes a posted notification
 * once it is set up.
 */
package in.qualavel.inspiring.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import in.qualavel.inspiring.R;
import in.qualavel.inspiring.activities.MainActivity;
import in.qualavel.inspiring.activities.NotiScreenTest;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Captured when the test instance is built, so restoreZone can undo the zone change made in
     * quoteOfTheDayMovesOnAfterSixOnANewDay.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** The receiver posts from its own thread: wait for it. */
    private Notification posted() throws InterruptedException {
        ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Polls up to 100 times at 50 ms, about five seconds, then requires exactly one
        // notification.
        for (int i = 0; i < 100 && nm.size() == 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(1, nm.size());
        return nm.getNotification(0);
    }

    /** The next 6:00 is ahead of now, less than a day away. */
    private static void assertNextSix(ScheduledAlarm s) {
        assertEquals(100, shadowOf(s.operation).getRequestCode());
        NotiScreenTest.assertAt(s.triggerAtTime, 6, 0);
        long ahead = s.triggerAtTime - System.currentTimeMillis();
        // The trigger must be in the future and at most one day away, so a 6:00 that has already
        // passed today must fall tomorrow.
        assertTrue(ahead > 0 && ahead <= AlarmManager.INTERVAL_DAY);
    }

    @Test
    public void dailyAlarmPostsTheNotificationAndSetsTheNextSix() throws Exception {
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
        Notification n = posted();
        assertEquals(app.getString(R.string.not_title), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.not_msg), n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_launcher, n.getSmallIcon().getResId());
        assertEquals(MainActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertNextSix(NotiScreenTest.alarmFor(AlarmReceiver.class));
    }

    @Test
    public void reminderReceiversPostTheSameNotificationOnly() throws Exception {
        new OnAlarmReceiver2().onReceive(app, new Intent(app, OnAlarmReceiver2.class));
        assertEquals(app.getString(R.string.not_title), posted().extras.getString(Notification.EXTRA_TITLE));
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Unlike AlarmReceiver, OnAlarmReceiver2 must leave no alarm scheduled.
        assertEquals(0, shadowOf(am).getScheduledAlarms().size());
    }

    @Test
    public void firstDatabaseCopySchedulesTheDailyAlarm() throws Exception {
        new DataBaseHelper(app);
        assertNextSix(NotiScreenTest.alarmFor(AlarmReceiver.class));
    }

    @Test
    public void quoteOfTheDayMovesOnAfterSixOnANewDay() throws Exception {
        // A zone where it is now 12:00-12:59, so the hour rule is met whenever the test runs.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The offset is 12 minus the UTC hour: at 03:xx UTC the zone is GMT+9, so local time is
        // 12:xx. The offsets run from GMT-11 to GMT+12.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - utcHour)));
        // This first helper creates the database file that the next lines edit directly.
        new DataBaseHelper(app).close();
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("myDB").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("UPDATE Quotes SET shown=0");
        // Marks quote 10 as shown on day today % 28 + 1, which never equals today: for day 15 it
        // gives 16, for day 28 it gives 1. So the next open sees a new day.
        db.execSQL("UPDATE Quotes SET shown=1, date=? WHERE _id=10", new Object[]{today % 28 + 1});
        db.close();

        new DataBaseHelper(app).close();
        db = SQLiteDatabase.openDatabase(app.getDatabasePath("myDB").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        android.database.Cursor c = db.rawQuery("SELECT _id, date FROM Quotes WHERE shown=1", null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        // Reopening must move the shown flag to the next id, 11, stamped with today's day of the
        // month.
        assertEquals(11, c.getInt(0));
        assertEquals(today, c.getInt(1));
        c.close();
        db.close();
    }

    @Test
    public void mainActivityClearsTheNotificationOnResume() throws Exception {
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
        posted();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }
}
