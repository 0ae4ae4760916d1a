/*
 * Shows a purchase screen for seven packs. Each pack is marked bought or for sale from a purchase
 * record loaded through PrefUtils, and Google Play in-app billing purchases are started for the
 * packs still on sale. onCreate loads the record, binds to the Play billing service with this
 * activity as the ServiceConnection, styles the views, sets each row's label and then wires click
 * handlers in bindView. A row click calls performPurchase, which needs mService from
 * onServiceConnected, asks Play for the product's details and launches the buy flow with request
 * code 1001. onActivityResult matches that code, sets the bought product's flag on the shared
 * packInfoDTO, saves it and closes the screen.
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
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;

import in.qualavel.inspiring.R;
import in.qualavel.inspiring.models.PackInfoDTO;
import in.qualavel.inspiring.util.IabHelper;
import in.qualavel.inspiring.util.IabResult;
import in.qualavel.inspiring.util.Inventory;
import in.qualavel.inspiring.util.PrefUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for Upgrade Screen
 */
public class UpgradeScreen extends Activity implements ServiceConnection {

    /**
     * Purchase flags copied from the stored PackInfoDTO; each holds a fixed word such as "Bonanza"
     * when that pack is owned. They start as empty strings, so the equality checks in onCreate
     * read as not owned when no record is stored. The getters may still return null, which is why
     * every check tests for null first.
     */
    private String bonanza = "", custom = "", nature = "", city = "",
            wildlife = "", watermark = "", ads = "";

    private RelativeLayout rel_back;
    private RelativeLayout rel_p1, rel_p2, rel_p3, rel_p4, rel_p5, rel_p6, rel_p7;
    private Typeface txt_font;
    private Typeface bold_font, medium_font, light_font;
    private TextView txt_p1, txt_p2, txt_p3, txt_p4, txt_p5, txt_p6, txt_p7;
    private TextView txt_head, txt_bonanza, txt_custom_background,
            txt_remove_watermark, txt_remove_ads, txt_background_pack_1,
            txt_background_pack_2, txt_background_pack_3, txt_bon, txt_c_b,
            txt_r_w, txt_r_a, txt_b_p_1, txt_b_p_2, txt_b_p_3;

    /**
     * Helper used only for its setup call and for the inventory query when Play returns no buy
     * intent; the purchase calls themselves go through mService directly.
     */
    private IabHelper mHelper;

    /**
     * Always this activity, which implements ServiceConnection; it is the connection handed to
     * bindService.
     */
    private ServiceConnection mServiceConn;
    /**
     * Remote billing interface. It is null until onServiceConnected runs and becomes null again
     * after onServiceDisconnected, and performPurchase checks it before any remote call.
     */
    private IInAppBillingService mService;

    /**
     * Purchase record shared by onCreate and onActivityResult; onCreate makes it non-null before
     * any purchase can start, so onActivityResult can write flags into it.
     */
    private PackInfoDTO packInfoDTO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.upgrade_screen);

        // PrefUtils is initialised with this context before the stored record is read; the record
        // may be null, which the block below and the later null check both handle.
        PrefUtils.initPreference(UpgradeScreen.this);
        packInfoDTO = PrefUtils.getPackPurchaseInfo();

        if (packInfoDTO != null) {
            bonanza = packInfoDTO.getPREF_BONANZA();
            watermark = packInfoDTO.getPREF_WATERMARK();
            ads = packInfoDTO.getPREF_ADS();
            custom = packInfoDTO.getPREF_CUSTOM();
            nature = packInfoDTO.getPREF_NATURE();
            city = packInfoDTO.getPREF_CITY();
            wildlife = packInfoDTO.getPREF_WILDLIFE();
        }

        mServiceConn = this;
        // The bind uses the Play billing action and is limited to the Play Store package by
        // setPackage. The connection arrives asynchronously, so until onServiceConnected runs a
        // row tap only shows the failure toast in performPurchase.
        Intent serviceIntent = new Intent(
                "com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, mServiceConn, Context.BIND_IMPORTANT);

        txt_font = Typeface.createFromAsset(getAssets(),
                "fonts/fontawesome-webfont.ttf");

        bold_font = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold_0.ttf");
        medium_font = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium_0.ttf");
        light_font = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light_0.ttf");

        txt_head = (TextView) findViewById(R.id.txt_head);
        txt_bonanza = (TextView) findViewById(R.id.txt_bonanza);
        txt_bon = (TextView) findViewById(R.id.txt_bon);
        txt_custom_background = (TextView) findViewById(R.id.txt_custom_background);
        txt_c_b = (TextView) findViewById(R.id.txt_c_b);
        txt_background_pack_1 = (TextView) findViewById(R.id.txt_background_pack_1);
        txt_b_p_1 = (TextView) findViewById(R.id.txt_b_p_1);
        txt_background_pack_2 = (TextView) findViewById(R.id.txt_background_pack_2);
        txt_b_p_2 = (TextView) findViewById(R.id.txt_b_p_2);
        txt_background_pack_3 = (TextView) findViewById(R.id.txt_background_pack_3);
        txt_b_p_3 = (TextView) findViewById(R.id.txt_b_p_3);
        txt_remove_watermark = (TextView) findViewById(R.id.txt_remove_watermark);
        txt_r_w = (TextView) findViewById(R.id.txt_r_w);
        txt_remove_ads = (TextView) findViewById(R.id.txt_remove_ads);
        txt_r_a = (TextView) findViewById(R.id.txt_r_a);
        txt_p1 = (TextView) findViewById(R.id.txt_p1);
        txt_p2 = (TextView) findViewById(R.id.txt_p2);
        txt_p3 = (TextView) findViewById(R.id.txt_p3);
        txt_p4 = (TextView) findViewById(R.id.txt_p4);
        txt_p5 = (TextView) findViewById(R.id.txt_p5);
        txt_p6 = (TextView) findViewById(R.id.txt_p6);
        txt_p7 = (TextView) findViewById(R.id.txt_p7);

        rel_back = (RelativeLayout) findViewById(R.id.rel_back);
        rel_p1 = (RelativeLayout) findViewById(R.id.rel_p1);
        rel_p2 = (RelativeLayout) findViewById(R.id.rel_p2);
        rel_p3 = (RelativeLayout) findViewById(R.id.rel_p3);
        rel_p4 = (RelativeLayout) findViewById(R.id.rel_p4);
        rel_p5 = (RelativeLayout) findViewById(R.id.rel_p5);
        rel_p6 = (RelativeLayout) findViewById(R.id.rel_p6);
        rel_p7 = (RelativeLayout) findViewById(R.id.rel_p7);

        txt_head.setTypeface(bold_font);

        txt_bonanza.setTypeface(medium_font);
        txt_bon.setTypeface(light_font);

        txt_custom_background.setTypeface(medium_font);
        txt_c_b.setTypeface(light_font);
        txt_background_pack_1.setTypeface(medium_font);
        txt_b_p_1.setTypeface(light_font);
        txt_background_pack_2.setTypeface(medium_font);
        txt_b_p_2.setTypeface(light_font);
        txt_background_pack_3.setTypeface(medium_font);
        txt_b_p_3.setTypeface(light_font);

        txt_remove_watermark.setTypeface(medium_font);
        txt_r_w.setTypeface(light_font);
        txt_remove_ads.setTypeface(medium_font);
        txt_r_a.setTypeface(light_font);

        txt_p1.setTypeface(medium_font);
        txt_p2.setTypeface(medium_font);
        txt_p3.setTypeface(medium_font);
        txt_p4.setTypeface(medium_font);
        txt_p5.setTypeface(medium_font);

        txt_p6.setTypeface(medium_font);
        txt_p7.setTypeface(medium_font);

        // Created only after the flags were copied, so an empty record still leaves the flags at
        // their initial values while giving the setters below and onActivityResult an object to
        // write into.
        if (packInfoDTO == null) {
            packInfoDTO = new PackInfoDTO();
        }

        // Owning Bonanza marks all seven rows active and sets every other pack's flag on the
        // in-memory record. Nothing is written to preferences here; the record is saved only when
        // onActivityResult stores it after a purchase.
        if (bonanza != null && bonanza.equals("Bonanza")) {
            txt_p1.setText(getString(R.string.txt_active));
            packInfoDTO.setPREF_NATURE("Nature");
            packInfoDTO.setPREF_WILDLIFE("Wildlife");
            packInfoDTO.setPREF_CITY("City");
            packInfoDTO.setPREF_CUSTOM("Custom");
            packInfoDTO.setPREF_ADS("Ads");
            packInfoDTO.setPREF_WATERMARK("Watermark");

            txt_p2.setText(getString(R.string.txt_active));
            txt_p3.setText(getString(R.string.txt_active));
            txt_p4.setText(getString(R.string.txt_active));
            txt_p5.setText(getString(R.string.txt_active));
            txt_p6.setText(getString(R.string.txt_active));
            txt_p7.setText(getString(R.string.txt_active));
        } else {
            txt_p1.setText(getString(R.string.txt_buy));
            if (custom != null && custom.equals("Custom")) {
                txt_p2.setText(getString(R.string.txt_active));
            } else {
                txt_p2.setText(getString(R.string.txt_buy));
            }

            if (nature != null && nature.equals("Nature")) {
                txt_p3.setText(getString(R.string.txt_active));
            } else {
                txt_p3.setText(getString(R.string.txt_buy));
            }

            if (city != null && city.equals("City")) {
                txt_p4.setText(getString(R.string.txt_active));
            } else {
                txt_p4.setText(getString(R.string.txt_buy));
            }

            if (wildlife != null && wildlife.equals("Wildlife")) {
                txt_p5.setText(getString(R.string.txt_active));
            } else {
                txt_p5.setText(getString(R.string.txt_buy));
            }

            if (watermark != null && watermark.equals("Watermark")) {
                txt_p6.setText(getString(R.string.txt_active));
            } else {
                txt_p6.setText(getString(R.string.txt_buy));
            }

            if (ads != null && ads.equals("Ads")) {
                txt_p7.setText(getString(R.string.txt_active));
            } else {
                txt_p7.setText(getString(R.string.txt_buy));
            }
        }

        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

        // compute your public key and store it in base64EncodedPublicKey
        mHelper = new IabHelper(this, base64EncodedPublicKey);
        // startSetup reports completion through this listener; the result is only tested and
        // nothing further depends on it in this class.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                }
            }
        });

        // Runs after the findViewById calls above, because it registers listeners on the rel_
        // fields they fill.
        bindView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Method to bind view.
     */
    private void bindView() {

        // The back row just closes the activity without saving anything.
        rel_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each row decides from its label alone. If the label still reads the Buy string, the
        // matching product id is purchased; otherwise a toast reports the pack as owned. So the
        // labels set in onCreate are the only ownership check made on a tap.
        rel_p1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (txt_p1.getText().toString().equals(getString(R.string.txt_buy))) {
                    performPurchase("com.bonanza.pack");
                } else {
                    Toast.makeText(UpgradeScreen.this, "Bonanza pack has already been purchased by you", Toast.LENGTH_SHORT).show();
                }
            }
        });

        rel_p2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (txt_p2.getText().toString().equals(getString(R.string.txt_buy))) {
                    performPurchase("com.custom.pack");
                } else {
                    Toast.makeText(UpgradeScreen.this, "Custom Background pack has already been purchased by you", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Row 3 maps to the nature product, row 4 to city and row 5 to wildlife, matching how
        // onCreate set the txt_p3 to txt_p5 labels from the nature, city and wildlife flags.
        rel_p3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (txt_p3.getText().toString().equals(getString(R.string.txt_buy))) {
                    performPurchase("com.nature.pack");
                } else {
                    Toast.makeText(UpgradeScreen.this, "Landscape Theme pack has already been purchased by you", Toast.LENGTH_SHORT).show();
                }
            }
        });

        rel_p4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (txt_p4.getText().toString().equals(getString(R.string.txt_buy))) {
                    performPurchase("com.city.pack");
                } else {
                    Toast.makeText(UpgradeScreen.this, "Cityscape Theme pack has already been purchased by you", Toast.LENGTH_SHORT).show();
                }
            }
        });
        rel_p5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (txt_p5.getText().toString().equals(getString(R.string.txt_buy))) {
                    performPurchase("com.wildlife.pack");
                } else {
                    Toast.makeText(UpgradeScreen.this, "Wildlife Theme pack has already been purchased by you", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Rows 6 and 7 buy the watermark and ads removals and use the same Buy-label test as the
        // packs above.
        rel_p6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (txt_p6.getText().toString().equals(getString(R.string.txt_buy))) {
                    performPurchase("com.remove.watermark");
                } else {
                    Toast.makeText(UpgradeScreen.this, "Remove Watermark pack has already been purchased by you", Toast.LENGTH_SHORT).show();
                }
            }
        });

        rel_p7.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (txt_p7.getText().toString().equals(getString(R.string.txt_buy))) {
                    performPurchase("com.remove.ads");
                } else {
                    Toast.makeText(UpgradeScreen.this, "Remove Ads pack has already been purchased by you", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Converts the raw binder from the Play service into the billing interface; the system
        // calls this on the main thread once bindService connects.
        mService = IInAppBillingService.Stub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        mService = null;
    }

    private void performPurchase(String productId) {
        // mService is null before the connection completes or after a disconnect, so the toast is
        // shown instead of calling the service.
        if (mService == null) {
            Toast.makeText(UpgradeScreen.this,
                    "Failed to connect to Google Play Service", Toast.LENGTH_SHORT)
                    .show();
        } else {
            // getSkuDetails reads product ids from the ITEM_ID_LIST key; exactly one id is sent
            // per tap.
            ArrayList<String> skuList = new ArrayList<String>();
            skuList.add(productId);

            Bundle querySkus = new Bundle();
            querySkus.putStringArrayList(
                    "ITEM_ID_LIST", skuList);

            try {
                // API version 3 with the "inapp" type asks Play for this product's details.
                // RESPONSE_CODE 0 means success; any other code ends the method without a message.
                Bundle skuDetails = mService.getSkuDetails(3, getPackageName(),
                        "inapp", querySkus);

                int response = skuDetails.getInt("RESPONSE_CODE");
                if (response == 0) {
                    ArrayList<String> responseList
                            = skuDetails.getStringArrayList("DETAILS_LIST");

                    // only the first returned product is handled
                    Iterator<String> iterator = responseList.iterator();
                    // An empty DETAILS_LIST, as when Play returns no details for the id, skips the
                    // purchase with no feedback.
                    if (iterator.hasNext()) {
                        String thisResponse = iterator.next();
                        JSONObject object = new JSONObject(thisResponse);
                        // The sku comes from Play's reply rather than the argument, and it is
                        // final so the inventory listener below can read it.
                        final String sku = object.getString("productId");
                        String price = object.getString("price");

                        Log.e("PRICE", price);

                        // getBuyIntent returns a bundle whose BUY_INTENT entry is the
                        // PendingIntent for Play's purchase dialog; the fixed string is passed as
                        // the developer payload argument.
                        Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(),
                                sku, "inapp", "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");


                        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

                        if (pendingIntent != null) {
                            // Request code 1001 is the value onActivityResult matches. The empty
                            // Intent and the three zeros add no fill-in data and no flags.
                            startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
                        } else {
                            // With no PendingIntent, the helper queries the inventory
                            // asynchronously, and the listener checks it for the same sku.
                            mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                                @Override
                                public void onQueryInventoryFinished(IabResult result,
                                                                     Inventory inv) {
                                    if (result.isSuccess()) {
                                        inv.hasPurchase(sku);
                                    }
                                }
                            });
                        }
                    }
                }
            } catch (Exception e) {
                // Any remote, JSON or null failure in the steps above is only printed, so the
                // screen stays as it was.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the buy flow started with 1001 in performPurchase is handled. RESPONSE_CODE falls
        // back to 0 when the extra is absent.
        if (requestCode == 1001) {
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

            // On RESULT_OK the productId in Play's purchase JSON selects the one flag to set. An
            // id not listed here sets no flag, but the record is still saved and the screen
            // closed.
            if (resultCode == RESULT_OK) {
                try {
                    JSONObject jo = new JSONObject(purchaseData);
                    String sku = jo.getString("productId");
                    if (sku.equals("com.bonanza.pack")) {
                        packInfoDTO.setPREF_BONANZA("Bonanza");
                    } else if (sku.equals("com.custom.pack")) {
                        packInfoDTO.setPREF_CUSTOM("Custom");
                    } else if (sku.equals("com.city.pack")) {
                        packInfoDTO.setPREF_CITY("City");
                    } else if (sku.equals("com.nature.pack")) {
                        packInfoDTO.setPREF_NATURE("Nature");
                    } else if (sku.equals("com.wildlife.pack")) {
                        packInfoDTO.setPREF_WILDLIFE("Wildlife");
                    } else if (sku.equals("com.remove.watermark")) {
                        packInfoDTO.setPREF_WATERMARK("Watermark");
                    } else if (sku.equals("com.remove.ads")) {
                        packInfoDTO.setPREF_ADS("Ads");
                    }

                    // PrefUtils is initialised again before the whole record is stored, so any
                    // flags set earlier on this object are saved as well. finish then closes the
                    // screen, and the labels are rebuilt from preferences the next time it is
                    // opened.
                    PrefUtils.initPreference(UpgradeScreen.this);
                    PrefUtils.addPackPurchaseInfo(packInfoDTO);
                    finish();
                } catch (JSONException e) {
                    // A purchase JSON that cannot be parsed leaves preferences unchanged and keeps
                    // the screen open.
                    e.printStackTrace();
                }
            }
        }
    }
}
