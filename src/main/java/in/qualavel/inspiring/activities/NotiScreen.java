/*
 * Lets the user keep up to three daily reminder times, each with its own on/off toggle, and stores
 * every slot's hour, minute, AM/PM label and status as strings in one private SharedPreferences
 * file. onCreate reads those strings to fill the rows, shows or hides rows two and three, and then
 * calls click() to wire the handlers. The three DialogFragment pickers, Time1 to Time3, write a
 * picked time back to the same file, switch that slot on and call noti, noti2 or noti3 on the
 * hosting activity. Each noti method rereads the file and either schedules a daily repeating
 * broadcast to the slot's receiver class or cancels it, keyed by the slot's request code. The
 * static Chour and Cminute fields are set in onCreate and give every picker its starting time, so
 * a picker created before onCreate has run would start at 00:00.
 */
package in.qualavel.inspiring.activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import in.qualavel.inspiring.R;
import in.qualavel.inspiring.helpers.OnAlarmReceiver;
import in.qualavel.inspiring.helpers.OnAlarmReceiver2;
import in.qualavel.inspiring.helpers.OnAlarmReceiver3;

import java.util.Calendar;

public class NotiScreen extends Activity{
    ImageView img_add1, img_add2, img_back;
    RelativeLayout rel_back, rel_2, rel_3, rel_alarm_1, rel_alarm_2, rel_alarm_3;
    ToggleButton toggle1, toggle2, toggle3;
    TextView txt_head, txt_fr, txt_time1, txt_time2, txt_time3;
    Typeface bold_font, medium_font, light_font, txt_font, regular_font;
    /**
     * Holds whichever picker fragment was shown last; every click that opens a picker replaces it.
     */
    static DialogFragment dialogfragment;
    /**
     * Each picker fragment's onCreateDialog stores the dialog it builds in its matching field
     * here.
     */
    public static TimePickerDialog timepickerdialog1, timepickerdialog2, timepickerdialog3;
    /**
     * The hour of day (0 to 23) and the minute captured in onCreate, shared as the start values of
     * all three pickers.
     */
    static int Chour; static int Cminute;
    /**
     * Cached copies of the stored strings. time11, time22 and time33 hold the padded 12-hour
     * display hour, while time11_1, time22_2 and time33_3 hold the padded 24-hour hour that
     * scheduling parses. The defaults "set_time1", "set_time2" and "set_time3" mark a slot that
     * has never been given a time.
     */
    String time11, time22, time33, minute11, minute22, minute33, format11, format22, format33, status11, status22, status33, view2, view3, time11_1, time22_2, time33_3;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    Calendar calendar;
    /**
     * PREFS_NAME1 names the single preferences file that every read and write in this class uses.
     * The TIME11, TIME22 and TIME33 keys hold the 24-hour hour, for example "21".
     */
    public static String PREFS_NAME1 = "mypre1", PREF_TIME11="time11", PREF_TIME22="time22", PREF_TIME33="time33";
    /**
     * The keys for slot 1 are the 12-hour display hour, the two-digit minute, the "ON"/"OFF"
     * status and the "AM"/"PM" label; the keys for slots 2 and 3 follow the same pattern.
     */
    public static String PREF_TIME1 = "time1", PREF_MINUTE1 = "minute1", PREF_STATUS1 = "status1", PREF_FORMAT1="format1";
    public static String PREF_TIME2 = "time2", PREF_MINUTE2 = "minute2", PREF_STATUS2 = "status2", PREF_FORMAT2="format2";
    public static String PREF_TIME3 = "time3", PREF_MINUTE3 = "minute3", PREF_STATUS3 = "status3", PREF_FORMAT3="format3";
    /**
     * Time2 and Time3 set these to "true" once slots 2 and 3 have a time, and onCreate reads them
     * to decide whether those rows are shown.
     */
    public static String PREF_VIEW2 = "view2", PREF_VIEW3 = "view3";
    /**
     * The three request codes keep each slot's PendingIntent separate, so one slot's alarm can be
     * replaced or cancelled without touching the others. They must stay distinct.
     */
    public static int requestCode1 = 123;
    public static int requestCode2 = 124;
    public static int requestCode3 = 125;
    /**
     * Becomes "Yes" in Time2.onTimeSet.
     */
    public static String t2 = "No";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.noti_screen);
        // The current time is read once here and becomes the initial position of every picker
        // opened from this screen.
        calendar = Calendar.getInstance();
        Chour = calendar.get(Calendar.HOUR_OF_DAY);
        Cminute = calendar.get(Calendar.MINUTE);


        // Every read below falls back to a default, so a fresh install yields the sentinel times,
        // status "OFF" and the format "am_pm".
        sharedPreferences = getSharedPreferences(PREFS_NAME1, Context.MODE_PRIVATE);
        time11 = sharedPreferences.getString(PREF_TIME1, "set_time1");
        time22 = sharedPreferences.getString(PREF_TIME2, "set_time2");
        time33 = sharedPreferences.getString(PREF_TIME3, "set_time3");
        time11_1 = sharedPreferences.getString(PREF_TIME11, "set_time1");
        time22_2 = sharedPreferences.getString(PREF_TIME22, "set_time2");
        time33_3 = sharedPreferences.getString(PREF_TIME33, "set_time3");
        minute11 = sharedPreferences.getString(PREF_MINUTE1, "set_minute1");
        minute22 = sharedPreferences.getString(PREF_MINUTE2, "set_minute2");
        minute33 = sharedPreferences.getString(PREF_MINUTE3, "set_minute3");
        status11 = sharedPreferences.getString(PREF_STATUS1, "OFF");
        status22 = sharedPreferences.getString(PREF_STATUS2, "OFF");
        status33 = sharedPreferences.getString(PREF_STATUS3, "OFF");
        format11 = sharedPreferences.getString(PREF_FORMAT1, "am_pm");
        format22 = sharedPreferences.getString(PREF_FORMAT2, "am_pm");
        format33 = sharedPreferences.getString(PREF_FORMAT3, "am_pm");
        view2 = sharedPreferences.getString(PREF_VIEW2, "false");
        view3 = sharedPreferences.getString(PREF_VIEW3, "false");

        editor = sharedPreferences.edit();


        // Typefaces are loaded from the app's assets folder. The light face is applied to the time
        // rows and txt_fr, and the bold face to the header.
        txt_font= Typeface.createFromAsset(getAssets(),"fonts/fontawesome-webfont.ttf");
        bold_font = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold_0.ttf");
        medium_font = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium_0.ttf");
        light_font = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light_0.ttf");
        regular_font = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular_0.ttf");

        img_add1 = (ImageView) findViewById(R.id.img_add1);
        img_add2 =(ImageView) findViewById(R.id.img_add2);
        rel_alarm_1 = (RelativeLayout) findViewById(R.id.rel_alarm_1);
        rel_alarm_2 = (RelativeLayout) findViewById(R.id.rel_alarm_2);
        rel_alarm_3 = (RelativeLayout) findViewById(R.id.rel_alarm_3);

        txt_time1 = (TextView) findViewById(R.id.txt_time1);
        txt_time2 = (TextView) findViewById(R.id.txt_time2);
        txt_time3 = (TextView) findViewById(R.id.txt_time3);
        txt_head = (TextView) findViewById(R.id.txt_head);
        txt_fr = (TextView) findViewById(R.id.txt_fr);

        img_back = (ImageView) findViewById(R.id.img_back);
        toggle1 = (ToggleButton) findViewById(R.id.toggle1);
        toggle2 = (ToggleButton) findViewById(R.id.toggle2);
        toggle3 = (ToggleButton) findViewById(R.id.toggle3);

        rel_back = (RelativeLayout) findViewById(R.id.rel_back);
        rel_2 = (RelativeLayout) findViewById(R.id.rel_2);
        rel_3 = (RelativeLayout) findViewById(R.id.rel_3);

        txt_time1.setTypeface(light_font);
        txt_time2.setTypeface(light_font);
        txt_time3.setTypeface(light_font);
        txt_fr.setTypeface(light_font);
        txt_head.setTypeface(bold_font);



        // The sentinel value means slot 1 has never been stored.
        if(time11.equals("set_time1")){
            // First launch: default the first reminder to 07:00 AM and switch it on
            img_add1.setVisibility(View.VISIBLE);
            SharedPreferences sharedPreferences;
            sharedPreferences = getSharedPreferences(PREFS_NAME1, Context.MODE_PRIVATE);
            // Both hour keys get "07" because 7 AM has the same hour in the 12-hour and 24-hour
            // forms. apply updates the in-memory preferences at once, so the noti() call below
            // already reads these values.
            sharedPreferences.edit().putString(PREF_TIME1, "07").putString(PREF_TIME11, "07").putString(PREF_MINUTE1, "00").putString(PREF_FORMAT1, "AM").apply();
            txt_time1.setText("07:00 AM");
            toggle1.setChecked(true);
            txt_time1.setTextColor(getResources().getColor(R.color.time_on));
            SharedPreferences sharedPreferences1;
            sharedPreferences1 = getSharedPreferences(PREFS_NAME1, Context.MODE_PRIVATE);
            sharedPreferences1.edit().putString(PREF_STATUS1, "ON").apply();
            toggle1.setBackground(getResources().getDrawable(R.drawable.toggle_on_3));
            noti();


        }else {
            // The stored parts are joined for display, for example "09", "05" and "PM" give "09:05
            // PM".
            txt_time1.setText(time11+ ":" + minute11 + " " + format11);
            img_add1.setVisibility(View.VISIBLE);

        }
        // An unset slot shows the placeholder "_ _:_ _", which the toggle handlers check before
        // allowing the slot to be switched on.
        if(time22.equals("set_time2")){
            txt_time2.setText("_ _:_ _");
            img_add2.setVisibility(View.VISIBLE);

        }else {
            txt_time2.setText(time22 +":"+minute22+" "+format22);
            img_add2.setVisibility(View.VISIBLE);
            // These blocks run in order, so a stored slot-3 time overrides the earlier choices and
            // hides both add icons. For example, slot 1 set and slot 2 unset leaves both icons
            // visible; slot 2 set hides only the first icon.
            img_add1.setVisibility(View.INVISIBLE);

        }if(time33.equals("set_time3")){
            txt_time3.setText("_ _:_ _");

        }else {
            txt_time3.setText(time33 + ":" + minute33 + " " + format33);
            img_add1.setVisibility(View.INVISIBLE);
            img_add2.setVisibility(View.INVISIBLE);
        }

        // Any stored value other than "false" shows the row.
        if(view2.equals("false")){
            rel_2.setVisibility(View.GONE);
        }else rel_2.setVisibility(View.VISIBLE);

        if(view3.equals("false")){
            rel_3.setVisibility(View.GONE);
        }else rel_3.setVisibility(View.VISIBLE);

        // Only slot 1's toggle is styled here. Slots 2 and 3 are styled in onResume, which follows
        // onCreate.
        if(status11.equals("OFF")){
            toggle1.setText("OFF");
            txt_time1.setTextColor(getResources().getColor(R.color.time_off));
            toggle1.setBackground(getResources().getDrawable(R.drawable.toggle_off_3));
        }else {
            toggle1.setChecked(true);
            txt_time1.setTextColor(getResources().getColor(R.color.time_on));
            toggle1.setBackground(getResources().getDrawable(R.drawable.toggle_on_3));
        }


        // The listeners are attached last, after every view they touch has been looked up.
        click();

    }

    @Override
    protected void onResume(){
        super.onResume();
        // This reads the cached status22 and status33 fields rather than the file. noti2 and noti3
        // refresh those fields, so returning to the screen reflects their last read.
        if(status22.equals("OFF")){
            toggle2.setText("OFF");
            txt_time2.setTextColor(getResources().getColor(R.color.time_off));
            toggle2.setBackground(getResources().getDrawable(R.drawable.toggle_off_3));
        }else {
            toggle2.setChecked(true);
            txt_time2.setTextColor(getResources().getColor(R.color.time_on));
            toggle2.setBackground(getResources().getDrawable(R.drawable.toggle_on_3));
        }
        if(status33.equals("OFF")){
            toggle3.setText("OFF");
            txt_time3.setTextColor(getResources().getColor(R.color.time_off));
            toggle3.setBackground(getResources().getDrawable(R.drawable.toggle_off_3));
        }else {
            toggle3.setChecked(true);
            txt_time3.setTextColor(getResources().getColor(R.color.time_on));
            toggle3.setBackground(getResources().getDrawable(R.drawable.toggle_on_3));
        }
    }

    public void click(){
        img_add1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first add icon opens the slot-2 picker only while row 2 is hidden. Once
                // Time2 has shown the row, clicking the icon does nothing.
                if(rel_2.getVisibility() == View.GONE) {
                    dialogfragment = new Time2();
                    dialogfragment.show(getFragmentManager(), "Time Picker with Theme 2");

                }
            }
        });

        img_add2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slot 3 can be added once slot 2 has a time, as the stored PREF_VIEW2 says.
                if(sharedPreferences.getString(PREF_VIEW2, "false").equals("true")) {
                    dialogfragment = new Time3();
                    dialogfragment.show(getFragmentManager(), "Time Picker with Theme 3");
                }
            }
        });

        rel_alarm_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping a row always opens that slot's picker, whatever its current status, so
                // an existing time can be changed.
                dialogfragment = new Time1();
                dialogfragment.show(getFragmentManager(), "Time Picker with Theme 1");
            }
        });

        rel_alarm_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogfragment = new Time2();
                dialogfragment.show(getFragmentManager(), "Time Picker with Theme 2");
            }
        });
        rel_alarm_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogfragment = new Time3();
                dialogfragment.show(getFragmentManager(), "Time Picker with Theme 3");
            }
        });

        rel_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        toggle1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row that still shows the placeholder has no time. In that case the toggle is
                // forced back off, and nothing is stored or scheduled.
                if (txt_time1.getText().equals("_ _:_ _")) {
                    Toast.makeText(NotiScreen.this, "Please time set firstly", Toast.LENGTH_SHORT).show();
                    toggle1.setChecked(false);
                } else {
                    // The button's label after the click selects the branch. "ON" stores status ON
                    // with the on colour and background; any other label stores OFF.
                    if (toggle1.getText().toString().equals("ON")) {
                        txt_time1.setTextColor(getResources().getColor(R.color.time_on));
                        SharedPreferences sharedPreferences;
                        sharedPreferences = getSharedPreferences(PREFS_NAME1, Context.MODE_PRIVATE);
                        sharedPreferences.edit().putString(PREF_STATUS1, "ON").apply();
                        toggle1.setBackground(getResources().getDrawable(R.drawable.toggle_on_3));
                    } else {
                        txt_time1.setTextColor(getResources().getColor(R.color.time_off));
                        SharedPreferences sharedPreferences;
                        sharedPreferences = getSharedPreferences(PREFS_NAME1, Context.MODE_PRIVATE);
                        sharedPreferences.edit().putString(PREF_STATUS1, "OFF").apply();
                        toggle1.setBackground(getResources().getDrawable(R.drawable.toggle_off_3));
                    }
                    // noti rereads the status just written and then either schedules or cancels
                    // slot 1's daily alarm to match it.
                    noti();
                }
            }
        });

        toggle2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(txt_time2.getText().equals("_ _:_ _")) {
                    Toast.makeText(NotiScreen.this, "Please time set firstly", Toast.LENGTH_SHORT).show();
                    toggle2.setChecked(false);
                }else {
                if (toggle2.getText().toString().equals("ON")) {

                    txt_time2.setTextColor(getResources().getColor(R.color.time_on));
                    SharedPreferences sharedPreferences;
                    sharedPreferences = getSharedPreferences(PREFS_NAME1, Context.MODE_PRIVATE);
                    sharedPreferences.edit().putString(PREF_STATUS2, "ON").apply();
                    toggle2.setBackground(getResources().getDrawable(R.drawable.toggle_on_3));
                } else {
                    txt_time2.setTextColor(getResources().getColor(R.color.time_off));
                    SharedPreferences sharedPreferences;
                    sharedPreferences = getSharedPreferences(PREFS_NAME1, Context.MODE_PRIVATE);
                    sharedPreferences.edit().putString(PREF_STATUS2, "OFF").commit();
                    toggle2.setBackground(getResources().getDrawable(R.drawable.toggle_off_3));
                }
                // noti2 also refreshes status22, which is the field onResume styles toggle 2 from.
                noti2();
            }
            }
        });

        toggle3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(txt_time3.getText().equals("_ _:_ _")){
                    Toast.makeText(NotiScreen.this, "Please time set firstly", Toast.LENGTH_SHORT).show();
                    toggle3.setChecked(false);
                }else {
                    if (toggle3.getText().toString().equals("ON")) {

                        txt_time3.setTextColor(getResources().getColor(R.color.time_on));
                        SharedPreferences sharedPreferences;
                        sharedPreferences = getSharedPreferences(PREFS_NAME1, Context.MODE_PRIVATE);
                        sharedPreferences.edit().putString(PREF_STATUS3, "ON").apply();
                        toggle3.setBackground(getResources().getDrawable(R.drawable.toggle_on_3));
                    } else {
                        txt_time3.setTextColor(getResources().getColor(R.color.time_off));
                        SharedPreferences sharedPreferences;
                        sharedPreferences = getSharedPreferences(PREFS_NAME1, Context.MODE_PRIVATE);
                        sharedPreferences.edit().putString(PREF_STATUS3, "OFF").apply();
                        toggle3.setBackground(getResources().getDrawable(R.drawable.toggle_off_3));
                    }
                    // The call mirrors toggle1 and toggle2, acting on slot 3 through noti3.
                    noti3();

                }
            }
        });

    }


    /**
     * A dialog fragment that shows a 12-hour time picker for slot 1 and acts as its listener, so a
     * confirmed pick arrives in onTimeSet below.
     */
    public static class Time1 extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The false argument selects the 12-hour AM/PM picker, starting at the Chour:Cminute
            // captured by the activity.
            timepickerdialog1 = new TimePickerDialog(getActivity(), TimePickerDialog.THEME_DEVICE_DEFAULT_DARK, this, Chour, Cminute,
                    false);
            // Retaining the instance keeps this fragment alive across a configuration change of
            // the activity instead of recreating it.
            setRetainInstance(true);


            return timepickerdialog1;


        }

        /**
         * Converts the 24-hour pick into both stored forms. For example 21:07 gives hr "09", hr1
         * "21", min "07", "PM", and 09:30 gives hr "09", hr1 "09", "AM". Hours 0 and 12 both give
         * hr "12", with "AM" and "PM".
         */
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // The cast requires this fragment to be hosted by NotiScreen, because its views and
            // noti() are reached through it.
            NotiScreen screen = (NotiScreen) getActivity();
            String aMpM = "AM";
            if (hourOfDay > 11) {
                aMpM = "PM";
            }
            int currentHour;
            if (hourOfDay > 11) {
                currentHour = hourOfDay - 12;
            } else {
                currentHour = hourOfDay;
            }
            if (currentHour == 0) currentHour = 12;


            String hr = String.valueOf(currentHour);
            String hr1 = String.valueOf(hourOfDay);
            String min = String.valueOf(minute);


            // Each part is padded to two digits, so 7 becomes "07". The stored strings therefore
            // always have the same width as the "07" and "00" defaults written in onCreate.
            if (hr.length() == 1) {
                hr = "0" + hr;
            }
            if (hr1.length() == 1) {
                hr1 = "0" + hr1;
            }
            if (min.length() == 1) {
                min = "0" + min;
            }

            // The shown text ends with a newline, unlike the text onCreate builds from the stored
            // parts. Either way it no longer equals the placeholder the toggle handler checks.
            screen.txt_time1.setText(hr + ":" + min + " " + aMpM + "\n");

            SharedPreferences sharedPreferences;
            sharedPreferences = screen.getSharedPreferences(PREFS_NAME1, Context.MODE_PRIVATE);
            // Only hr1 and min feed scheduling, because noti parses them into HOUR_OF_DAY and
            // MINUTE. hr and aMpM are kept for display on the next launch.
            sharedPreferences.edit().putString(PREF_TIME1, hr).putString(PREF_TIME11, hr1).putString(PREF_MINUTE1, min).putString(PREF_FORMAT1,aMpM).apply();

            // Confirming a pick always switches the slot on and stores status ON before noti
            // reschedules it, even if the slot was off before.
            screen.toggle1.setChecked(true);
            screen.txt_time1.setTextColor(getResources().getColor(R.color.time_on));
            SharedPreferences sharedPreferences1;
            sharedPreferences1 = screen.getSharedPreferences(PREFS_NAME1, Context.MODE_PRIVATE);
            sharedPreferences1.edit().putString(PREF_STATUS1, "ON").apply();
            screen.toggle1.setBackground(getResources().getDrawable(R.drawable.toggle_on_3));
            screen.noti();

        }
    }

    /**
     * A picker fragment for slot 2. Its flow matches Time1, but it also reveals row 2 and records
     * PREF_VIEW2.
     */
    public static class Time2 extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Builds a 12-hour picker starting at the time captured in onCreate.
            timepickerdialog2 = new TimePickerDialog(getActivity(), TimePickerDialog.THEME_DEVICE_DEFAULT_DARK, this, Chour, Cminute,
                    false);

            return timepickerdialog2;


        }

        /**
         * Picker for slot 2. Showing row 2 and storing PREF_VIEW2 here is what lets the second add
         * icon open slot 3.
         */
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            NotiScreen screen = (NotiScreen) getActivity();
            // Revealing row 2 and hiding the first add icon here takes effect at once, without
            // waiting for the next onCreate.
            screen.rel_2.setVisibility(View.VISIBLE);
            screen.img_add1.setVisibility(View.INVISIBLE);
            t2 = "Yes";

            String aMpM = "AM";
            if (hourOfDay > 11) {
                aMpM = "PM";
            }
            int currentHour;
            if (hourOfDay > 11) {
                currentHour = hourOfDay - 12;
            } else {
                currentHour = hourOfDay;
            }
            if (currentHour == 0) currentHour = 12;


            String hr = String.valueOf(currentHour);
            String hr1 = String.valueOf(hourOfDay);
            String min = String.valueOf(minute);


            if (hr.length() == 1) {
                hr = "0" + hr;
            }
            if (hr1.length() == 1) {
                hr1 = "0" + hr1;
            }
            if (min.length() == 1) {
                min = "0" + min;
            }

            screen.txt_time2.setText(hr + ":" + min + " " + aMpM + "\n");

            SharedPreferences sharedPreferences;
            sharedPreferences = screen.getSharedPreferences(PREFS_NAME1, Context.MODE_PRIVATE);
            // The hour conversion is the same as Time1's, so 00:15 is stored as hr "12", hr1 "00",
            // "AM". The same edit also stores PREF_VIEW2 as "true", which the second add icon
            // checks.
            sharedPreferences.edit().putString(PREF_TIME2, hr).putString(PREF_TIME22, hr1).putString(PREF_MINUTE2, min).putString(PREF_FORMAT2,aMpM).putString(PREF_VIEW2, "true").apply();

            screen.toggle2.setChecked(true);
            screen.toggle2.setBackground(getResources().getDrawable(R.drawable.toggle_on_3));
            screen.txt_time2.setTextColor(getResources().getColor(R.color.time_on));
            SharedPreferences sharedPreferences1;
            sharedPreferences1 = screen.getSharedPreferences(PREFS_NAME1, Context.MODE_PRIVATE);
            sharedPreferences1.edit().putString(PREF_STATUS2, "ON").apply();
            screen.toggle2.setBackground(getResources().getDrawable(R.drawable.toggle_on_3));
            // Schedules slot 2 through OnAlarmReceiver2 using the values just applied.
            screen.noti2();

        }
    }

    /**
     * A picker fragment for slot 3. It reveals row 3, records PREF_VIEW3 and schedules through
     * noti3.
     */
    public static class Time3 extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Builds a 12-hour picker starting at the time captured in onCreate.
            timepickerdialog3 = new TimePickerDialog(getActivity(), TimePickerDialog.THEME_DEVICE_DEFAULT_DARK, this, Chour, Cminute,
                    false);

            return timepickerdialog3;


        }

        /**
         * The conversion matches Time1's, so for example 12:45 gives hr "12", hr1 "12", min "45"
         * and "PM".
         */
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            NotiScreen screen = (NotiScreen) getActivity();
            // After slot 3 is set, both add icons are hidden, so no further slot can be added from
            // this screen.
            screen.rel_3.setVisibility(View.VISIBLE);
            screen.img_add1.setVisibility(View.INVISIBLE);
            screen.img_add2.setVisibility(View.INVISIBLE);
            String aMpM = "AM";
            if (hourOfDay > 11) {
                aMpM = "PM";
            }
            int currentHour;
            if (hourOfDay > 11) {
                currentHour = hourOfDay - 12;
            } else {
                currentHour = hourOfDay;
            }
            if (currentHour == 0) currentHour = 12;


            String hr = String.valueOf(currentHour);
            String hr1 = String.valueOf(hourOfDay);
            String min = String.valueOf(minute);


            if (hr.length() == 1) {
                hr = "0" + hr;
            }
            if (hr1.length() == 1) {
                hr1 = "0" + hr1;
            }
            if (min.length() == 1) {
                min = "0" + min;
            }

            screen.txt_time3.setText(hr + ":" + min + " " + aMpM + "\n");

            SharedPreferences sharedPreferences;
            sharedPreferences = screen.getSharedPreferences(PREFS_NAME1, Context.MODE_PRIVATE);
            // PREF_VIEW3 is stored as "true" together with the time parts, so onCreate shows row 3
            // on later launches.
            sharedPreferences.edit().putString(PREF_TIME3, hr).putString(PREF_TIME33, hr1).putString(PREF_MINUTE3, min).putString(PREF_FORMAT3,aMpM).putString(PREF_VIEW3, "true").apply();

            screen.toggle3.setChecked(true);
            screen.toggle3.setBackground(getResources().getDrawable(R.drawable.toggle_on_3));
            screen.txt_time3.setTextColor(getResources().getColor(R.color.time_on));
            SharedPreferences sharedPreferences1;
            sharedPreferences1 = screen.getSharedPreferences(PREFS_NAME1, Context.MODE_PRIVATE);
            sharedPreferences1.edit().putString(PREF_STATUS3, "ON").apply();
            screen.toggle3.setBackground(getResources().getDrawable(R.drawable.toggle_on_3));
            screen.noti3();

        }
    }

    /**
     * Rereads slot 1's values from the file, refreshing the cached fields, and brings the
     * AlarmManager in line with the stored status. It is called on first launch, from toggle1 and
     * from Time1 after a pick.
     */
    public void noti(){
        sharedPreferences = getSharedPreferences(PREFS_NAME1, Context.MODE_PRIVATE);
        time11 = sharedPreferences.getString(PREF_TIME1, "set_time1");
        time11_1 = sharedPreferences.getString(PREF_TIME11, "set_time1");
        minute11 = sharedPreferences.getString(PREF_MINUTE1, "set_minute1");
        status11 = sharedPreferences.getString(PREF_STATUS1, "OFF");
        editor = sharedPreferences.edit();

        // An unset slot is left alone, so no alarm is scheduled or cancelled for it.
        if (time11.equals("set_time1")) {

        } else {

            AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
            // The explicit intent targets OnAlarmReceiver. Because the receiver and requestCode1
            // stay the same, getBroadcast with FLAG_UPDATE_CURRENT yields an equal PendingIntent,
            // and scheduling it again replaces slot 1's earlier alarm instead of adding a second
            // one.
            Intent in = new Intent(this, OnAlarmReceiver.class);

                if (status11.equals("ON")) {

                    PendingIntent pi= PendingIntent.getBroadcast(NotiScreen.this, requestCode1, in, PendingIntent.FLAG_UPDATE_CURRENT);
                    Calendar calendar = Calendar.getInstance();
                    // Scheduling parses the stored 24-hour hour, so "21" and "07" give 21:07
                    // today. The guard above checks only PREF_TIME1, which relies on PREF_TIME1
                    // and PREF_TIME11 always being written in the same edit, as every writer in
                    // this class does.
                    calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time11_1));
                    calendar.set(Calendar.MINUTE, Integer.parseInt(minute11));
                    // Seconds and milliseconds are cleared so the trigger lands on the exact
                    // minute. A time already past today is first due tomorrow.
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    // For example, if it is 22:00 and the slot is 21:07, then 21:07 today is
                    // earlier than now, so the first trigger is 21:07 on the next day.
                    if (calendar.before(Calendar.getInstance())) calendar.add(Calendar.DAY_OF_MONTH, 1);
                    // RTC_WAKEUP fires on wall-clock time and wakes the device. The inexact daily
                    // repeat lets the system shift each delivery somewhat, in exchange for
                    // batching alarms.
                    alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);

                } else {

                    // Switching off builds the matching PendingIntent from the same receiver and
                    // request code. Both the PendingIntent and any alarm registered with it are
                    // cancelled.
                    PendingIntent upi = PendingIntent.getBroadcast(this, requestCode1, in, PendingIntent.FLAG_UPDATE_CURRENT);
                    if (upi != null) {
                        upi.cancel();
                        alarmManager.cancel(upi);
                    }


                }
        }
        
    }

    /**
     * The slot-2 counterpart of noti, using PREF_TIME2, PREF_TIME22, OnAlarmReceiver2 and
     * requestCode2. It also refreshes status22, which onResume reads.
     */
    public void noti2(){
        sharedPreferences = getSharedPreferences(PREFS_NAME1, Context.MODE_PRIVATE);
        time22 = sharedPreferences.getString(PREF_TIME2, "set_time2");
        time22_2 =  sharedPreferences.getString(PREF_TIME22, "set_time2");
        minute22 = sharedPreferences.getString(PREF_MINUTE2, "set_minute2");
        status22 = sharedPreferences.getString(PREF_STATUS2, "OFF");
        editor = sharedPreferences.edit();

        if (time22.equals("set_time2")) {

        } else {

            AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
            Intent in = new Intent(this, OnAlarmReceiver2.class);

            if (status22.equals("ON")) {

                PendingIntent pi= PendingIntent.getBroadcast(NotiScreen.this, requestCode2, in, PendingIntent.FLAG_UPDATE_CURRENT);
                Calendar calendar = Calendar.getInstance();
                // The stored 24-hour hour and minute are parsed, so "08" and "30" give 08:30. A
                // time already past today moves to the next day.
                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time22_2));
                calendar.set(Calendar.MINUTE, Integer.parseInt(minute22));
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                if (calendar.before(Calendar.getInstance())) calendar.add(Calendar.DAY_OF_MONTH, 1);
                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);

            } else {

                // The same receiver and requestCode2 reproduce slot 2's PendingIntent, so only
                // slot 2's alarm is cancelled.
                PendingIntent upi = PendingIntent.getBroadcast(this, requestCode2, in, PendingIntent.FLAG_UPDATE_CURRENT);
                if (upi != null) {
                    upi.cancel();
                    alarmManager.cancel(upi);
                }


            }
        }

    }

    /**
     * The slot-3 counterpart of noti, using PREF_TIME3, PREF_TIME33, OnAlarmReceiver3 and
     * requestCode3. It also refreshes status33, which onResume reads.
     */
    public void noti3(){
        sharedPreferences = getSharedPreferences(PREFS_NAME1, Context.MODE_PRIVATE);
        time33 = sharedPreferences.getString(PREF_TIME3, "set_time3");
        time33_3 = sharedPreferences.getString(PREF_TIME33, "set_time3");
        minute33 = sharedPreferences.getString(PREF_MINUTE3, "set_minute3");
        status33 = sharedPreferences.getString(PREF_STATUS3, "OFF");
        editor = sharedPreferences.edit();

        if (time33.equals("set_time3")) {

        } else {

            AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
            Intent in = new Intent(this, OnAlarmReceiver3.class);

            if (status33.equals("ON")) {

                PendingIntent pi= PendingIntent.getBroadcast(NotiScreen.this, requestCode3, in, PendingIntent.FLAG_UPDATE_CURRENT);
                Calendar calendar = Calendar.getInstance();
                // Slot 3 follows the same computation as the others: the parsed 24-hour hour and
                // minute, cleared seconds, and a move to tomorrow if the time is already past.
                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time33_3));
                calendar.set(Calendar.MINUTE, Integer.parseInt(minute33));
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                if (calendar.before(Calendar.getInstance())) calendar.add(Calendar.DAY_OF_MONTH, 1);
                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);

            } else {

                // The same receiver and requestCode3 reproduce slot 3's PendingIntent, so only
                // slot 3's alarm is cancelled.
                PendingIntent upi = PendingIntent.getBroadcast(this, requestCode3, in, PendingIntent.FLAG_UPDATE_CURRENT);
                if (upi != null) {
                    upi.cancel();
                    alarmManager.cancel(upi);
                }


            }
        }

    }


}
