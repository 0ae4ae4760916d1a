/*
 * Lists the saved reminder times and lets the user add new ones through a time picker. onCreate
 * opens RemindersDbAdapter, which onDestroy closes, wires the add button and fills the list from a
 * managed cursor. A picked time is moved to its next future occurrence, stored as "kk:mm" text,
 * and scheduled through ReminderManager with the row id.
 */
package in.qualavel.inspiring.activities;

import android.app.ListActivity;
import android.app.TimePickerDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TimePicker;
import android.widget.Toast;

import in.qualavel.inspiring.R;
import in.qualavel.inspiring.helpers.ReminderManager;
import in.qualavel.inspiring.helpers.RemindersDbAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class NotificationScreen extends ListActivity {
	/**
	 * The pattern kk gives hours 1 to 24, so a reminder at midnight is stored as 24:00.
	 */
	private static final String TIME_FORMAT = "kk:mm";
	private RemindersDbAdapter mDbHelper;
	/**
	 * Row id of the reminder being saved. Null means the next saveState inserts a new row instead
	 * of updating one.
	 */
	private Long mRowId;
	private int mMinute;
	private int mHour;
	Button add_alaram;
	private Calendar mCalendar;
	ListView listview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notification_screen);
		mCalendar = Calendar.getInstance();
		mDbHelper = new RemindersDbAdapter(this);
		mDbHelper.open();
		add_alaram = (Button) findViewById(R.id.add_alaram);
		click();
		fillData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDbHelper.close();
	}

	/**
	 * Takes the "_id" long extra only when no id is set yet; with no extras at all the id stays
	 * null.
	 */
	private void setRowIdFromIntent() {
		if (mRowId == null) {
			Bundle extras = getIntent().getExtras();
			mRowId = extras != null ? Long.valueOf(extras.getLong("_id"))
					: null;
		}
	}

	private void fillData() {
		Cursor remindersCursor = mDbHelper.fetchAllReminders();
		// Hands the cursor to the activity, which manages it through the activity lifecycle.
		startManagingCursor(remindersCursor);
		// Only the stored time string column is bound, into the text1 view of each row.
		String[] from = new String[] { "reminder_date_time" };
		int[] to = new int[] { R.id.text1 };
		SimpleCursorAdapter reminders = new SimpleCursorAdapter(this,
				R.layout.reminder_row, remindersCursor, from, to);
		setListAdapter(reminders);
	}

	public void click() {
		add_alaram.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the id makes every tap add a new reminder rather than overwrite an
				// earlier one.
				mRowId = null;
				TimePickerDialog dialog = new TimePickerDialog(
						NotificationScreen.this,
						new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(TimePicker view, int hourOfDay,
									int minute) {
								// Starts from now and replaces the hour and minute, so a time
								// already past moves to tomorrow. For example, 07:00 picked at
								// 09:30 is scheduled for 07:00 the next day.
								mCalendar.setTimeInMillis(System.currentTimeMillis());
								mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
								mCalendar.set(Calendar.MINUTE, minute);
								if (mCalendar.before(Calendar.getInstance())) mCalendar.add(Calendar.DAY_OF_MONTH, 1);
								saveState();
							}
						}, mCalendar.get(Calendar.HOUR_OF_DAY),
						mCalendar.get(Calendar.MINUTE), true);

				dialog.show();
			}
		});
	}

	private void saveState() {
		SimpleDateFormat s = new SimpleDateFormat(TIME_FORMAT);
		String dateTime = s.format(mCalendar.getTime());
		// The id from createReminder is kept only if it is positive. Otherwise mRowId stays null
		// and is passed on as is to setReminder.
		if (mRowId == null) {
			long id = mDbHelper.createReminder(dateTime);
			if (id > 0) {
				mRowId = id;
			}
		} else {
			mDbHelper.updateReminder(mRowId, dateTime);
		}
		// Re-queries the list so the new or changed time shows at once.
		fillData();
		Toast.makeText(this, dateTime, Toast.LENGTH_SHORT).show();
		ReminderManager reminderMgr = new ReminderManager(this);
		reminderMgr.setReminder(mRowId, mCalendar);
	}
}
