/*
 * Lets the user pick a background for a quote that arrives in the "Quote" and "Author" extras.
 * onCreate fills a grid with 45 thumbnails, 15 for each of three packs. onResume refreshes owned[]
 * from the stored purchase record. The click listeners read owned[] at the moment of the click, so
 * they always use the latest flags. Every owned choice goes through preview() to PreviewScreen.
 */
package in.qualavel.inspiring.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import in.qualavel.inspiring.R;
import in.qualavel.inspiring.models.PackInfoDTO;
import in.qualavel.inspiring.util.PrefUtils;

/**
 * Customise step: the user picks the background the quote is previewed on. The default
 * background and the owned packs open PreviewScreen; a locked pack opens its LockPreviewScreen.
 * The gallery choice shows with the custom pack only.
 */
public class Custom1Screen extends Activity {
    /**
     * Marks the gallery pick so onActivityResult can tell its result apart.
     */
    private static final int PICK_GALLERY = 7;
    // Per pack: the key PreviewScreen maps, the drawable prefix and the value LockPreviewScreen reads.
    private static final String[] KEYS = {"land_", "city_", "wild_"};
    /**
     * Entries at the same index belong to the same pack as in KEYS.
     */
    private static final String[] DRAWABLES = {"nature_", "city_", "wild_"};
    private static final String[] PREVIEWS = {"Nature", "City", "Wild"};

    private String quote, author;
    /**
     * Index 0 is nature, 1 is city and 2 is wildlife. All are false until onResume sets them, and
     * onResume runs after onCreate.
     */
    private boolean[] owned = new boolean[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom1_screen);
        quote = getIntent().getStringExtra("Quote");
        author = getIntent().getStringExtra("Author");

        ((TextView) findViewById(R.id.txt_head)).setTypeface(
                Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold_0.ttf"));
        findViewById(R.id.rel_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.img_default).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default background is sent with an empty path.
                preview("default", "");
            }
        });
        findViewById(R.id.txt_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_GALLERY);
            }
        });

        GridLayout grid = (GridLayout) findViewById(R.id.grid_backgrounds);
        // For example, p=0 and n=3 gives the key "land_3" and the drawable "nature_3", while p=1
        // and n=7 gives "city_7" for both.
        for (int p = 0; p < 3; p++) {
            for (int n = 1; n <= 15; n++) {
                // These are final copies, so each listener keeps its own pack and key.
                final int pack = p;
                final String key = KEYS[p] + n;
                ImageView img = new ImageView(this);
                img.setImageResource(getResources().getIdentifier(DRAWABLES[p] + n, "drawable", getPackageName()));
                img.setTag(key);
                img.setPadding(4, 4, 4, 4);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (owned[pack]) {
                            preview(key, "");
                        } else {
                            Intent i = new Intent(Custom1Screen.this, LockPreviewScreen.class);
                            // The locked screen gets the pack name from PREVIEWS. For the wildlife
                            // pack that is "Wild", while the purchase flag for the same pack is
                            // "Wildlife".
                            i.putExtra("Preview", PREVIEWS[pack]);
                            startActivity(i);
                        }
                    }
                });
                grid.addView(img);
            }
        }
    }

    /** The flags are read again on each resume, so a pack bought meanwhile opens at once. */
    @Override
    protected void onResume() {
        super.onResume();
        // Preferences are initialised before the purchase record is read, on every resume.
        PrefUtils.initPreference(this);
        PackInfoDTO packInfoDTO = PrefUtils.getPackPurchaseInfo();
        // A missing record is read through a new DTO, so the getters below do not fail on null.
        if (packInfoDTO == null) {
            packInfoDTO = new PackInfoDTO();
        }
        // A "Bonanza" purchase unlocks all three packs and the gallery choice.
        boolean bonanza = "Bonanza".equals(packInfoDTO.getPREF_BONANZA());
        owned[0] = bonanza || "Nature".equals(packInfoDTO.getPREF_NATURE());
        owned[1] = bonanza || "City".equals(packInfoDTO.getPREF_CITY());
        owned[2] = bonanza || "Wildlife".equals(packInfoDTO.getPREF_WILDLIFE());
        // The gallery button is GONE rather than INVISIBLE, so it gives up its space when hidden.
        findViewById(R.id.txt_gallery).setVisibility(bonanza || "Custom".equals(packInfoDTO.getPREF_CUSTOM())
                ? View.VISIBLE : View.GONE);
    }

    private void preview(String main, String path) {
        Intent i = new Intent(this, PreviewScreen.class);
        i.putExtra("Quote", quote);
        i.putExtra("Author", author);
        i.putExtra("Main", main);
        // PreviewScreen receives "Main" as the choice ("default", a pack key or "gallery") and
        // "Path" as the image file for a gallery pick, or "" otherwise.
        i.putExtra("Path", path);
        startActivity(i);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, another request code or missing data does nothing.
        if (requestCode == PICK_GALLERY && resultCode == RESULT_OK && data != null) {
            // Asks for the DATA column to turn the picked content URI into a file path.
            Cursor c = getContentResolver().query(data.getData(),
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            // With an empty cursor no preview opens.
            if (c != null && c.moveToFirst()) {
                preview("gallery", c.getString(0));
            }
            // The cursor is closed whether or not a row was found.
            if (c != null) {
                c.close();
            }
        }
    }
}
