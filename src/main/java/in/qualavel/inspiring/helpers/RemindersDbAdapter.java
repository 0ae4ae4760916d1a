/*
 * Wraps one SQLite table of reminders behind an open and close lifecycle. open builds the helper
 * and keeps a writable database in mDb, which createReminder, updateReminder and fetchAllReminders
 * then use directly, so open must run before them and close after them. Each row holds an
 * autoincrement _id and the reminder's time text, and that _id is the key ReminderManager puts in
 * its alarm intent.
 */
package in.qualavel.inspiring.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The reminders' own SQLite database (not myDB): one row per reminder, its time as "kk:mm" text.
 */
public class RemindersDbAdapter {
    public static final String KEY_ROWID = "_id";
    public static final String KEY_DATE_TIME = "reminder_date_time";
    private static final String DATABASE_NAME = "reminders";
    private static final String DATABASE_TABLE = "reminders";
    private static final int DATABASE_VERSION = 1;

    private final Context mCtx;
    private SQLiteDatabase mDb;

    /**
     * onCreate runs only when the database file is first made, so a change to its statement does
     * not alter a table that already exists; with DATABASE_VERSION at 1 and an empty onUpgrade,
     * nothing migrates an existing file.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + DATABASE_TABLE + " (" + KEY_ROWID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_DATE_TIME + " TEXT NOT NULL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public RemindersDbAdapter(Context ctx) {
        mCtx = ctx;
    }

    public RemindersDbAdapter open() {
        mDb = new DatabaseHelper(mCtx).getWritableDatabase();
        return this;
    }

    public void close() {
        mDb.close();
    }

    /** Returns the new row's id, or -1 on failure. */
    public long createReminder(String reminderDateTime) {
        ContentValues values = new ContentValues();
        values.put(KEY_DATE_TIME, reminderDateTime);
        return mDb.insert(DATABASE_TABLE, null, values);
    }

    public boolean updateReminder(long rowId, String reminderDateTime) {
        ContentValues values = new ContentValues();
        values.put(KEY_DATE_TIME, reminderDateTime);
        // The id is bound as text to the ? placeholder; true means at least one row matched, so an
        // unknown id returns false and changes nothing.
        return mDb.update(DATABASE_TABLE, values, KEY_ROWID + "=?",
                new String[]{String.valueOf(rowId)}) > 0;
    }

    public Cursor fetchAllReminders() {
        return mDb.query(DATABASE_TABLE, new String[]{KEY_ROWID, KEY_DATE_TIME},
                null, null, null, null, null);
    }
}
