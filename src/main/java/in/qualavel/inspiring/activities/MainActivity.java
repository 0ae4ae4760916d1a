/*
 * Shows a shuffled pager of quotes loaded from the local database, with arrow buttons, a share
 * dialog and an upgrade screen. Interstitial ads are loaded at creation and reloaded after each
 * close, and they are shown on the More button and on some page swipes unless a pack flag says
 * otherwise. On every resume, in-app billing is set up again and the purchased SKUs are queried.
 * Those purchases are stored through PrefUtils and copied into the bonanza, watermark, ads, custom
 * and nature fields. Those fields decide whether ads, the banner and the watermark appear. Screens
 * started with request codes 1 to 6 report back through onActivityResult, which unlocks packs,
 * re-applies the bonanza layout or reloads like status on a worker thread.
 */
package in.qualavel.inspiring.activities;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.share.widget.ShareDialog;
import com.google.ads.mediation.inmobi.InMobiAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.inmobi.sdk.InMobiSdk;
import com.tjeannin.apprate.AppRate;
import com.elmelia.ads.lw.LVDOAdRequest;
import com.elmelia.ads.lw.LVDOAdSize;
import com.elmelia.ads.lw.LVDOConstants;
import com.elmelia.ads.mp.MVDOAdRequest;
import com.elmelia.ads.mp.MVDOMediaPlayer;
import com.elmelia.ads.mp.PreRollVideoAd;
import com.elmelia.ads.mp.PrerollAdListener;

import in.qualavel.inspiring.ConnectionDetector;
import in.qualavel.inspiring.R;
import in.qualavel.inspiring.adapters.QuoteViewAdapter;
import in.qualavel.inspiring.helpers.DataBaseHelper;
import in.qualavel.inspiring.helpers.Helper;
import in.qualavel.inspiring.helpers.TinyDB;
import in.qualavel.inspiring.models.PackInfoDTO;
import in.qualavel.inspiring.models.Quotes;
import in.qualavel.inspiring.util.IabHelper;
import in.qualavel.inspiring.util.IabResult;
import in.qualavel.inspiring.util.Inventory;
import in.qualavel.inspiring.util.PrefUtils;

import java.io.IOException;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Initial Screen of the Application
 * Will show quotes with background images to user when the user
 * will open the application
 * 
 */

public class MainActivity extends AppCompatActivity implements PrerollAdListener {
    public static String quoteText = null;
    public static String quoteAuthor = null;
    private DataBaseHelper db;
    private List<Quotes> allQuotes;
    private Context context;
    private ImageView img_watermark;
    private RelativeLayout rel_main;
    /**
     * Apps that accept a plain-text ACTION_SEND, filled at the end of onCreate. MyAdapter and both
     * list dialogs index into it by row position, so a row's position must match its entry here.
     */
    private List<ResolveInfo> listApp;
    private ShareDialog shareDialog;

    private Button btn_more, btn_share, btn_upgrade;
    private ImageView left_image_view, right_image_view;

    private ConnectionDetector cd;
    private Boolean isInternetPresent = false;

    /**
     * page_count counts page selections since creation, not distinct pages; it drives how often
     * interstitials are tried.
     */
    private int qID, page_count;
    private TextView txt_head;

    private CallbackManager callbackManager;
    private FacebookCallback facebookCallback;

    private QuoteViewAdapter quoteViewAdapter;
    private ViewPager mPager;

    private Typeface main_font, txt_font, light_font, bold_font, medium_font;
    /**
     * Set by the More button so that onAdClosed knows to continue to AllQuotesActivity. It is
     * cleared in startAllQuotesActivity, so an ad closed after a page swipe does not open the
     * list.
     */
    private boolean is_more_clicked = false;
    private InterstitialAd mInterstitialAd;
    /**
     * True between onResume and onPause.
     */
    private boolean interstitialFlag = true;
    private LinearLayout layout;

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private ProgressDialog progressDialog;
    private MVDOMediaPlayer vdoMediaPlayer;

    private Boolean first_time = true;
    private String gift_status = "review";
    private TinyDB tdb;
    private AdView adView;
    /**
     * Purchase markers copied from PackInfoDTO in checkForPurchasedSkus; each holds a fixed word
     * such as "Bonanza" or "Ads" when owned. They start empty, so until the inventory query
     * returns every check treats the pack as not owned. The getters may also yield null, which is
     * why each test checks for null first.
     */
    private String bonanza="", watermark="", ads="", custom="", nature="";

    private ServiceConnection mServiceConn;
    private IInAppBillingService mService;
    /**
     * Rebuilt on every onResume, so each return to this screen runs a fresh billing setup and
     * inventory query.
     */
    private IabHelper mHelper;

    /**
     * Shared by checkForPurchasedSkus and onActivityResult and persisted with
     * PrefUtils.addPackPurchaseInfo. Markers set on it by either method are kept until the
     * activity is recreated.
     */
    private PackInfoDTO packInfoDTO;

    private GoogleApiClient client;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The ad SDKs are initialised and the first interstitial request is sent before
        // super.onCreate and layout inflation, so the ad can load while the rest of setup runs.
        AppLovinSdk.initializeSdk(this);
        InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
        tdb = new TinyDB(MainActivity.this);
        InMobiSdk.init(this, "YOUR_INMOBI_ACCOUNT_ID");
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_app_id));

        // The ad unit id must be set on mInterstitialAd before this call, since loadAd uses it.
        requestNewInterstitial();
        // This helper only feeds the quote-of-the-day lookup below. If its constructor throws,
        // myDbHelper stays null, the lookup is skipped and setup goes on.
        DataBaseHelper myDbHelper = null;
        try {
            // Initialize the database
            myDbHelper = new DataBaseHelper(this);
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        context = MainActivity.this;
        PrefUtils.initPreference(context);
        // Stored purchase info is wiped on each creation. Until onResume's inventory query writes
        // it again, nothing from an earlier session counts as owned.
        PrefUtils.remove("PREF_PACK_PURCHASE_INFO");

        // All Font typeFace
        txt_font = Typeface.createFromAsset(getAssets(),
                "fonts/fontawesome-webfont.ttf");
        main_font = Typeface.createFromAsset(getAssets(),
                "fonts/Helvetica Neue LT Com 35 Thin.ttf");

        bold_font = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Bold_0.ttf");
        medium_font = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Medium_0.ttf");
        light_font = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Light_0.ttf");

        cd = new ConnectionDetector(context);
        isInternetPresent = cd.isConnectingToInternet();

        adView = (AdView) findViewById(R.id.adview);
        img_watermark = (ImageView) findViewById(R.id.img_watermark);
        rel_main = (RelativeLayout) findViewById(R.id.rel_main);
        right_image_view = (ImageView) findViewById(R.id.right_arrow);
        left_image_view = (ImageView) findViewById(R.id.left_arrow);
        // The pager opens on page 0, so the back arrow starts hidden.
        left_image_view.setVisibility(View.INVISIBLE);
        right_image_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any forward move leaves at least one page behind, so the back arrow is shown
                // before advancing.
                if ((mPager.getCurrentItem() + 1) > 0) {
                    left_image_view.setVisibility(View.VISIBLE);
                }
                // ViewPager clamps an index past the last page, so pressing forward on the last
                // quote does not change the page.
                mPager.setCurrentItem(mPager.getCurrentItem() + 1);
            }
        });

        left_image_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stepping back onto page 0, for example from page 1 (1 - 1 == 0), hides the back
                // arrow because nothing precedes it.
                if ((mPager.getCurrentItem() - 1) == 0) {
                    left_image_view.setVisibility(View.INVISIBLE);
                }
                mPager.setCurrentItem(mPager.getCurrentItem() - 1);
            }
        });

        btn_more = (Button) findViewById(R.id.allquotes);
        btn_share = (Button) findViewById(R.id.share);
        btn_upgrade = (Button) findViewById(R.id.upgrade);
        txt_head = (TextView) findViewById(R.id.txt_head);
        layout = (LinearLayout) findViewById(R.id.layoutMain);

        btn_more.setTypeface(bold_font);
        btn_share.setTypeface(bold_font);
        btn_upgrade.setTypeface(bold_font);
        txt_head.setTypeface(bold_font);

        // myDbHelper is null here only when its constructor threw above.
        if (myDbHelper != null) {
            qID = myDbHelper.getQid(); // get the quote of the day's id from the database
            myDbHelper.getQuoteData(qID); // get quote data according to qID from the database
        }

        FacebookSdk.sdkInitialize(getApplicationContext());

        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);

        mPager = (ViewPager) findViewById(R.id.pager);

        /* using data mPager will get all Quotes */
        try {
            // A second helper loads the pager's data. Without it there is nothing to show, so the
            // activity finishes instead of continuing with a null list.
            db = new DataBaseHelper(getApplicationContext());
        } catch (IOException e) {
            e.printStackTrace();
            finish();
            return;
        }
        // The helper is closed right after loading, but the list stays in memory. The same objects
        // are later handed back to the database for like status under request code 6.
        allQuotes = db.getAllQuotes(false);
        db.close();

        // randomize all the quotes
        allQuotes = Helper.shuffleArray(allQuotes);
        quoteViewAdapter = new QuoteViewAdapter(getSupportFragmentManager(),
                allQuotes);
        mPager.setAdapter(quoteViewAdapter);

        is_more_clicked = false;

        // More Button on Click Listener opens AllQuotesActivity
        btn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The interstitial is shown only when one is loaded and neither the bonanza nor
                // the ads marker is set. Otherwise the list opens at once. When the ad does show,
                // the list opens later from onAdClosed because is_more_clicked stays true.
                is_more_clicked = true;

                if (mInterstitialAd.isLoaded()) {
                    if (bonanza!=null && !bonanza.equals("Bonanza")) {
                        if (mInterstitialAd.isLoaded()) {
                            if (ads!=null && !ads.equals("Ads")) {
                                mInterstitialAd.show();
                            } else {
                                startAllQuotesActivity();
                            }
                        } else {
                            startAllQuotesActivity();
                        }

                    } else {
                        startAllQuotesActivity();
                    }
                } else {
                    startAllQuotesActivity();
                }
            }
        });

        page_count = 0;

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the back arrow in step with swipes as well as arrow taps.
                if (position > 0) {
                    left_image_view.setVisibility(View.VISIBLE);
                } else {
                    left_image_view.setVisibility(View.INVISIBLE);
                }

                // Ads are tried on the 1st selection and then on every 10th (10, 20, 30...). For
                // example, the 11th swipe skips and the 20th tries. If no ad is loaded at that
                // moment, the chance is lost until the next multiple of 10.
                page_count++;
                if ((page_count == 1 || page_count % 10 == 0)) {
                    if (bonanza!=null && !bonanza.equals("Bonanza")) {
                        if (ads!=null && !ads.equals("Ads")) {
                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                            }
                        }
					}
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // Share Button on CLick Listener
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the two-row sheet for sharing or customising the current quote.
                customDialogShareVia();
            }
        });

        // Upgrade Button on Click Listener open Upgrade Screen to user
        btn_upgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without a request code. A purchase made there is picked up by the
                // inventory query in the onResume that runs on return.
                Intent i = new Intent(context, UpgradeScreen.class);
                startActivity(i);
            }
        });

        // Attached once and kept across reloads.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                // Reloads right away so that the next trigger has an ad ready, then continues to
                // the list only if the More button caused the show.
                requestNewInterstitial();
                if (is_more_clicked) {
                    startAllQuotesActivity();
                }
            }
        });

        // initialize app rate dialog
        new AppRate(this).setMinDaysUntilPrompt(0).setMinLaunchesUntilPrompt(5)
                .setShowIfAppHasCrashed(false).init();

        // App Indexing API client
        client = new GoogleApiClient.Builder(MainActivity.this)
                .addApi(AppIndex.API).build();

        // Queried once per creation; apps installed later appear only after the activity is
        // recreated.
        listApp = showAllShareApp();
    }

    /**
     * Start AllQuotesActivity, which lists the liked quotes of the database
     */
    private void startAllQuotesActivity() {
        // Cleared first so that a later ad close does not open the list a second time.
        is_more_clicked = false;

        Intent intent = new Intent(context, AllQuotesActivity.class);
        // Request code 6 makes onActivityResult refresh like status when the list screen returns.
        startActivityForResult(intent, 6);

    }

    /**
     * Each call sends a fresh request carrying an empty InMobi extras bundle through the mediation
     * adapter. An InterstitialAd can be shown only once per load, which is why onAdClosed calls
     * this again.
     */
    private void requestNewInterstitial() {
        Bundle extras = new Bundle();

        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(InMobiAdapter.class, extras).build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onPause() {
        super.onPause();
        interstitialFlag = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        interstitialFlag = true;

        // Cancels all of the app's notifications every time the screen comes to the front.
        clearNotification();

        // A new billing helper is created per resume, so a purchase made on another screen is seen
        // on return.
        mHelper = new IabHelper(
                MainActivity.this,
                "YOUR_BASE64_ENCODED_PUBLIC_KEY");

        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                // The method gives up silently if setup failed or another async operation is
                // running. The pack fields then keep their previous values, which are empty on a
                // first run.
                if (!result.isSuccess()
                        || !mHelper.isSetupDone()
                        || mHelper.isAsyncInProgress()) {
                    return;
                }

                // Passing true asks for item details for the SKUs from PackInfoDTO.getSkuList
                // along with the owned purchases.
                mHelper.queryInventoryAsync(true, PackInfoDTO.getSkuList(),
                        new IabHelper.QueryInventoryFinishedListener() {
                            public void onQueryInventoryFinished(
                                    IabResult result, Inventory inv) {
                                // Only a successful query updates the flags and views; a failed
                                // one leaves the ad state as it was.
                                if (result.isSuccess()) {
                                    // update the ui
                                    checkForPurchasedSkus(inv);
                                }
                            }
                        });
            }
        });

    }// onResume

    /**
     * Marks each owned SKU on packInfoDTO, stores it, reads it back, then applies the markers to
     * the banner, ad container and watermark. Markers are only ever set here, never cleared, so a
     * pack unlocked earlier in onActivityResult stays marked.
     */
    public void checkForPurchasedSkus(Inventory inv) {
        // The existing object is reused so that nature or custom unlocks granted in
        // onActivityResult are kept when it is stored again.
        if (packInfoDTO == null) {
            packInfoDTO = new PackInfoDTO();
        }

        if (inv.hasPurchase("com.bonanza.pack")) {
            packInfoDTO.setPREF_BONANZA("Bonanza");
        }

        if (inv.hasPurchase("com.custom.pack")) {
            packInfoDTO.setPREF_CUSTOM("Custom");
        }

        if (inv.hasPurchase("com.city.pack")) {
            packInfoDTO.setPREF_CITY("City");
        }

        if (inv.hasPurchase("com.nature.pack")) {
            packInfoDTO.setPREF_NATURE("Nature");
        }

        if (inv.hasPurchase("com.wildlife.pack")) {
            packInfoDTO.setPREF_WILDLIFE("Wildlife");
        }

        if (inv.hasPurchase("com.remove.watermark")) {
            packInfoDTO.setPREF_WATERMARK("Watermark");
        }

        if (inv.hasPurchase("com.remove.ads")) {
            packInfoDTO.setPREF_ADS("Ads");
        }

        // Writes and then reads back through PrefUtils, so the fields reflect what was stored. A
        // null read-back leaves the fields unchanged.
        PrefUtils.addPackPurchaseInfo(packInfoDTO);

        packInfoDTO = PrefUtils.getPackPurchaseInfo();
        if (packInfoDTO != null) {
            bonanza = packInfoDTO.getPREF_BONANZA();
            watermark = packInfoDTO.getPREF_WATERMARK();
            ads = packInfoDTO.getPREF_ADS();
            custom = packInfoDTO.getPREF_CUSTOM();
            nature = packInfoDTO.getPREF_NATURE();
        }
        
        // Bonanza covers everything: the banner, the ad container and the watermark are all hidden
        // and no banner is requested.
        if (bonanza!=null && bonanza.equals("Bonanza")) {
            adView.setVisibility(View.INVISIBLE);
            layout.setVisibility(View.GONE);
            img_watermark.setVisibility(View.GONE);
        } else {
            // Without bonanza a banner request is sent first. If the ads marker is set, the views
            // are then hidden; otherwise a second request is sent.
            AdRequest adRequest1 = new AdRequest.Builder().build();
            adView.loadAd(adRequest1);

            if (ads!=null && ads.equals("Ads")) {
                adView.setVisibility(View.GONE);
                layout.setVisibility(View.GONE);
            } else {
                AdRequest adRequest = new AdRequest.Builder().build();

                adView.loadAd(adRequest);
            }

            // The watermark depends only on its own marker, independent of the ads marker.
            if (watermark!=null && watermark.equals("Watermark")) {
                img_watermark.setVisibility(View.GONE);
            } else {
                img_watermark.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds only while a billing service reference is held; mServiceConn must be the
        // connection that binding used.
        if (mService != null) {
            unbindService(mServiceConn);
        }
    }

    /**
     * Clear Notification Area
     */
    private void clearNotification() {
        NotificationManager notificationManager = (NotificationManager) getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    // Share Quotes to all social applications available in users mobile
    /**
     * Show all Applications available which can share text.
     */
    private List<ResolveInfo> showAllShareApp() {
        // The sample text is never sent; it only makes the query match activities that accept
        // plain text.
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
        intent.setType("text/plain");
        return getPackageManager().queryIntentActivities(intent, 0);
    }

    /**
     * Opens the chosen app with a fixed recommendation text. For any app outside the four listed
     * package names, a second ACTION_SEND with type image/png and the same text is then started
     * for result with request code 2, whose return unlocks the custom pack.
     */
    private void share(ResolveInfo appInfo) {
        String share_url = "Hi, \n\n I have been using the "
                + "Inspirational Daily Quotes App for sometime now and would highly recommend it as the finest daily quotes app on the Play Store. "
                + "I love its eye-catching design and all the features, especially the customizable ones. "
                + "\n\n I think you too will love using the app as much as I do. "
                + "\n\n Check it out here(https://play.google.com/store/apps/details?id=in.qualavel.inspiring)";
        final Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, share_url);
        if (appInfo != null)
            sendIntent.setComponent(new ComponentName(
                    appInfo.activityInfo.packageName, appInfo.activityInfo.name));
        sendIntent.setType("text/plain");
        startActivity(sendIntent);

        // contains is a substring test, so any package name that includes one of these strings
        // also skips the second intent.
        if (!appInfo.activityInfo.packageName.contains("com.facebook.katana")
                && !appInfo.activityInfo.packageName
                .contains("com.google.android.apps.plus")
                && !appInfo.activityInfo.packageName.contains("com.whatsapp")
                && !appInfo.activityInfo.packageName.contains("com.twitter.android")) {
            final Intent sendIntent1 = new Intent();
            sendIntent1.setAction(Intent.ACTION_SEND);
            sendIntent1.putExtra(Intent.EXTRA_TEXT, share_url);
            if (appInfo != null)
                sendIntent1.setComponent(new ComponentName(
                        appInfo.activityInfo.packageName,
                        appInfo.activityInfo.name));
            sendIntent1.setType("image/png");
            startActivityForResult(sendIntent1, 2);
        }
    }

    /**
     * resultCode and data are not read, so reaching code 1 or 2 unlocks the pack however the other
     * screen returned. Every path ends by storing packInfoDTO.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Created when missing so that an unlock marker has an object to be set on.
        if (packInfoDTO == null) {
            packInfoDTO = new PackInfoDTO();
        }

        // Code 1 sets the nature marker. The next onResume's checkForPurchasedSkus reuses this
        // object and copies it into the nature field.
        if (requestCode == 1) {
            Toast.makeText(
                    context,
                    "Thanks for adding a review! The landscape pack has been unlocked for you",
                    Toast.LENGTH_SHORT).show();
            packInfoDTO.setPREF_NATURE("Nature");
        } else if (requestCode == 2) {
            Toast.makeText(
                    context,
                    "Thanks for inviting to your friend! The custom background pack has been unlocked for you",
                    Toast.LENGTH_SHORT).show();
            packInfoDTO.setPREF_CUSTOM("Custom");
        } else if (requestCode == 3) {
            // Codes 3 to 5 only re-apply the bonanza layout. Code 4 returns from PreviewScreen and
            // code 5 from Custom1Screen.
            if (bonanza!=null && bonanza.equals("Bonanza")) {
                adView.setVisibility(View.INVISIBLE);
                layout.setVisibility(View.GONE);
                img_watermark.setVisibility(View.GONE);
            }
        } else if (requestCode == 4) {
            if (bonanza!=null && bonanza.equals("Bonanza")) {
                adView.setVisibility(View.INVISIBLE);
                layout.setVisibility(View.GONE);
                img_watermark.setVisibility(View.GONE);
            }
        } else if (requestCode == 5) {
            if (bonanza!=null && bonanza.equals("Bonanza")) {
                adView.setVisibility(View.INVISIBLE);
                layout.setVisibility(View.GONE);
                img_watermark.setVisibility(View.GONE);
            }
        } else if (requestCode == 6) {
            // Code 6 returns from AllQuotesActivity. Like status is read on a worker thread so
            // that database work stays off the UI thread, and the adapter refresh is then posted
            // back.
            final Context activity = this;
            new Thread(new Runnable() {
                @Override
                public void run() {

                    DataBaseHelper myDbHelper = null;
                    try {
                        // Initialize the database
                        myDbHelper = new DataBaseHelper(activity);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        return;
                    }
                    // The in-memory list is passed, so the pager's fragments see the new values
                    // after notifyDataSetChanged.
                    myDbHelper.getLikeStatus(allQuotes);
                    myDbHelper.close();

                    // ui action must be performed on UI Thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Guards against a result arriving before the adapter exists.
                            if (quoteViewAdapter != null) {
                                quoteViewAdapter.notifyDataSetChanged();
                            }
                        }
                    });

                }
            }).start();
        }

        // Runs for every request code and does not wait for the code-6 worker thread, which
        // changes only like status and not packInfoDTO.
        PrefUtils.initPreference(context);
        PrefUtils.addPackPurchaseInfo(packInfoDTO);
    }

    /**
     * Builds a 300x250 preroll video ad with fixed targeting values and two keywords, loads it and
     * adds it to the layout container. The callbacks below switch the screen between that
     * container and rel_main. A missing or blank key extra becomes an empty string.
     */
    private void showPrerollAd() {
        String API_KEY = getIntent()
                .getStringExtra("edcf48a1f38f276785b9f263158c6ea4");

        if (API_KEY == null || API_KEY.trim().length() == 0) {
            API_KEY = "";

        }

        LVDOAdSize vdoAdSize = new LVDOAdSize(300, 250);
        // AD_TYPE is a static field, so this value applies to every ad created afterwards in the
        // process.
        LVDOConstants.AD_TYPE = "preroll";
        PreRollVideoAd preRollAd = new PreRollVideoAd(this, API_KEY,
                vdoAdSize, this);

        MediaController mediaController = new MediaController(this);
        preRollAd.setMediaController(mediaController);
        // You can set your main content url here..
        preRollAd.setVideoPath("http://cdn.elmelia.com/files/happy.mp4");

        MVDOAdRequest vdoAdRequest = new MVDOAdRequest();
        vdoAdRequest.setAdPosition(MVDOAdRequest.MVDOAdPosition.UNKNOWN);

        vdoAdRequest.setMetro("807");// Do not pass commas like 1234,807
        vdoAdRequest.setEthnicity("Asian");
        vdoAdRequest.setPostalCode("110096");
        vdoAdRequest.setCurrPostal("201301");
        vdoAdRequest.setDmaCode("807");
        vdoAdRequest.setGeo("INDIA:HR:Gurgaon");
        vdoAdRequest.setRequester("Elmelia");
        vdoAdRequest.setAppBundle("sampleApp");
        vdoAdRequest.setAppDomain("wordswithfriends.com");
        vdoAdRequest.setAppName("ElmeliaSampleApp");
        vdoAdRequest.setAppStoreUrl("play.google.com");
        vdoAdRequest.setCategory("IAB3");// Do not pass commas like 1234,807
        vdoAdRequest.setPublisherDomain("revolutionmobile.com");
        vdoAdRequest.setAge("25");
        vdoAdRequest.setGender(MVDOAdRequest.MVDOGender.MALE);
        vdoAdRequest.setMaritalStatus("single");
        vdoAdRequest.setBirthday(new GregorianCalendar(1992, 1, 1).getTime());

        Set<String> testDevices = new HashSet<String>();
        testDevices.add("y355jfjr85ujf95jtf895j6");
        vdoAdRequest.setTestDevices(testDevices);

        Set<String> keywrds = new HashSet<String>();
        keywrds.add("book");
        keywrds.add("copy");

        vdoAdRequest.setKeywords(keywrds);

        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // getLastKnownLocation returns null when no network fix is cached, and that null is passed
        // on as is.
        Location currentGeoLocation = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        vdoAdRequest.setLocation(currentGeoLocation);

        // Loading the preroll ad ..
        preRollAd.loadAd(vdoAdRequest);
        // The layout is the same container that onPrepareMainContent shows and
        // onCompleteMainContent hides.
        layout.addView(preRollAd);

    }

    @Override
    public void onPrerollAdLoaded(View prerollAd) {
        /**
         * Called when preroll video ad is loaded.
         * only when preroll is available.
         *
         * @param adview for getting the view here
         */
        Log.v("TAG", "PreRoll Video Ad onPrerollAdLoaded");


    }

    @Override
    public void onPrerollAdFailed(View prerollAd, LVDOAdRequest.LVDOErrorCode errorCode) {
        /**
         * Called when preroll ad failed to be loaded
         * @param view
         * @param error_code
         */
        Log.v("TAG", "PreRoll Video Ad onPrerollAdFailed");

    }

    @Override
    public void onPrerollAdClicked(View prerollAd) {
        /**
         * Called when preroll ad when ad is clicked by user
         */
        Log.v("TAG", "PreRoll Video Ad onPrerollAdClicked");

    }

    /**
     * Nothing happens here; switching back to rel_main waits for onCompleteMainContent.
     */
    @Override
    public void onPrerollAdCompleted(View prerollAd) {


    }

    @Override
    public void onPrepareMainContent(MediaPlayer player) {
        /**
         * Called when main content is ready for seek and play.
         * @param mediaPlayer
         */
        Log.v("TAG", "PreRoll Video onPrepareMainContent");

        progressDialog.dismiss();
        // The video container takes the screen and the quote area is removed until
        // onCompleteMainContent reverses it.
        layout.setVisibility(View.VISIBLE);
        rel_main.setVisibility(View.GONE);

    }

    @Override
    public void onErrorMainContent(MediaPlayer player, int error_code) {
        /*
         * Called if any error occur during main content playback or due to
         * network issues.
		 * @param mediaPlayer
		 * @param error_code
		 */
        Log.v("TAG", "PreRoll Video onErrorMainContent : " + error_code);

    }

    @Override
    public void onCompleteMainContent(MediaPlayer player) {
        /**
         * Called when main content completed playback.
         *
         * @param mediaPlayer
         */
        Log.v("TAG", "PreRoll Video onCompleteMainContent");
        // Restores the quote area and hides the video container, undoing onPrepareMainContent.
        layout.setVisibility(View.GONE);
        rel_main.setVisibility(View.VISIBLE);

    }

    /**
     * Bottom sheet listing listApp. A tap shares the app recommendation through share() and closes
     * the sheet. Its height is the wallpaper's desired minimum height when positive, otherwise the
     * screen height, halved; for example, a 1920 px screen with no wallpaper hint gives 960.
     */
    private void customDialog() {
        final Dialog dialog = new Dialog(this, R.style.DialogSlideAnim);
        int height1 = (context.getWallpaperDesiredMinimumHeight() > 0 ? context.getWallpaperDesiredMinimumHeight()
                : getResources().getDisplayMetrics().heightPixels) / 2;
        dialog.setContentView(R.layout.custom_list_share);
        Window window = dialog.getWindow();

        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, height1);
        window.setGravity(Gravity.BOTTOM);
        ListView listView = (ListView) dialog.findViewById(R.id.listView1);
        dialog.show();
        listView.setAdapter(new MyAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                share(listApp.get(position));

                dialog.cancel();
            }
        });
    }

    /**
     * Bottom sheet with two rows: share now, which opens PreviewScreen under code 4, and
     * customise, which opens Custom1Screen under code 5. Its height uses the same base as
     * customDialog divided by 7 with integer division, so 1920 gives 274.
     */
    private void customDialogShareVia() {
        final Dialog dialog = new Dialog(this, R.style.DialogSlideAnim);
        int height1 = (context.getWallpaperDesiredMinimumHeight() > 0 ? context.getWallpaperDesiredMinimumHeight()
                : getResources().getDisplayMetrics().heightPixels) / 7;
        dialog.setContentView(R.layout.share_via);
        Window window = dialog.getWindow();

        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, height1);
        window.setGravity(Gravity.BOTTOM);
        RelativeLayout rel_share_now = (RelativeLayout) dialog
                .findViewById(R.id.rel1);
        RelativeLayout rel_cust = (RelativeLayout) dialog.findViewById(R.id.rel2);

        TextView txt_1 = (TextView) dialog.findViewById(R.id.txt_1);
        TextView txt_2 = (TextView) dialog.findViewById(R.id.txt_2);

        TextView img_share = (TextView) dialog.findViewById(R.id.img_share);
        TextView img_edit = (TextView) dialog.findViewById(R.id.img_edit);

        txt_1.setTypeface(medium_font);
        txt_2.setTypeface(medium_font);

        img_share.setTypeface(txt_font);
        img_edit.setTypeface(txt_font);

        dialog.show();

        rel_share_now.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int current_position;
                // The modulo maps the pager item onto the list; for example, item 7 with 5 quotes
                // picks index 2.
                current_position = mPager.getCurrentItem() % allQuotes.size();
                Quotes quote = allQuotes.get(current_position);
                // PreviewScreen opens only when the app query returned a list; the sheet closes
                // either way.
                if (listApp != null) {
                    Intent i = new Intent(context, PreviewScreen.class);
                    i.putExtra("Quote", quote.getQuote());
                    i.putExtra("Author", quote.getAuthor());
                    i.putExtra("Main", "default");
                    i.putExtra("Path", "");
                    startActivityForResult(i, 4);
                }

                dialog.cancel();
            }
        });

        rel_cust.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Each branch opens Custom1Screen with the current quote under request code 5, so
                // which pack is owned does not change what this row does.
                if (bonanza!=null && bonanza.equals("Bonanza")) {
                    int current_position;
                    current_position = mPager.getCurrentItem() % allQuotes.size();
                    Quotes quote = allQuotes.get(current_position);

                    Intent i = new Intent(context, Custom1Screen.class);
                    i.putExtra("Quote", quote.getQuote());
                    i.putExtra("Author", quote.getAuthor());
                    startActivityForResult(i, 5);
                    dialog.cancel();
                } else if (custom!=null && custom.equals("Custom")) {
                    int current_position;
                    current_position = mPager.getCurrentItem() % allQuotes.size();
                    Quotes quote = allQuotes.get(current_position);

                    Intent i = new Intent(context, Custom1Screen.class);
                    i.putExtra("Quote", quote.getQuote());
                    i.putExtra("Author", quote.getAuthor());
                    startActivityForResult(i, 5);
                    dialog.cancel();
                } else if (nature!=null && nature.equals("Nature")) {
                        int current_position;
                        current_position = mPager.getCurrentItem() % allQuotes.size();
                        Quotes quote = allQuotes.get(current_position);

                        Intent i = new Intent(context, Custom1Screen.class);
                        i.putExtra("Quote", quote.getQuote());
                        i.putExtra("Author", quote.getAuthor());
                        startActivityForResult(i, 5);
                        dialog.cancel();
                } else {
                    int current_position;
                    current_position = mPager.getCurrentItem() % allQuotes.size();
                    Quotes quote = allQuotes.get(current_position);

                    Intent i = new Intent(context, Custom1Screen.class);
                    i.putExtra("Quote", quote.getQuote());
                    i.putExtra("Author", quote.getAuthor());
                    startActivityForResult(i, 5);
                    dialog.cancel();
                }

            }
        });
    }

    /**
     * Same half-height sheet as customDialog, but a tap sends the given quote and author through
     * shareNow instead of the app recommendation.
     */
    public void customDialogShare(final String quote, final String author) {
        final Dialog dialog = new Dialog(this, R.style.DialogSlideAnim);
        int height1 = (context.getWallpaperDesiredMinimumHeight() > 0 ? context.getWallpaperDesiredMinimumHeight()
                : getResources().getDisplayMetrics().heightPixels) / 2;
        dialog.setContentView(R.layout.custom_list_share);
        Window window = dialog.getWindow();

        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, height1);
        window.setGravity(Gravity.BOTTOM);
        ListView listView = (ListView) dialog.findViewById(R.id.listView1);
        dialog.show();
        listView.setAdapter(new MyAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                shareNow(listApp.get(position), quote, author);

                dialog.cancel();
            }
        });
    }

    /**
     * Shares the text built as quote, newline, "- " and author; for example, "Be kind" and "Anon"
     * give "Be kind\n- Anon". The second image/png intent is started without a request code, so it
     * unlocks nothing, unlike share().
     */
    private void shareNow(ResolveInfo appInfo, String quote, String author) {
        String share_url = quote + "\n- " + author;
        final Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, share_url);
        if (appInfo != null)
            sendIntent.setComponent(new ComponentName(
                    appInfo.activityInfo.packageName, appInfo.activityInfo.name));
        sendIntent.setType("text/plain");
        startActivity(sendIntent);

        if (!appInfo.activityInfo.packageName.contains("com.facebook.katana")
                && !appInfo.activityInfo.packageName
                .contains("com.google.android.apps.plus")
                && !appInfo.activityInfo.packageName.contains("com.whatsapp")
                && !appInfo.activityInfo.packageName.contains("com.twitter.android")) {
            final Intent sendIntent1 = new Intent();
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

    /**
     * Rows of app icons and labels drawn from listApp. The package manager is fetched once per
     * adapter instance and reused for every row.
     */
    private class MyAdapter extends BaseAdapter {

        private PackageManager pm = null;

        MyAdapter() {
            pm = getPackageManager();
        }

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
            // Every id is 0; the click listeners index listApp by position, not by id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A row view is inflated and its holder built only when none is offered for reuse.
            // Recycled views bring their holder back through the tag, so lookups and typeface
            // setup happen once per view.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = LayoutInflater.from(context).inflate(
                        R.layout.share_row, parent, false);
                holder.ivLogo = (ImageView) convertView
                        .findViewById(R.id.imageView1);
                holder.tvAppName = (TextView) convertView
                        .findViewById(R.id.textView1);
                holder.tvAppName.setTypeface(medium_font);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ResolveInfo appInfo = listApp.get(position);
            // Icon and label are loaded on each bind, on the UI thread.
            holder.ivLogo.setImageDrawable(appInfo.loadIcon(pm));
            holder.tvAppName.setText(appInfo.loadLabel(pm));

            return convertView;
        }
    }

    /**
     * Caches a row's icon and label views so that getView skips findViewById on recycled rows.
     */
    private static class ViewHolder {
        private ImageView ivLogo;
        private TextView tvAppName;
    }

}
