package in.qualavel.inspiring.helpers;

/**
 * Posts the reminder notification (AlarmReceiver's) for NotiScreen's slot 1 and for the reminders
 * ReminderManager sets. Their alarms repeat or are set by those screens, so nothing is re-armed.
 */
public class OnAlarmReceiver extends AlarmReceiver {
    @Override
    void setNextAlarm() {
    }
}
