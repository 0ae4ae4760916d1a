// Replacement for the AppRate library (com.tjeannin.apprate): counts launches and days, then offers to rate the app.
package com.tjeannin.apprate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Each init() is one launch. Once the launch count and the days since the first launch reach their
 * minimums, a dialog offers "Rate" (opens the store page), "Later" (counting starts over) or
 * "No, thanks" (never asks again). Rating also ends the asking. Crashes are not tracked here, so
 * setShowIfAppHasCrashed changes nothing.
 */
public class AppRate implements DialogInterface.OnClickListener {
    static final String PREFS = "apprate_prefs";
    static final String LAUNCHES = "launch_count";
    static final String FIRST_LAUNCH = "date_firstlaunch";
    static final String DONT_SHOW = "dont_show_again";

    private final Activity activity;
    private final SharedPreferences prefs;
    private long minDays;
    private long minLaunches;

    public AppRate(Activity activity) {
        this.activity = activity;
        prefs = activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
    }

    public AppRate setMinDaysUntilPrompt(long days) {
        minDays = days;
        return this;
    }

    public AppRate setMinLaunchesUntilPrompt(long launches) {
        minLaunches = launches;
        return this;
    }

    public AppRate setShowIfAppHasCrashed(boolean show) {
        return this;
    }

    public void init() {
        if (prefs.getBoolean(DONT_SHOW, false)) {
            return;
        }
        long now = System.currentTimeMillis();
        long launches = prefs.getLong(LAUNCHES, 0) + 1;
        long first = prefs.getLong(FIRST_LAUNCH, now);
        prefs.edit().putLong(LAUNCHES, launches).putLong(FIRST_LAUNCH, first).apply();
        if (launches >= minLaunches && now - first >= minDays * 24 * 60 * 60 * 1000) {
            CharSequence name = activity.getApplicationInfo().loadLabel(activity.getPackageManager());
            new AlertDialog.Builder(activity)
                    .setTitle("Rate " + name)
                    .setMessage("If you enjoy using " + name + ", please take a moment to rate it. Thanks for your support!")
                    .setPositiveButton("Rate it!", this)
                    .setNeutralButton("Later", this)
                    .setNegativeButton("No, thanks", this)
                    .show();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = prefs.edit();
        if (which == DialogInterface.BUTTON_NEUTRAL) {
            editor.remove(LAUNCHES).remove(FIRST_LAUNCH);
        } else {
            editor.putBoolean(DONT_SHOW, true);
        }
        editor.apply();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName())));
        }
        dialog.dismiss();
    }
}
