/*
 * Handles the daily alarm: each broadcast posts a notification that opens MainActivity and arms
 * the next one-shot alarm for 6:00. The daily chain therefore continues only while each alarm
 * fires and schedules its successor. onReceive stores the context and the message text in fields
 * before starting the worker thread, because generate_notification reads them from there.
 */
package in.qualavel.inspiring.helpers;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import in.qualavel.inspiring.R;
import in.qualavel.inspiring.activities.MainActivity;

import java.util.Calendar;
import java.util.Date;

public class AlarmReceiver extends BroadcastReceiver {
    private Context context;
    private String not_msg;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        Log.d(AlarmReceiver.class.getSimpleName(), "Got Broadcast message " + new Date());
        not_msg = context.getResources().getString(R.string.not_msg);

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                generate_notification();
            }
        };

        Thread thread = new Thread(runnable);
        thread.start();
        // Runs on the receiver's thread straight after the worker starts, without waiting for the
        // notification to be posted.
        setNextAlarm();
    }

    void setNextAlarm() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context.getApplicationContext(), AlarmReceiver.class);
        // Request code 100 with FLAG_UPDATE_CURRENT matches DataBaseHelper.setFirstAlarm, so set
        // replaces the pending alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar calendar = Calendar.getInstance();

        // Fired at 6:00:00, the hour is already 6, so the alarm moves to 6:00 tomorrow; run at
        // 05:30, it lands at 6:00 today.
        if (calendar.get(Calendar.HOUR_OF_DAY) >= 6) {
            calendar.add(Calendar.DAY_OF_WEEK, 1);
        }
        calendar.set(Calendar.HOUR_OF_DAY, 6);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

    private void generate_notification() {
        Intent i = new Intent(context, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i, 0);

        Notification notification = new NotificationCompat.Builder(context)
                .setContentTitle(context.getString(R.string.not_title))
                .setContentText(not_msg)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .build();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 means a new notification replaces an earlier one that is still showing.
        notificationManager.notify(0, notification);
    }
}
