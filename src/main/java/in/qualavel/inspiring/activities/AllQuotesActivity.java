/*
 * Shows the quotes read from the local database in a list, or a "not found" panel when there are
 * none. onCreate reads the stored pack purchase info through PrefUtils, loads the fonts and
 * queries DataBaseHelper once, closing it straight after. It then picks either the list or the
 * empty panel, and uses the purchase flags to decide whether the banner ad loads. Both the back
 * panel and the action bar home item leave the screen.
 */
package in.qualavel.inspiring.activities;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import in.qualavel.inspiring.R;
import in.qualavel.inspiring.adapters.QuotesListAdapter;
import in.qualavel.inspiring.helpers.DataBaseHelper;
import in.qualavel.inspiring.helpers.TinyDB;
import in.qualavel.inspiring.models.PackInfoDTO;
import in.qualavel.inspiring.models.Quotes;
import in.qualavel.inspiring.util.PrefUtils;

import java.io.IOException;
import java.util.List;

public class AllQuotesActivity extends Activity {
    /**
     * Purchase flags copied from the stored PackInfoDTO. When no info is stored they keep their
     * empty defaults, and the ad checks below treat that as "not purchased".
     */
    String bonanza = "";
    String watermark = "";
    String ads = "";
    public static String PREFS_NAME = "mypre";
    public static String PREF_BONANZA = "bonanza";
    public static String PREF_ADS = "remove_ads";
    ImageView img_back;
    RelativeLayout rel_back;
    TextView txt_1;
    ListView listview;
    QuotesListAdapter adapter;
    Typeface txt_font;
    TextView txt_head;
    Typeface main_font;
    Typeface bold_font;
    Typeface medium_font;
    Typeface light_font;
    List<Quotes> allQuotes;
    TinyDB tdb;
    private DataBaseHelper db;
    PackInfoDTO packInfoDTO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_all_quotes);
        // PrefUtils is given a context here, before getPackPurchaseInfo is read from it.
        PrefUtils.initPreference(this);
        packInfoDTO = PrefUtils.getPackPurchaseInfo();
        if (packInfoDTO != null) {
            bonanza = packInfoDTO.getPREF_BONANZA();
            ads = packInfoDTO.getPREF_ADS();
        }
        listview = (ListView) findViewById(R.id.list);
        txt_head = (TextView) findViewById(R.id.txt_head);
        img_back = (ImageView) findViewById(R.id.img_back);
        txt_1 = (TextView) findViewById(R.id.txt_1);
        rel_back = (RelativeLayout) findViewById(R.id.rel_back);
        LinearLayout quote_not_found_container = (LinearLayout) findViewById(R.id.quote_not_found_container);
        txt_font = Typeface
                .createFromAsset(getAssets(), "fonts/fontawesome-webfont.ttf");
        main_font = Typeface.createFromAsset(getAssets(),
                "fonts/Helvetica Neue LT Com 35 Thin.ttf");
        bold_font = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Bold_0.ttf");
        medium_font = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Medium_0.ttf");
        light_font = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Light_0.ttf");
        txt_head.setTypeface(bold_font);
        txt_1.setTypeface(main_font);
        tdb = new TinyDB(this);
        // If the database helper cannot be built, the activity finishes and returns at once, so no
        // code below runs against a null db.
        try {
            db = new DataBaseHelper(getApplicationContext());
        } catch (IOException e) {
            e.printStackTrace();
            finish();
            return;
        }
        // The quotes are read in full and the helper is closed right away, so the adapter only
        // ever works on the returned list.
        allQuotes = db.getAllQuotes(true);
        db.close();
        // An empty result hides the list and leaves the "not found" container visible. In that
        // case the ad view is neither loaded nor hidden.
        if (allQuotes.size() == 0) {
            listview.setVisibility(View.INVISIBLE);
        } else {
            quote_not_found_container.setVisibility(View.INVISIBLE);
            adapter = new QuotesListAdapter(this, allQuotes);
            listview.setAdapter(adapter);
            AdView adView = (AdView) this.findViewById(R.id.adview_list);
            // A stored bonanza value of exactly "Bonanza" hides the ad without requesting one.
            // Otherwise a request is sent first. Then a remove-ads value of exactly "Ads" hides
            // the view, and any other value sends a second request.
            if (bonanza != null && bonanza.equals("Bonanza")) {
                adView.setVisibility(View.GONE);
            } else {
                AdRequest adRequest1 = new AdRequest.Builder().build();
                adView.loadAd(adRequest1);
                if (ads != null && ads.equals("Ads")) {
                    adView.setVisibility(View.GONE);
                } else {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                }
            }
        }
        // Tapping the back panel just finishes this activity.
        rel_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // The home item navigates up to the parent declared for this activity through
            // NavUtils; any other item gets the default handling.
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

}
