/*
 * Exercises the picture-share path and PreviewScreen's background and watermark under Robolectric.
 * The UserTaps helpers launch MainActivity, tap views, read texts and follow started activities.
 * The first two tests go from MainActivity's share button, through the first sheet choice, into
 * PreviewScreen and then its share sheet. The Wallpaper and NoWallpaper shadows set in @Config
 * pick the display case each test needs. The other two tests open PreviewScreen straight from an
 * Intent with Quote, Author and Main extras, to check how a gallery photo is decoded and which
 * owned packs hide the watermark.
 */
package in.qualavel.inspiring.activities;

import static in.qualavel.inspiring.UserTaps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import in.qualavel.inspiring.R;
import in.qualavel.inspiring.models.PackInfoDTO;
import in.qualavel.inspiring.util.PrefUtils;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Wallpaper.class)
public class PreviewScreenTest {

    @Test
    public void sharesTheQuoteDrawnOnTheDefaultBackgroundAsAPictureToThePickedApp() throws Exception {
        ComponentName chat = installShareApp();
        MainActivity main = launch();
        String quote = text(page(main), R.id.quotetext_scroll);
        tap(main.findViewById(R.id.rel_main), R.id.share);
        tap(sheet().findViewById(R.id.rel1), R.id.rel1);
        final PreviewScreen preview = follow(main, PreviewScreen.class);
        assertEquals(quote, text(preview.getWindow().getDecorView(), R.id.txt_quote));
        assertTrue(preview.findViewById(R.id.img_watermark).isShown());
        // Waits until the background has become a BitmapDrawable before the share button is
        // tapped.
        waitFor(() -> preview.findViewById(R.id.rel_background).getBackground() instanceof BitmapDrawable);

        tap(preview.findViewById(R.id.rel_share), R.id.rel_share);
        ListView apps = (ListView) sheet().findViewById(R.id.listView1);
        // installShareApp is expected to leave exactly one app able to receive the share, listed
        // as one row whose label is that app's class name.
        assertEquals(1, apps.getAdapter().getCount());
        View row = apps.getAdapter().getView(0, null, apps);
        assertEquals(chat.getClassName(), text(row, R.id.textView1));
        // Clicking the row must start an ACTION_SEND aimed at that app's component, with the
        // picture's file Uri in EXTRA_STREAM.
        apps.performItemClick(row, 0, 0);
        Intent sent = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(chat, sent.getComponent());
        byte[] png = new byte[4];
        try (FileInputStream picture = new FileInputStream(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath())) {
            assertEquals(4, picture.read(png));
        }
        // ISO-8859-1 maps each byte to the char of the same value, so the four bytes read compare
        // directly with the PNG signature.
        assertEquals("\u0089PNG", new String(png, "ISO-8859-1"));
    }

    @Test
    @Config(shadows = NoWallpaper.class)
    public void withNoWallpaperHeightTheShareSheetsTakeTheirShareOfTheScreen() throws Exception {
        installShareApp();
        MainActivity main = launch();
        int screen = main.getResources().getDisplayMetrics().heightPixels;
        tap(main.findViewById(R.id.rel_main), R.id.share);
        // These are integer divisions: on a 700-pixel-high screen the first sheet is 100 pixels
        // high and PreviewScreen's app sheet is 350.
        assertEquals(screen / 7, sheet().getWindow().getAttributes().height);
        tap(sheet().findViewById(R.id.rel1), R.id.rel1);
        PreviewScreen preview = follow(main, PreviewScreen.class);
        tap(preview.findViewById(R.id.rel_share), R.id.rel_share);
        assertEquals(screen / 2, sheet().getWindow().getAttributes().height);
    }

    @Test
    public void aGalleryPhotoIsDecodedOnlyAsLargeAsTheScreen() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 4000x3000 JPEG, larger than the screen in both directions, written to the cache
            // dir for the gallery case.
            Bitmap.createBitmap(4000, 3000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PreviewScreen.class).putExtra("Quote", "q")
                .putExtra("Author", "a").putExtra("Main", "gallery").putExtra("Path", photo.getPath());
        final View background = Robolectric.buildActivity(PreviewScreen.class, open).setup().get()
                .findViewById(R.id.rel_background);
        waitFor(() -> background.getBackground() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) background.getBackground()).getBitmap();
        DisplayMetrics screen = background.getResources().getDisplayMetrics();
        // The shown bitmap must be scaled down from the file yet still cover the screen in both
        // width and height.
        assertTrue(shown.getWidth() < 4000 && shown.getHeight() < 3000);
        assertTrue(shown.getWidth() >= screen.widthPixels && shown.getHeight() >= screen.heightPixels);
    }

    @Test
    public void theWatermarkHidesForTheBonanzaOrWatermarkPackOnly() {
        // Each row holds the Bonanza value, the Watermark value and the expected visibility. A
        // pack with neither Bonanza nor Watermark set must keep the watermark shown.
        String[][] packs = {{"Bonanza", null, "GONE"}, {null, "Watermark", "GONE"}, {"Custom", "Ads", "VISIBLE"}};
        for (String[] pack : packs) {
            PackInfoDTO owned = new PackInfoDTO();
            owned.setPREF_BONANZA(pack[0]);
            owned.setPREF_WATERMARK(pack[1]);
            // Preferences are initialised and the pack recorded before each activity is built, so
            // that activity reads this round's pack.
            PrefUtils.initPreference(RuntimeEnvironment.getApplication());
            PrefUtils.addPackPurchaseInfo(owned);
            Intent open = new Intent(RuntimeEnvironment.getApplication(), PreviewScreen.class)
                    .putExtra("Quote", "q").putExtra("Author", "a").putExtra("Main", "default");
            PreviewScreen preview = Robolectric.buildActivity(PreviewScreen.class, open).setup().get();
            assertEquals(pack[2].equals("GONE") ? View.GONE : View.VISIBLE,
                    preview.findViewById(R.id.img_watermark).getVisibility());
        }
    }
}
