/*
 * Tests the background chooser Custom1Screen, whose grid cells are tagged with background keys.
 * Tapping a cell starts PreviewScreen, carrying the quote, the author and the key as "Main", or,
 * for a pack not owned, LockPreviewScreen naming the pack. Ownership is set through the PrefUtils
 * pack flags, and previewBackground then starts the preview for real to check the drawable it
 * shows. The gallery case inserts an image into MediaStore, answers the pick request with its uri
 * and expects the file path to be passed on.
 */
package in.qualavel.inspiring.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import in.qualavel.inspiring.R;
import in.qualavel.inspiring.models.PackInfoDTO;
import in.qualavel.inspiring.util.PrefUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class Custom1ScreenTest {

    /** Pack flags as a purchase leaves them (test-only way to be paid). */
    static void own(PackInfoDTO dto) {
        // PrefUtils is pointed at the current test's application before the flags are written.
        PrefUtils.initPreference(RuntimeEnvironment.getApplication());
        PrefUtils.addPackPurchaseInfo(dto);
    }

    private Custom1Screen start() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Custom1Screen.class)
                .putExtra("Quote", "Be bold").putExtra("Author", "Ann");
        return Robolectric.buildActivity(Custom1Screen.class, i).setup().get();
    }

    private Intent tap(Activity a, String key) {
        // The cell is found by its tag. getNextStartedActivity pops the latest started intent, or
        // gives null if the click started nothing.
        a.findViewById(R.id.grid_backgrounds).findViewWithTag(key).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    private static void assertPreview(Intent i, String main) {
        assertEquals(PreviewScreen.class.getName(), i.getComponent().getClassName());
        assertEquals("Be bold", i.getStringExtra("Quote"));
        assertEquals("Ann", i.getStringExtra("Author"));
        assertEquals(main, i.getStringExtra("Main"));
    }

    /** The background PreviewScreen draws for the intent Custom1Screen sent. */
    private static Drawable previewBackground(Intent i) throws InterruptedException {
        PreviewScreen p = Robolectric.buildActivity(PreviewScreen.class, i).setup().get();
        View bg = p.findViewById(R.id.rel_background);
        // Polls up to 200 times, about 2 s, sleeping so that work off the main thread can finish
        // and idling the looper so that what it posts runs; gives null if no background ever
        // appears.
        for (int n = 0; n < 200 && bg.getBackground() == null; n++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return bg.getBackground();
    }

    @Test
    public void defaultBackgroundOpensPreview() {
        Custom1Screen a = start();
        a.findViewById(R.id.img_default).performClick();
        assertPreview(shadowOf(a).getNextStartedActivity(), "default");
    }

    @Test
    public void lockedPacksOpenTheirLockPreview() {
        Custom1Screen a = start();
        ViewGroup grid = (ViewGroup) a.findViewById(R.id.grid_backgrounds);
        // 45 cells in all; wild_15's cell is checked by the resource id its drawable was made
        // from.
        assertEquals(45, grid.getChildCount());
        assertEquals(R.drawable.wild_15, shadowOf(((ImageView) grid.findViewWithTag("wild_15")).getDrawable())
                .getCreatedFromResId());
        // Each pair maps a cell key to the pack name expected in the "Preview" extra; with no
        // flags set, all three open the lock preview.
        String[][] cases = {{"land_3", "Nature"}, {"city_1", "City"}, {"wild_15", "Wild"}};
        for (String[] c : cases) {
            Intent i = tap(a, c[0]);
            assertEquals(LockPreviewScreen.class.getName(), i.getComponent().getClassName());
            assertEquals(c[1], i.getStringExtra("Preview"));
        }
        // The gallery entry is hidden while the Custom pack is not owned; galleryPickPassesThePath
        // owns it and clicks it.
        assertEquals(View.GONE, a.findViewById(R.id.txt_gallery).getVisibility());
    }

    @Test
    public void ownedPackOpensPreviewWithItsKey() throws Exception {
        PackInfoDTO dto = new PackInfoDTO();
        // Owning Nature alone unlocks land_3, whose preview draws nature_3, while city_2 stays
        // locked.
        dto.setPREF_NATURE("Nature");
        own(dto);
        Custom1Screen a = start();
        Intent land = tap(a, "land_3");
        assertPreview(land, "land_3");
        assertEquals(R.drawable.nature_3, shadowOf(previewBackground(land)).getCreatedFromResId());
        assertEquals(LockPreviewScreen.class.getName(), tap(a, "city_2").getComponent().getClassName());

        // The same dto keeps Nature and adds Bonanza, and a fresh screen then lets both city_2 and
        // wild_15 through to the preview.
        dto.setPREF_BONANZA("Bonanza");
        own(dto);
        a = start();
        assertPreview(tap(a, "city_2"), "city_2");
        assertPreview(tap(a, "wild_15"), "wild_15");
    }

    @Test
    public void galleryPickPassesThePath() throws Exception {
        PackInfoDTO dto = new PackInfoDTO();
        dto.setPREF_CUSTOM("Custom");
        own(dto);
        Custom1Screen a = start();
        a.findViewById(R.id.txt_gallery).performClick();
        // Peek leaves the request in place for receiveResult, while the next line pops the same
        // intent to check it is ACTION_PICK.
        Intent pick = shadowOf(a).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, shadowOf(a).getNextStartedActivity().getAction());

        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, "beach.jpg");
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The inserted row's DATA column is the path the screen must report. A real 33×44 PNG is
        // written there so the preview can decode it.
        Uri picked = a.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        Cursor c = a.getContentResolver().query(picked, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        c.moveToFirst();
        String path = c.getString(0);
        c.close();
        // Parent directories of the DATA path are created because the stream cannot make them.
        new File(path).getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(path);
        Bitmap.createBitmap(33, 44, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent i = shadowOf(a).getNextStartedActivity();
        assertPreview(i, "gallery");
        assertEquals(path, i.getStringExtra("Path"));
        // A width of 33 shows the preview decoded the picked file, not a bundled drawable.
        assertEquals(33, ((BitmapDrawable) previewBackground(i)).getBitmap().getWidth());
    }
}
