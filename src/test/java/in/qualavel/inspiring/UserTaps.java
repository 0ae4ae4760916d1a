package in.qualavel.inspiring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import in.qualavel.inspiring.activities.MainActivity;
import in.qualavel.inspiring.adapters.QuoteViewAdapter;

/** What the tests do as a user does: start the app, tap, go to the screen it opens, and read the screen or the database. */
public class UserTaps {

    public static MainActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    public static void tap(View root, int id) {
        assertTrue(root.findViewById(id).performClick());
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Lets the main thread run until the screen shows what a background thread prepared. */
    public static void waitFor(Callable<Boolean> shown) throws Exception {
        for (int i = 0; i < 100 && !shown.call(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(shown.call());
    }

    /** Starts, from its intent, the screen that the activity opened last; checks it is the given one. */
    public static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    public static Dialog sheet() {
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        return sheet;
    }

    /** The page the pager is on, found by the tag QuoteSegment gives it. */
    public static View page(Activity main) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        int quotes = pager.getAdapter().getCount() / QuoteViewAdapter.LOOPS_COUNT;
        return pager.findViewWithTag("fragmentview:" + pager.getCurrentItem() % quotes);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first column of the rows the query gives from the app's quotes database. */
    public static List<String> query(String sql, String... args) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
                .getDatabasePath("myDB").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery(sql, args);
        List<String> rows = new ArrayList<>();
        while (c.moveToNext()) rows.add(c.getString(0));
        c.close();
        db.close();
        return rows;
    }

    public static String liked(String quote) {
        // max: a few texts ship twice, and only the shown row is ever toggled.
        return query("SELECT max(quoteLike) FROM Quotes WHERE quoteVal=?", quote).get(0);
    }

    /**
     * Robolectric's own WallpaperManager shadow names a class that SDK 35 lacks, so it can't load; the
     * sheets only ask it for the desired minimum height.
     */
    @Implements(WallpaperManager.class)
    public static class Wallpaper {
        @Implementation
        protected int getDesiredMinimumHeight() {
            return 1920;
        }
    }

    /** A wallpaper that states no desired height: the call answers 0. */
    @Implements(WallpaperManager.class)
    public static class NoWallpaper {
        @Implementation
        protected int getDesiredMinimumHeight() {
            return 0;
        }
    }

    /** Installs an app that takes plain text sent to it. */
    public static ComponentName installShareApp() throws Exception {
        PackageInfo app = new PackageInfo();
        app.packageName = "org.example.chat";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        ComponentName chat = new ComponentName(app.packageName, "org.example.chat.Send");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(chat);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(chat, filter);
        return chat;
    }
}
