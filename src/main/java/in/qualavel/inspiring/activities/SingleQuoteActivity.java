/*
 * Displays one quote and its author from the launching intent, with a favourite heart, a banner ad
 * and a watermark whose visibility follows the stored pack purchase flags. Tapping the heart flips
 * its image and tag and writes the new like state for the quote id through DataBaseHelper. The
 * share button opens a small bottom dialog leading to PreviewScreen or Custom1Screen with the
 * displayed text. onCreate also prepares the Facebook SDK objects and fills listApp with
 * plain-text send targets, which customDialogShare() lists through MyAdapter and shareNow() sends
 * to.
 */
package in.qualavel.inspiring.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import in.qualavel.inspiring.R;
import in.qualavel.inspiring.helpers.DataBaseHelper;
import in.qualavel.inspiring.helpers.TinyDB;
import in.qualavel.inspiring.models.PackInfoDTO;
import in.qualavel.inspiring.util.PrefUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class SingleQuoteActivity extends Activity {

    Typeface txt_font, main_font, bold_font, medium_font;
    TextView author, quote, txt_head, img_share;

    String quoteText_single = null, quoteAuthor_single = null;
    /**
     * A value of 1 means liked; any other value, including the default 0 for a missing extra, is
     * shown as not liked.
     */
    int isLiked;
    private DataBaseHelper db;
    /**
     * Set to -1 when the intent has no "qid" extra, and passed unchanged to updateLIKE.
     */
    long qid;
    RelativeLayout btn_back, btn_share_single;
    Button btn_fbshare;
    ImageView fav_image, img_watermark;

    CallbackManager callbackManager;
    private FacebookCallback facebookCallback;

    ShareDialog shareDialog;

    TinyDB tdb;
    PackInfoDTO packInfoDTO;
    /**
     * Start as empty strings so that, without stored pack info, every flag check below fails and
     * the ad and watermark stay on; the null checks guard against null values from the pack
     * getters.
     */
    String bonanza = "", watermark = "", ads = "";

    /**
     * Activities accepting a plain-text send, filled at the end of onCreate; customDialogShare()
     * indexes it by list position.
     */
    private List<ResolveInfo> listApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, since the platform refuses
        // feature requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_single_quote);

        Intent i = getIntent();
        tdb= new TinyDB(this);

        PrefUtils.initPreference(this);
        packInfoDTO = PrefUtils.getPackPurchaseInfo();
        if(packInfoDTO!=null){
            bonanza=packInfoDTO.getPREF_BONANZA();
            watermark=packInfoDTO.getPREF_WATERMARK();
            ads=packInfoDTO.getPREF_ADS();
        }

        txt_font = Typeface.createFromAsset(getAssets(),
                "fonts/fontawesome-webfont.ttf");

        main_font = Typeface.createFromAsset(getAssets(),
                "fonts/Helvetica Neue LT Com 35 Thin.ttf");
        bold_font = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Bold_0.ttf");

        medium_font = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Medium_0.ttf");

        txt_head = (TextView) findViewById(R.id.txt_head);
        AdView adView=(AdView)findViewById(R.id.adview_single);
        img_share = (TextView) findViewById(R.id.img_share);
        btn_back = (RelativeLayout) findViewById(R.id.rel_back);
        btn_share_single = (RelativeLayout) findViewById(R.id.rel_share);
        btn_fbshare = (Button) findViewById(R.id.fbshare_single);

        author = (TextView) findViewById(R.id.quoteauthor_single);
        quote = (TextView) findViewById(R.id.quotetext_single);

        fav_image = (ImageView) findViewById(R.id.fav_image);
        img_watermark=(ImageView) findViewById(R.id.img_watermark);

        author.setTypeface(main_font);
        quote.setTypeface(main_font);
        txt_head.setTypeface(bold_font);
        img_share.setTypeface(txt_font);

        // These extras use lowercase keys, while the screens opened from here receive "Quote" and
        // "Author".
        quoteAuthor_single = i.getStringExtra("author");
        quoteText_single = i.getStringExtra("quote");
        isLiked = i.getIntExtra("isLiked", 0);
        qid = i.getLongExtra("qid", -1);

        quote.setText(quoteText_single);
        // The author is shown with a leading dash, e.g. "Ann" becomes "-Ann", and this dashed text
        // is what the share dialog later forwards.
        author.setText("-" + quoteAuthor_single);

        btn_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Behaves like the system back key, finishing this screen unless the activity
                // overrides back handling.
                onBackPressed();
            }
        });

        /*
         * Loading ads
         */
        if(bonanza!=null && bonanza.equals("Bonanza")){
            // A "Bonanza" pack hides both the banner and the watermark; INVISIBLE keeps the
            // banner's space in the layout, while GONE removes the watermark's.
            adView.setVisibility(View.INVISIBLE);
            img_watermark.setVisibility(View.GONE);
        }else {
            // Without "Bonanza" an ad is requested first, and then the "Ads" and "Watermark" flags
            // are checked separately.
            AdRequest adRequest1 = new AdRequest.Builder().build();
            adView.loadAd(adRequest1);

            if(ads!=null && ads.equals("Ads")){
                // An "Ads" pack collapses the banner with GONE; any other value sends a second
                // request to the same view.
                adView.setVisibility(View.GONE);
            }else{
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }

            // The watermark shows unless the pack value is exactly "Watermark", including when it
            // is empty or null.
            if(watermark!=null && watermark.equals("Watermark")){
                img_watermark.setVisibility(View.GONE);
            }else{
                img_watermark.setVisibility(View.VISIBLE);
            }
        }

        // The tag holds the current state as "red" or "grey", and the click handler reads it
        // instead of isLiked, so repeated taps keep toggling.
        if (isLiked == 1) {
            fav_image.setImageResource(R.drawable.red_heart_3);
            fav_image.setTag("red");
        } else {
            fav_image.setImageResource(R.drawable.white_heart_3);
            fav_image.setTag("grey");
        }

        fav_image.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {

                    // A new helper is opened on each tap; if that throws, the handler returns
                    // before touching the icon, so the heart and the stored state don't drift
                    // apart.
                    db = new DataBaseHelper(getApplicationContext());

                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // Tag "red" means currently liked, so the tap unlikes: white heart, tag "grey",
                // and 0 stored for qid; otherwise the reverse happens with 1.
                if (((String) fav_image.getTag()).equals("red")) {

                    Calendar cal1 = Calendar.getInstance();
                    SimpleDateFormat time_format = new SimpleDateFormat(
                            "hh:mm", Locale.getDefault());
                    String time = time_format.format(cal1.getTime());

                    fav_image.setImageResource(R.drawable.white_heart_3);
                    fav_image.setTag("grey");
                    // Stores 0 as the like value for this quote id.
                    db.updateLIKE(0, qid);
                } else {

                    Calendar cal1 = Calendar.getInstance();
                    SimpleDateFormat time_format = new SimpleDateFormat(
                            "hh:mm", Locale.getDefault());
                    String time = time_format.format(cal1.getTime());

                    fav_image.setImageResource(R.drawable.red_heart_3);
                    fav_image.setTag("red");
                    // Stores 1 as the like value for this quote id.
                    db.updateLIKE(1, qid);

                }
            }
        });

        btn_share_single.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share button opens only the two-option dialog; the list of send targets is
                // reached through customDialogShare().
                customDialogShareVia();
            }

            // Builds a text share of the quote and a dash-prefixed author, e.g. "Be kind\n-Ann",
            // and shows it through the system chooser titled "Share via".
            private void shareIt() {
                Intent sharingIntent = new Intent(
                        android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");

                String shareBody = quoteText_single
                        + "\n-" + quoteAuthor_single;
                sharingIntent.putExtra(
                        android.content.Intent.EXTRA_SUBJECT,
                        R.string.sharemsg_sub);
                sharingIntent.putExtra(
                        android.content.Intent.EXTRA_TEXT,
                        shareBody);
                startActivity(Intent.createChooser(sharingIntent,
                        "Share via"));

            }

        });

        // facebook
        FacebookSdk.sdkInitialize(getApplicationContext());
        // These are created after the SDK initialisation call above, since the SDK objects expect
        // that setup to have happened.
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);

        // The query runs last in onCreate, so listApp is set before any share dialog can be
        // opened.
        listApp = showAllShareApp();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home goes to the parent activity declared for this one in the manifest, rather
                // than simply finishing like the back row.
                NavUtils.navigateUpFromSameTask(this);
                return true;
            default:
                // Any other item falls through to the platform's default handling.
                return super.onOptionsItemSelected(item);
        }
    }

    private List<ResolveInfo> showAllShareApp() {
        // Extras play no role in intent resolution, so the placeholder text does not change which
        // activities are returned.
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");

        intent.setType("text/plain");
        // Matches ACTION_SEND with type text/plain; the result may be empty on a device with no
        // such handler.
        return getPackageManager().queryIntentActivities(intent, 0);
    }

    public void customDialogShareVia(){
        final Dialog dialog = new Dialog(SingleQuoteActivity.this,R.style.DialogSlideAnim);
        // The dialog is a seventh of the wallpaper's desired minimum height, or of the screen's
        // height when the wallpaper reports none, e.g. 1920 gives 274 after integer division.
        int height1 = (getWallpaperDesiredMinimumHeight() > 0 ? getWallpaperDesiredMinimumHeight()
                : getResources().getDisplayMetrics().heightPixels) /7;
        // The layout holds two rows, one leading to the preview and one to the customise screen,
        // each with a text label and an icon-font glyph.
        dialog.setContentView(R.layout.share_via);
        Window window = dialog.getWindow();
        window.setLayout(LayoutParams.MATCH_PARENT, height1);
        window.setGravity(Gravity.BOTTOM);

        RelativeLayout rel_share_now = (RelativeLayout) dialog.findViewById(R.id.rel1);
        RelativeLayout rel_cust = (RelativeLayout) dialog.findViewById(R.id.rel2);

        TextView txt_1 = (TextView) dialog.findViewById(R.id.txt_1);
        TextView txt_2 =(TextView) dialog.findViewById(R.id.txt_2);
        TextView img_share =(TextView) dialog.findViewById(R.id.img_share);
        TextView img_edit =(TextView) dialog.findViewById(R.id.img_edit);

        txt_1.setTypeface(medium_font);
        txt_2.setTypeface(medium_font);
        // The glyph views use the icon font, while the labels use the medium Roboto face.
        img_share.setTypeface(txt_font);
        img_edit.setTypeface(txt_font);

        dialog.show();

        rel_share_now.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opens the preview only when listApp is set; the dialog is cancelled either way.
                // The quote and author come from the displayed views, so the author carries its
                // leading dash, e.g. "-Ann".
                if(listApp!=null){
                    Intent i = new Intent(SingleQuoteActivity.this, PreviewScreen.class);
                    i.putExtra("Quote", quote.getText().toString());
                    i.putExtra("Author", author.getText().toString());
                    i.putExtra("Main", "default");
                    i.putExtra("Path", "");
                    startActivity(i);
                }
                dialog.cancel();

            }
        });


        rel_cust.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The customise screen gets only "Quote" and "Author", again as displayed, with no
                // "Main" or "Path" extras.
                Intent i = new Intent(SingleQuoteActivity.this, Custom1Screen.class);
                i.putExtra("Quote", quote.getText().toString());
                i.putExtra("Author", author.getText().toString());
                startActivity(i);

                // Cancelling after startActivity closes the bottom dialog while the next screen
                // opens.
                dialog.cancel();

            }
        });

    }

    /**
     * The quote and author parameters shadow the fields of the same names, so the list sends
     * exactly what the caller passed.
     */
    public void customDialogShare(final String quote, final String author) {
        ListView listView;
        final Dialog dialog = new Dialog(SingleQuoteActivity.this,
                R.style.DialogSlideAnim);
        int height1 = 0;
        // The dialog is half the wallpaper's desired minimum height, or of the screen's height when
        // the wallpaper reports none, e.g. 1920 gives 960, at full width and anchored to the bottom.
        height1 = (getWallpaperDesiredMinimumHeight() > 0 ? getWallpaperDesiredMinimumHeight()
                : getResources().getDisplayMetrics().heightPixels) / 2;

        // The dialog uses the same share list layout and row adapter as the other share list, over
        // this activity's listApp.
        dialog.setContentView(R.layout.custom_list_share);
        Window window = dialog.getWindow();
        window.setLayout(LayoutParams.MATCH_PARENT, height1);
        window.setGravity(Gravity.BOTTOM);

        listView = (ListView) dialog.findViewById(R.id.listView1);

        dialog.show();

        listView.setAdapter(new MyAdapter());

        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position,
                                    long id) {
                // The adapter is backed by listApp, so position selects the app that row showed;
                // the dialog closes once the send is started.
                shareNow(listApp.get(position), quote, author);
                dialog.cancel();
            }
        });
    }


    private void shareNow(ResolveInfo appInfo, String quote, String author) {
        // e.g. quote "Be kind" and author "Ann" give "Be kind\n- Ann"; an author already prefixed
        // with a dash keeps it, giving "- -Ann".
        String share_url = quote + "\n- " + author;

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, share_url);
        // An explicit component sends straight to the chosen app without showing a chooser.
        if (appInfo != null)
            sendIntent.setComponent(new ComponentName(
                    appInfo.activityInfo.packageName, appInfo.activityInfo.name));
        sendIntent.setType("text/plain");
        startActivity(sendIntent);

        // The package name is tested for four substrings in turn; only one containing none of them
        // reaches the innermost branch, which starts a second send of the same text to the same
        // component with type image/png.
        if (appInfo.activityInfo.packageName.contains("com.facebook.katana")) {
        } else {
            if (appInfo.activityInfo.packageName.contains("com.google.android.apps.plus")) {

            } else {
                if (appInfo.activityInfo.packageName.contains("com.whatsapp")) {

                } else {

                    if (appInfo.activityInfo.packageName
                            .contains("com.twitter.android")) {

                    } else {
                        Intent sendIntent1 = new Intent();
                        sendIntent1.setAction(Intent.ACTION_SEND);
                        sendIntent1.putExtra(Intent.EXTRA_TEXT, share_url);
                        if (appInfo != null)
                            sendIntent1.setComponent(new ComponentName(
                                    appInfo.activityInfo.packageName,
                                    appInfo.activityInfo.name));
                        sendIntent1.setType("image/png");
                        startActivity(sendIntent1);
                    }
                }
            }
        }
    }


    /**
     * Keeps a row's icon and label views in its tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        ImageView ivLogo;
        TextView tvAppName;
    }

    class MyAdapter extends BaseAdapter {
        /**
         * A single PackageManager is fetched per adapter and used for every row's icon and label.
         */
        PackageManager pm = getPackageManager();

        @Override
        public int getCount() {
            return listApp.size();
        }

        @Override
        public Object getItem(int position) {
            return listApp.get(position);
        }

        @Override
        public long getItemId(int position) {

            // All rows report id 0; the click handler works from position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A null convertView means a fresh row must be inflated; otherwise the holder saved in
            // the recycled row's tag is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(SingleQuoteActivity.this).inflate(
                        R.layout.share_row, parent, false);
                holder.ivLogo = (ImageView) convertView
                        .findViewById(R.id.imageView1);
                holder.tvAppName = (TextView) convertView
                        .findViewById(R.id.textView1);

                // The typeface is set only when a row is first inflated; recycled rows keep it,
                // since nothing here changes it later.
                holder.tvAppName.setTypeface(medium_font);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Icon and label are reloaded from the package manager on each bind, so a recycled row
            // always shows the entry at its current position.
            ResolveInfo appInfo = listApp.get(position);
            holder.ivLogo.setImageDrawable(appInfo.loadIcon(pm));
            holder.tvAppName.setText(appInfo.loadLabel(pm));
            return convertView;
        }
    }

}
