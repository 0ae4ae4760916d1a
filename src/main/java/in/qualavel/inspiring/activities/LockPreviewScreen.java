/*
 * Previews one wallpaper pack, chosen by the "Preview" intent extra, and lets the user buy it
 * through Google Play in-app billing. onCreate binds to the billing service, builds a ViewPager
 * over the pack's 15 drawables and wires the arrow buttons; click() then wires the back and buy
 * panels. The activity is its own ServiceConnection, so mService is only set once
 * onServiceConnected runs. A buy tap queries the product details and launches the buy intent with
 * request code 1001. onActivityResult then records the bought pack in PackInfoDTO, saves it
 * through PrefUtils and opens MainActivity.
 */
package in.qualavel.inspiring.activities;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;

import in.qualavel.inspiring.R;
import in.qualavel.inspiring.models.PackInfoDTO;
import in.qualavel.inspiring.util.IabHelper;
import in.qualavel.inspiring.util.IabResult;
import in.qualavel.inspiring.util.PrefUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class LockPreviewScreen extends Activity implements ServiceConnection {
    private Typeface txt_font;
    private ViewPager viewPager;
    private ImageView right_image_view;
    private ImageView left_image_view;
    private RelativeLayout rel_back;
    private RelativeLayout rel_next;
    private int[] nature_res;
    private int[] city_res;
    private int[] wild_res;
    private String nature = "";
    private String city = "";
    private String wildlife = "";
    private Typeface main_font;
    private Typeface bold_font;
    private Typeface medium_font;
    private Typeface light_font;
    private String key;
    private TextView txt_head;
    /**
     * Holds this activity itself, since it implements ServiceConnection and receives the billing
     * binder.
     */
    private ServiceConnection mServiceConn;
    private IInAppBillingService mService;
    private IabHelper mHelper;
    private PackInfoDTO packInfoDTO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lock_preview_screen);
        PrefUtils.initPreference(this);
        packInfoDTO = PrefUtils.getPackPurchaseInfo();
        if (packInfoDTO != null) {
            nature = packInfoDTO.getPREF_NATURE();
            city = packInfoDTO.getPREF_CITY();
            wildlife = packInfoDTO.getPREF_WILDLIFE();
        }
        // Pack key from the launching intent. The values compared below are "Nature", "City" and
        // "Wild", and they select both the pager images and the product id bought in click().
        key = getIntent().getStringExtra("Preview");
        mServiceConn = this;
        // Binds to the Play Store billing service by action and package. Binding is asynchronous,
        // so performPurchase must check mService for null before each use.
        Intent serviceIntent = new Intent(
                "com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, mServiceConn, Context.BIND_IMPORTANT);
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
        // Each pack lists exactly 15 drawables in order, which become pager pages 0 to 14.
        nature_res = new int[]{R.drawable.nature_1, R.drawable.nature_2,
                R.drawable.nature_3, R.drawable.nature_4, R.drawable.nature_5,
                R.drawable.nature_6, R.drawable.nature_7, R.drawable.nature_8,
                R.drawable.nature_9, R.drawable.nature_10,
                R.drawable.nature_11, R.drawable.nature_12,
                R.drawable.nature_13, R.drawable.nature_14,
                R.drawable.nature_15};

        city_res = new int[]{R.drawable.city_1, R.drawable.city_2,
                R.drawable.city_3, R.drawable.city_4, R.drawable.city_5,
                R.drawable.city_6, R.drawable.city_7, R.drawable.city_8,
                R.drawable.city_9, R.drawable.city_10, R.drawable.city_11,
                R.drawable.city_12, R.drawable.city_13, R.drawable.city_14,
                R.drawable.city_15};

        wild_res = new int[]{R.drawable.wild_1, R.drawable.wild_2,
                R.drawable.wild_3, R.drawable.wild_4, R.drawable.wild_5,
                R.drawable.wild_6, R.drawable.wild_7, R.drawable.wild_8,
                R.drawable.wild_9, R.drawable.wild_10, R.drawable.wild_11,
                R.drawable.wild_12, R.drawable.wild_13, R.drawable.wild_14,
                R.drawable.wild_15};
        viewPager = (ViewPager) findViewById(R.id.myviewpager);
        rel_back = (RelativeLayout) findViewById(R.id.rel_back);
        rel_next = (RelativeLayout) findViewById(R.id.rel_next);
        txt_head = (TextView) findViewById(R.id.txt_head);
        txt_head.setTypeface(bold_font);
        // Creates IabHelper and starts its setup. The purchase flow below calls mService directly
        // rather than going through this helper.
        mHelper = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {

                }
            }
        });
        // Picks the image array for the pager from the key; myPagerAdapter is only assigned for
        // the three compared keys.
        if (key.equals("Nature")) {
            myPagerAdapter = new MyPagerAdapter(this, nature_res);
        } else if (key.equals("City")) {
            myPagerAdapter = new MyPagerAdapter(this, city_res);
        } else if (key.equals("Wild")) {
            myPagerAdapter = new MyPagerAdapter(this, wild_res);
        }
        viewPager.setAdapter(myPagerAdapter);
        right_image_view = (ImageView) findViewById(R.id.right_arrow);
        left_image_view = (ImageView) findViewById(R.id.left_arrow);
        // The pager starts on page 0, so the left arrow is hidden until the user moves forward.
        left_image_view.setVisibility(View.INVISIBLE);
        right_image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current item is never negative, so this test is always true and every right
                // tap shows the left arrow. ViewPager clamps an index past the end: on page 14,
                // asking for page 15 leaves it on 14.
                if (viewPager.getCurrentItem() + 1 > 0) {
                    left_image_view.setVisibility(View.VISIBLE);
                }
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        });

        left_image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the left arrow when the move lands on page 0, for example when tapping
                // left from page 1.
                if ((viewPager.getCurrentItem() - 1) == 0) {
                    left_image_view.setVisibility(View.INVISIBLE);
                }
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        });
        click();
    }

    /**
     * Creates an empty PackInfoDTO when none was stored, so onActivityResult can set a flag on it
     * directly.
     */
    private void click() {
        if (packInfoDTO == null) {
            packInfoDTO = new PackInfoDTO();
        }
        rel_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rel_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps the pack key to its product id: "Nature" to com.nature.pack, "City" to
                // com.city.pack and "Wild" to com.wildlife.pack.
                if (key.equals("Nature")) {
                    performPurchase("com.nature.pack");
                } else if (key.equals("City")) {
                    performPurchase("com.city.pack");
                } else if (key.equals("Wild")) {
                    performPurchase("com.wildlife.pack");
                }
            }
        });
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        mService = IInAppBillingService.Stub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        mService = null;
    }

    /**
     * Asks the billing service for the details of one product, then starts the Play purchase flow
     * for the product id it returns.
     */
    private void performPurchase(String productid) {
        // A null service covers both the case where binding has not finished yet and the case
        // where the service has since disconnected.
        if (mService == null) {
            Toast.makeText(LockPreviewScreen.this, "Failed to connect to Google Play Service", Toast.LENGTH_SHORT).show();
        } else {
            ArrayList<String> skuList = new ArrayList<String>();
            skuList.add(productid);
            Bundle querySkus = new Bundle();
            querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
            try {
                // Billing API version 3 query for in-app product details of the single id. A
                // RESPONSE_CODE of 0 means success; any other code ends the method with no
                // message.
                Bundle skuDetails = mService.getSkuDetails(3, getPackageName(), "inapp", querySkus);
                int response = skuDetails.getInt("RESPONSE_CODE");
                if (response == 0) {
                    ArrayList<String> responseList
                            = skuDetails.getStringArrayList("DETAILS_LIST");

                    // Only the first returned product is offered for purchase
                    Iterator<String> iterator = responseList.iterator();
                    if (iterator.hasNext()) {
                        String thisResponse = iterator.next();
                        // Each details entry is a JSON string, and its productId is the id the buy
                        // intent is requested for.
                        JSONObject object = new JSONObject(thisResponse);
                        String sku = object.getString("productId");
                        object.getString("price");
                        Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(), sku, "inapp", "YOUR_DEVELOPER_PAYLOAD");
                        PendingIntent pendingIntent = (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT");
                        // The result comes back in onActivityResult under request code 1001. The
                        // three zeros are the flags mask, the flag values and the extra flags for
                        // the fill-in intent.
                        startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(),
                                Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));

                    }

                }
            } catch (Exception e) {
                // RemoteException, JSON errors and a missing details list or buy intent all end up
                // here and are only logged.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the billing request code is handled, and a resultCode other than RESULT_OK leaves
        // the stored info unchanged.
        if (requestCode == 1001) {
            data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            data.getStringExtra("INAPP_DATA_SIGNATURE");

            if (resultCode == RESULT_OK) {
                try {
                    // The productId in the purchase JSON decides which flag is set. An unknown id
                    // sets none, yet the unchanged info is still saved and MainActivity still
                    // opens.
                    JSONObject jo = new JSONObject(purchaseData);
                    String sku = jo.getString("productId");
                    if (sku.equals("com.city.pack")) {
                        // The stored flag values are "City", "Nature" and "Wildlife", matching
                        // what the other screens read back through PackInfoDTO.
                        packInfoDTO.setPREF_CITY("City");
                    } else if (sku.equals("com.nature.pack")) {
                        packInfoDTO.setPREF_NATURE("Nature");
                    } else if (sku.equals("com.wildlife.pack")) {
                        packInfoDTO.setPREF_WILDLIFE("Wildlife");
                    }
                    // PrefUtils is given this context again before the updated info is written.
                    PrefUtils.initPreference(LockPreviewScreen.this);
                    PrefUtils.addPackPurchaseInfo(packInfoDTO);
                    // Opening MainActivity and then finishing removes this preview from the back
                    // stack.
                    startActivity(new Intent(LockPreviewScreen.this, MainActivity.class));
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Pager adapter with one image page per drawable id. Each page is a layout inflated fresh in
     * instantiateItem and removed in destroyItem, and that inflated root serves as the page key.
     * isViewFromObject therefore compares the root by identity, and the casts require it to be a
     * RelativeLayout.
     */
    private class MyPagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;
        private Context context;
        private int images[];

        MyPagerAdapter(Context context, int images[]) {
            this.context = context;
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((RelativeLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.view_pager_tem, container, false);
            ImageView image = (ImageView) itemView.findViewById(R.id.img_cityscape);
            image.setImageResource(images[position]);
            ((ViewPager) container).addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(((RelativeLayout) object));
        }
    }

    /**
     * Set in onCreate from the preview key and passed to the ViewPager.
     */
    MyPagerAdapter myPagerAdapter;
}
