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
 * "No, thanks" (never asks again). Rating also ends the asking. With setShowIfAppHasCrashed(false),
 * an uncaught exception marks the app crashed and it never asks.
 */
public class AppRate implements DialogInterface.OnClickListener {
    static final String PREFS = "apprate_prefs";
    static final String LAUNCHES = "launch_count";
    static final String FIRST_LAUNCH = "date_firstlaunch";
    static final String DONT_SHOW = "dont_show_again";
    static final String CRASHED = "app_crashed";

    private final Activity activity;
    private final SharedPreferences prefs;
    private long minDays;
    private long minLaunches;
    private boolean showIfCrashed = true;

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
        showIfCrashed = show;
        return this;
    }

    public void init() {
        if (!showIfCrashed) {
            Thread.UncaughtExceptionHandler h = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new CrashMark(h instanceof CrashMark ? ((CrashMark) h).next : h, prefs));
        }
        if (prefs.getBoolean(DONT_SHOW, false) || (!showIfCrashed && prefs.getBoolean(CRASHED, false))) {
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

    /** Marks the app crashed, then hands the exception on. */
    private static class CrashMark implements Thread.UncaughtExceptionHandler {
        final Thread.UncaughtExceptionHandler next;
        final SharedPreferences prefs;

        CrashMark(Thread.UncaughtExceptionHandler next, SharedPreferences prefs) {
            this.next = next;
            this.prefs = prefs;
        }

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            prefs.edit().putBoolean(CRASHED, true).commit();
            if (next != null) {
                next.uncaughtException(t, e);
            }
        }
    }
}
