package in.qualavel.inspiring.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;

import in.qualavel.inspiring.R;
import in.qualavel.inspiring.models.PackInfoDTO;
import in.qualavel.inspiring.util.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Custom1ScreenTest {

    /** Pack flags as a purchase leaves them (test-only way to be paid). */
    static void own(PackInfoDTO dto) {
        PrefUtils.initPreference(RuntimeEnvironment.getApplication());
        PrefUtils.addPackPurchaseInfo(dto);
    }

    private Custom1Screen start() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Custom1Screen.class)
                .putExtra("Quote", "Be bold").putExtra("Author", "Ann");
        return Robolectric.buildActivity(Custom1Screen.class, i).setup().get();
    }

    private Intent tap(Activity a, String key) {
        a.findViewById(R.id.grid_backgrounds).findViewWithTag(key).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    private static void assertPreview(Intent i, String main) {
        assertEquals(PreviewScreen.class.getName(), i.getComponent().getClassName());
        assertEquals("Be bold", i.getStringExtra("Quote"));
        assertEquals("Ann", i.getStringExtra("Author"));
        assertEquals(main, i.getStringExtra("Main"));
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
        assertEquals(45, grid.getChildCount());
        assertEquals(R.drawable.wild_15, shadowOf(((ImageView) grid.findViewWithTag("wild_15")).getDrawable())
                .getCreatedFromResId());
        String[][] cases = {{"land_3", "Nature"}, {"city_1", "City"}, {"wild_15", "Wild"}};
        for (String[] c : cases) {
            Intent i = tap(a, c[0]);
            assertEquals(LockPreviewScreen.class.getName(), i.getComponent().getClassName());
            assertEquals(c[1], i.getStringExtra("Preview"));
        }
        a.findViewById(R.id.txt_gallery).performClick();
        assertEquals(UpgradeScreen.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ownedPackOpensPreviewWithItsKey() {
        PackInfoDTO dto = new PackInfoDTO();
        dto.setPREF_NATURE("Nature");
        own(dto);
        Custom1Screen a = start();
        assertPreview(tap(a, "land_3"), "land_3");
        assertEquals(LockPreviewScreen.class.getName(), tap(a, "city_2").getComponent().getClassName());

        dto.setPREF_BONANZA("Bonanza");
        own(dto);
        a = start();
        assertPreview(tap(a, "city_2"), "city_2");
        assertPreview(tap(a, "wild_15"), "wild_15");
    }

    @Test
    public void galleryPickPassesThePath() {
        PackInfoDTO dto = new PackInfoDTO();
        dto.setPREF_CUSTOM("Custom");
        own(dto);
        Custom1Screen a = start();
        a.findViewById(R.id.txt_gallery).performClick();
        Intent pick = shadowOf(a).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, shadowOf(a).getNextStartedActivity().getAction());

        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DATA, "/sdcard/DCIM/beach.jpg");
        Uri picked = a.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        System.err.println("DBG picked=" + picked);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent i = shadowOf(a).getNextStartedActivity();
        assertPreview(i, "gallery");
        assertEquals("/sdcard/DCIM/beach.jpg", i.getStringExtra("Path"));
    }
}
