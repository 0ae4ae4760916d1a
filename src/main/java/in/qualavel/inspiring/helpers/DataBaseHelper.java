/*
 * Keeps a prebuilt quotes database, copied from the asset file of the same name, as the app's
 * database and rotates a quote of the day through it. When no database file opens, construction
 * copies the asset, marks a random quote shown and arms the 6 AM alarm. When a file exists, it is
 * recopied if the version saved in SharedPreferences differs from DB_VERSION, and the next quote
 * is picked once the stored day differs from today after 6 AM. Today's quote is the row with
 * shown=1, whose date column holds the day of month it was picked.
 */
package in.qualavel.inspiring.helpers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;

import in.qualavel.inspiring.R;
import in.qualavel.inspiring.models.Quotes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class DataBaseHelper extends SQLiteOpenHelper {

    private static final String SP_KEY_DB_VER = "db_ver";
    private static final String TAG = "DataBaseHelper";
    private static final int DB_VERSION = 6;
    private static String DB_NAME = "myDB";

    public static String DB_TABLE = "Quotes";
    /**
     * These are public result fields. getQuoteData fills quoteText, quoteAuthor, qLike and date;
     * getQid fills quoteID; checkTimeUpdate puts the current quote's stored day into time. Callers
     * read them after the call.
     */
    public String quoteText=null;
    public String quoteAuthor=null;
    public int qLike, date, time;
    public int quoteID;
    private static String DB_PATH;
    private final Context mContext;

    /**
     * Holds the connection made by the last open method; each query method opens a fresh one first
     * and shuts it through close() in finally.
     */
    private SQLiteDatabase myDataBase;

    /**
     * Construction does disk I/O and may write rows and schedule an alarm, so every new instance
     * repeats these checks.
     */
    public DataBaseHelper(Context context) throws IOException {
        super(context, DB_NAME, null, DB_VERSION);
        this.mContext = context;
        initialize();
    }

    private void initialize() throws IOException {
        String pkg = mContext.getResources().getString(R.string.pkg);
        // DB_PATH is static and reset by every constructor; checkDataBase, copyDataBase and the
        // open methods build their paths from it.
        DB_PATH = mContext.getDatabasePath(DB_NAME).getParent() + "/";

        if(checkDataBase()){
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
            // With no saved version the default is 1, so an existing file with nothing saved
            // counts as outdated and is recopied.
            int prev_version = pref.getInt(SP_KEY_DB_VER, 1);

            // Recopying replaces the whole file, so likes and shown marks revert to the asset's.
            // If the delete fails, the old file and the saved version stay, and the next
            // construction tries again.
            if(DB_VERSION != prev_version) {
                File db_file = mContext.getDatabasePath(DB_NAME);
                if(!db_file.delete()){
                    Log.d(TAG, "Unable to update database");
                }else{
                    copyDataBase();
                    pref.edit().putInt(SP_KEY_DB_VER, DB_VERSION).commit();
                    Log.d("DB_Update", "Copying Database");
                }
            }

            //do check updates here
            int qID = getQid();
            // Compares the stored day of the quote found by getQid with today's to decide whether
            // to move on.
            checkTimeUpdate(qID);
        }else{
            copyDbIfNotExists();
        }
    }

    public void copyDbIfNotExists() throws IOException {
        // Opening through SQLiteOpenHelper first creates the database file and its folder at
        // DB_PATH, which copyDataBase then overwrites with the asset.
        this.getReadableDatabase();
        try {
            copyDataBase();
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt(SP_KEY_DB_VER, DB_VERSION);
            editor.commit();
        } catch (IOException e) {
            throw new Error("Error copying database");
        }

        // nextInt(1131) + 1 gives a starting id from 1 to 1131.
        Random rand = new Random();
        int randVal = rand.nextInt(1131) + 1;

        // The random quote becomes today's: it is marked shown and stamped with dateadd and
        // today's day of month, and then the first 6 AM alarm is armed.
        updateShown(randVal);
        updateDT(randVal);
        saveDate(randVal);
        setFirstAlarm();
    }

    /**
     * Same schedule as AlarmReceiver.setNextAlarm: request code 100 and the next 6:00, today if
     * before 6 AM, otherwise tomorrow.
     */
    private void setFirstAlarm() {
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(mContext.getApplicationContext(), AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar calendar = Calendar.getInstance();

        if (calendar.get(Calendar.HOUR_OF_DAY) >= 6) {
            calendar.add(Calendar.DAY_OF_WEEK, 1);
        }
        calendar.set(Calendar.HOUR_OF_DAY, 6);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

    private void checkTimeUpdate(int qID) {

        openWritableDb();

        try {
            // If no row matches, as when getQid found none and returned 0, moveToFirst fails and
            // getInt throws. The error is logged and time keeps its prior value, which is 0 on a
            // new helper.
            Cursor c = myDataBase.rawQuery("SELECT * FROM  " + DB_TABLE + " WHERE _id=" + qID, null);
            final int Column1 = c.getColumnIndex("date");
            c.moveToFirst();
            if (c != null) {
                time = c.getInt(Column1);
            }
            c.close();
        } catch (Exception e) {
            Log.e("Error", "Error", e);
        } finally {
            if (myDataBase != null)
                close();
        }

        final Calendar rightNow = Calendar.getInstance();
        final int now = rightNow.get(Calendar.DAY_OF_MONTH);
        int timeNow = rightNow.get(Calendar.HOUR_OF_DAY);

        //Move on to the next quote once the day has changed and it is 6 AM or later.
        if (now != time && timeNow >= 6) {
            // Example: quote 57 was stored on day 14. Run on day 15 at 07:00, 57 is unmarked and
            // 58 becomes shown with today's day; at 05:00 nothing changes until a later run.
            updateNotShown(qID);
            int i;
            // Ids wrap from 1131 back to 1, the same range the random start uses.
            if (qID == 1131) {
                i = 1;
            } else {
                i = qID + 1;
            }
            updateShown(i);
            updateDT(i);
            saveDate(i);
        }
    }

    /**
     * True only if the file at DB_PATH opens read-only; the test connection is closed at once.
     */
    private boolean checkDataBase() {
            SQLiteDatabase checkDB = null;

            try{
                String myPath = DB_PATH + DB_NAME;
                checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

            }catch(SQLiteException e){
                Log.d("Database_Error", "Not opened");
            }

            if(checkDB != null){
                checkDB.close();
            }

            return checkDB == null ? false : true;
    }

    /**
     * Overwrites the database file with the asset of the same name in 1 KB chunks; read returns -1
     * at end of stream, which ends the loop.
     */
    private void copyDataBase() throws IOException {
        //Open your local db as the input stream
        InputStream input = mContext.getAssets().open(DB_NAME);

        // Path to the just created empty db
        String outFileName = DB_PATH + DB_NAME;

        //Open the empty db as the output stream
        OutputStream output = new FileOutputStream(outFileName);

        //transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;

        while ((length = input.read(buffer))>0){
            output.write(buffer, 0, length);
        }

        //Close the streams
        output.flush();
        output.close();
        input.close();
    }

    /**
     * Both open methods point myDataBase at a new connection on the file at DB_PATH; the query
     * methods pair each one with close() in finally.
     */
    public void openDataBase() throws SQLException {
        //Open the database
        String myPath = DB_PATH + DB_NAME;
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
    }

    public synchronized void openWritableDb() throws SQLException{
        //Open the database
        String myPath = DB_PATH + DB_NAME;
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * Closes this class's own connection first, then whatever SQLiteOpenHelper holds.
     */
    @Override
    public synchronized void close() {
        if(myDataBase != null)
            myDataBase.close();

        super.close();
    }

    /**
     * Left empty because the schema and rows come from the copied asset; initialize tracks
     * versions in SharedPreferences instead.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Sets shown=1. Together with updateNotShown on the previous id, checkTimeUpdate uses this to
     * move the shown mark from one quote to the next.
     */
    public void updateShown( int qID){
        openWritableDb();
        try {
            myDataBase.execSQL("UPDATE "+ DB_TABLE +" SET shown=1 WHERE _id="+qID );
        } catch (Exception e) {
            Log.e("Error", "Error", e);
        } finally {
            if (myDataBase != null)
                close();
        }
    }

    /**
     * Stores only the day of month, 1 to 31, which checkTimeUpdate later compares with today's.
     */
    public void saveDate(long qID){

        Calendar rightNow = Calendar.getInstance();
        int now = rightNow.get(Calendar.DAY_OF_MONTH);

        openWritableDb();
        try {
            myDataBase.execSQL("UPDATE "+ DB_TABLE +" SET date="+now+" WHERE _id="+qID );
        } catch (Exception e) {
            Log.e("Error", "Error", e);
        } finally {
            if (myDataBase != null)
                close();
        }
    }

    public void updateNotShown(int qID){
        openWritableDb();
        try {
            myDataBase.execSQL("UPDATE " + DB_TABLE + " SET shown=0 WHERE _id=" + qID);
        } catch (Exception e) {
            Log.e("Error", "Error", e);
        } finally {
            if (myDataBase != null)
                close();
        }
    }

    public void updateDT(int qID){
        openWritableDb();
        try {
            // SQLite's datetime() with no arguments gives the current UTC date and time as text.
            myDataBase.execSQL("UPDATE "+ DB_TABLE +" SET dateadd=datetime() WHERE _id="+qID );
        } catch (Exception e) {
            Log.e("Error", "Error", e);
        } finally {
            if (myDataBase != null)
                close();
        }
    }

    public void updateLIKE(int qL, long qID){
        openWritableDb();
        try {
            myDataBase.execSQL("UPDATE "+ DB_TABLE +" SET quoteLike="+qL+" WHERE _id="+qID);
        } catch (Exception e) {
            Log.e("Error", "Error", e);
        } finally {
            if (myDataBase != null)
                close();
        }
    }

    /**
     * Sets each quote's liked flag in place from its row, binding the id as a parameter. An
     * exception stops the loop, so earlier quotes keep their new values and later ones stay as
     * they were.
     */
    public void getLikeStatus(List<Quotes> quotes){

        openWritableDb();

        try {
            for (Quotes quote: quotes){
                Cursor c = myDataBase.rawQuery("SELECT * FROM  " + DB_TABLE + " WHERE _id=?", new String[]{String.valueOf(quote.getId())});
                final int Column1 = c.getColumnIndex("quoteLike");
                c.moveToFirst();
                if ( c != null ) {
                    int liked = c.getInt(Column1);
                    quote.setLiked(liked);
                    c.close();
                }
            }

        } catch (Exception e) {
            Log.e("Error", "Error", e);
        } finally {
            if (myDataBase != null)
                close();
        }
    }

    public void updateTIME(String like_time, long qID){
        openWritableDb();
        try {
            myDataBase.execSQL("UPDATE "+ DB_TABLE +" SET likeTime=? WHERE _id="+qID, new Object[]{like_time});
        } catch (Exception e) {
            Log.e("Error", "Error", e);
        } finally {
            if (myDataBase != null)
                close();
        }
    }

    /**
     * Returns the _id of the first row with shown=1. If no such row exists, the exception is
     * logged and the previous quoteID is returned, which is 0 on a new helper.
     */
    public int getQid(){

        openDataBase();
        try {
            Cursor c = myDataBase.rawQuery("SELECT * FROM  " + DB_TABLE + " WHERE shown=1", null);
            final int Column1 = c.getColumnIndex("_id");
            c.moveToFirst();
            if ( c != null ) {
                quoteID = c.getInt(Column1);
            }
            c.close();
        } catch (Exception e) {
            Log.e("Error", "Error", e);
        } finally {
            if (myDataBase != null)
                close();
        }
        return quoteID;
    }

    /**
     * Loads one row into the public fields; a missing id leaves them as they were.
     */
    public void getQuoteData(int qID){

        openDataBase();
        try {
            Cursor c = myDataBase.rawQuery("SELECT * FROM  " + DB_TABLE + " WHERE _id="+qID, null);
            final int Column1 = c.getColumnIndex("quoteVal");
            final int Column2 = c.getColumnIndex("quoteAuth");
            final int Column3 = c.getColumnIndex("quoteLike");
            final int Column4 = c.getColumnIndex("date");
            c.moveToFirst();
            if ( c != null ) {
                quoteText = c.getString(Column1);
                quoteAuthor = c.getString(Column2);
                qLike = c.getInt(Column3);
                date = c.getInt(Column4);
            }
            c.close();
        } catch (Exception e) {
            Log.e("Error", "Error", e);
        } finally {
            if (myDataBase != null)
                close();
        }
    }

    public List<Quotes> getAllQuotes(boolean getFavorite){
        List<Quotes> qList = new ArrayList<>();

        String selectQuery;
        if(getFavorite){
            selectQuery = "SELECT * FROM " + DB_TABLE + " WHERE quoteLike=1";
        }else{
            selectQuery = "SELECT * FROM " + DB_TABLE;
        }

        // Uses SQLiteOpenHelper's own connection rather than myDataBase, and closes it before
        // returning.
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        if(cursor.moveToFirst()){
            do {
                Quotes quote = new Quotes();
                // Columns are read by position, so the table must keep the order id, quote,
                // author, like flag, day; the id is read as text and parsed.
                quote.setId(Integer.parseInt(cursor.getString(0)));
                quote.setComment(cursor.getString(1));
                quote.setAuthor(cursor.getString(2));
                quote.setLiked(cursor.getInt(3));
                quote.setDate(cursor.getInt(4));
                qList.add(quote);
            }while(cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return qList;
    }
}
