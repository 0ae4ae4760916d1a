package in.qualavel.inspiring.helpers;

/**
 * Slot 2's receiver: its own class, so the slot's alarm is cancelled apart from the others.
 */
public class OnAlarmReceiver2 extends OnAlarmReceiver {
}
