package in.qualavel.inspiring.helpers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Sets a reminder's alarm: at the given time OnAlarmReceiver gets the reminder's row id under "_id".
 * The row id is also the request code, so each reminder keeps its own alarm.
 */
public class ReminderManager {
    private final Context mContext;
    private final AlarmManager mAlarmManager;

    public ReminderManager(Context context) {
        mContext = context;
        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    public void setReminder(Long taskId, Calendar when) {
        Intent i = new Intent(mContext, OnAlarmReceiver.class);
        i.putExtra(RemindersDbAdapter.KEY_ROWID, taskId);
        PendingIntent pi = PendingIntent.getBroadcast(mContext, taskId.intValue(), i, PendingIntent.FLAG_UPDATE_CURRENT);
        mAlarmManager.set(AlarmManager.RTC_WAKEUP, when.getTimeInMillis(), pi);
    }
}
