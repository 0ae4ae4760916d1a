package in.qualavel.inspiring.helpers;

/**
 * Slot 3's receiver: its own class, so the slot's alarm is cancelled apart from the others.
 */
public class OnAlarmReceiver3 extends OnAlarmReceiver {
}
