/*
 * Shows a received quote and author in editable fields, then either returns to the previous screen
 * or opens PreviewScreen with the edited text. onCreate reads the "Quote" and "Author" extras,
 * loads typefaces from assets, binds and fills the views, stores the plain-text send targets in
 * listApp, and only then wires the two buttons through click(). customDialog() lists listApp
 * through MyAdapter, and a tapped row is handed to share(), which sends the text straight to that
 * app. capture() renders the scroll view into a bitmap and JPEG-encodes it in memory.
 */
package in.qualavel.inspiring.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import in.qualavel.inspiring.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

public class ShareNowScreen extends Activity {

    /**
     * Holds the bitmap made by capture(); it stays null until that method runs.
     */
    Bitmap mbitmap;
    String quote, author;
    Typeface main_font, medium_font, bold_font, light_font, txt_font;
    TextView txt_head, img_back, img_next;
    EditText edt_quote, edt_author;
    ScrollView scroll;
    /**
     * Activities that accept a plain-text send, filled once in onCreate; rows in the share dialog
     * index straight into this list by position.
     */
    private List<ResolveInfo> listApp;

    RelativeLayout rel_back, rel_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, because the platform
        // rejects feature requests once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.share_via1);

        Intent i = getIntent();

        // getStringExtra returns null when the launching intent lacks a key, so both strings may
        // be null here.
        quote = i.getStringExtra("Quote");
        author = i.getStringExtra("Author");

        txt_font = Typeface.createFromAsset(getAssets(),
                "fonts/fontawesome-webfont.ttf");

        main_font = Typeface.createFromAsset(getAssets(),
                "Helvetica Neue LT Com 35 Thin.ttf");
        bold_font = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Bold_0.ttf");
        medium_font = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Medium_0.ttf");
        light_font = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Light_0.ttf");

        scroll = (ScrollView) findViewById(R.id.scroll);

        edt_quote = (EditText) findViewById(R.id.edt_quote);
        edt_author = (EditText) findViewById(R.id.edt_author);
        txt_head = (TextView) findViewById(R.id.txt_head);

        img_back = (TextView) findViewById(R.id.img_back);
        img_next = (TextView) findViewById(R.id.img_next);

        rel_back = (RelativeLayout) findViewById(R.id.rel_back);
        rel_next = (RelativeLayout) findViewById(R.id.rel_next);

        edt_quote.setTypeface(main_font);
        edt_author.setTypeface(main_font);

        img_back.setTypeface(txt_font);
        img_next.setTypeface(txt_font);
        txt_head.setTypeface(bold_font);

        edt_quote.setText(quote);
        edt_author.setText(author);

        // The query runs before click() and before any dialog can open, so MyAdapter and the item
        // click always find listApp set.
        listApp = showAllShareApp();

        // Listeners are attached last, after rel_back and rel_next have been looked up, since
        // click() dereferences both.
        click();
    }

    public void click() {

        rel_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing this activity returns to whatever launched it and passes no result back.
                finish();
            }
        });

        rel_next.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The fields are read at click time so the preview gets the user's edits, under
                // the same "Quote" and "Author" keys this screen reads, on the default background.
                Intent i = new Intent(ShareNowScreen.this, PreviewScreen.class);
                i.putExtra("Quote", edt_quote.getText().toString());
                i.putExtra("Author", edt_author.getText().toString());
                i.putExtra("Main", "default");
                startActivity(i);
            }
        });

    }

    public void capture() {
        View v = scroll;

        v.setDrawingCacheEnabled(true);
        // UNSPECIFIED on both axes lets the scroll view take whatever size its content asks for,
        // rather than the size its parent allows.
        v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Laying the view out at its measured size gives the drawing cache those dimensions.
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.buildDrawingCache(true);
        // The bitmap is built from the drawing cache, which needs the enable, measure, layout and
        // build steps above to have run first.
        mbitmap = Bitmap.createBitmap(v.getDrawingCache());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Quality 100 is the top of the JPEG scale, and the encoded bytes are kept in the
        // in-memory stream.
        mbitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        File f = new File(Environment.getExternalStorageDirectory()
                + "/capture.jpg");

    }

    private List<ResolveInfo> showAllShareApp() {
        // Extras take no part in intent resolution, so the placeholder text has no effect on which
        // activities are returned.
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");

        intent.setType("text/plain");
        // Returns every activity matching ACTION_SEND with type text/plain; the list can be empty
        // if nothing on the device handles it.
        return getPackageManager().queryIntentActivities(intent, 0);
    }

    private void share(ResolveInfo appInfo) {
        // The message uses the quote as received in the launching intent and the author field as
        // currently edited, e.g. "Be kind" and "Ann" give "Be kind\n- Ann".
        String share_url = quote
                + "\n- " + edt_author.getText().toString();

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, share_url);
        // With an explicit component the send goes straight to the chosen app instead of through
        // the system's resolver.
        if (appInfo != null)
            sendIntent.setComponent(new ComponentName(
                    appInfo.activityInfo.packageName, appInfo.activityInfo.name));
        sendIntent.setType("text/plain");
        startActivity(sendIntent);

        // The nested checks test the package name for four substrings; only a package containing
        // none of them reaches the final branch, which starts a second send of the same text to
        // the same component with type image/png.
        if (appInfo.activityInfo.packageName.contains("com.facebook.katana")) {
        } else {

            if(appInfo.activityInfo.packageName.contains("com.google.android.apps.plus")){

            }else{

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

    public void customDialog() {
        ListView listView;
        final Dialog dialog = new Dialog(ShareNowScreen.this,
                R.style.DialogSlideAnim);
        int height1 = 0;
        // The dialog is half the wallpaper's desired minimum height, or of the screen's height when
        // the wallpaper reports none, e.g. 1920 gives 960, at full width and anchored to the bottom.
        height1 = (getWallpaperDesiredMinimumHeight() > 0 ? getWallpaperDesiredMinimumHeight()
                : getResources().getDisplayMetrics().heightPixels) / 2;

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
                // The adapter is built over listApp, so the tapped position picks the same entry
                // that row showed; the dialog is cancelled after the send has been started.
                share(listApp.get(position));
                dialog.cancel();
            }
        });
    }

    class MyAdapter extends BaseAdapter {
        /**
         * One PackageManager per adapter serves every row's icon and label lookup.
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

            // Every row reports id 0; the item click relies on position, not id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A null convertView means a new row has to be inflated and its child views cached in
            // a holder; otherwise the holder stored in the recycled row's tag is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ShareNowScreen.this).inflate(
                        R.layout.share_row, parent, false);
                holder.ivLogo = (ImageView) convertView
                        .findViewById(R.id.imageView1);
                holder.tvAppName = (TextView) convertView
                        .findViewById(R.id.textView1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The typeface is applied on every bind, recycled rows included.
            holder.tvAppName.setTypeface(medium_font);

            ResolveInfo appInfo = listApp.get(position);
            // Icon and label are loaded from the package manager on each bind, so nothing about
            // the app is cached in the adapter.
            holder.ivLogo.setImageDrawable(appInfo.loadIcon(pm));
            holder.tvAppName.setText(appInfo.loadLabel(pm));

            return convertView;
        }
    }

    /**
     * Caches a row's icon and name views in the row's tag, so a recycled row skips findViewById.
     */
    static class ViewHolder {
        ImageView ivLogo;
        TextView tvAppName;
    }
}
