/*
 * Connects to Google Play's in-app billing service and reports back on the main thread. startSetup
 * binds the service, then stores the binder in mService and marks setup done; queryInventoryAsync
 * asks that service for owned purchases on a worker thread and keeps only those that pass verify
 * against the constructor's key. It then posts an IabResult and the Inventory to the listener.
 * Both paths deliver through mHandler, so listeners run on the main looper.
 */
package in.qualavel.inspiring.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's billing helper: binds Play billing's service the way the screens do and answers
 * setup and inventory queries on the main thread. A purchase counts only when its signature
 * verifies against the public key given to the constructor.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    private final Context mContext;
    private final String mSignatureBase64;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IInAppBillingService mService;
    private boolean mSetupDone = false;
    private boolean mAsyncInProgress = false;

    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public boolean isSetupDone() {
        return mSetupDone;
    }

    public boolean isAsyncInProgress() {
        return mAsyncInProgress;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        // The explicit package is needed because, from Android 5.0, bindService throws for an
        // implicit service intent.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        ServiceConnection conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                // asInterface can return null for a null binder, and setup is then reported as
                // failed.
                mSetupDone = mService != null;
                answerSetup(listener, mSetupDone);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // After a disconnect mService is null, so a later query throws inside its try and
                // is answered with the remote-exception result.
                mService = null;
            }
        };
        // bindService returns false when no service matches; the listener is then told setup
        // failed, and no connection callback will follow.
        if (!mContext.bindService(serviceIntent, conn, Context.BIND_AUTO_CREATE)) {
            answerSetup(listener, false);
        }
    }

    private void answerSetup(final OnIabSetupFinishedListener listener, final boolean ok) {
        // Posting makes the listener run later on the main thread in both cases, including the
        // bind failure answered from inside startSetup.
        mHandler.post(new Runnable() {
            public void run() {
                listener.onIabSetupFinished(ok
                        ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")
                        : new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                        "Billing service unavailable on device."));
            }
        });
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        queryInventoryAsync(true, null, listener);
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        // Set on the calling thread before the worker starts and cleared on the main thread just
        // before the listener runs, so isAsyncInProgress reads true for the whole query.
        mAsyncInProgress = true;
        new Thread(new Runnable() {
            public void run() {
                final Inventory inv = new Inventory();
                IabResult result;
                try {
                    Bundle owned = mService.getPurchases(3, mContext.getPackageName(), "inapp", null);
                    int response = owned.getInt("RESPONSE_CODE");
                    if (response == BILLING_RESPONSE_RESULT_OK) {
                        ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                        ArrayList<String> sigs = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                        // The two lists are parallel: entry i of the signature list signs entry i
                        // of the data list. A purchase that fails verify is left out without a
                        // sign. A missing list or a shorter signature list throws, and the
                        // listener then gets the error result with whatever purchases were added
                        // before the throw.
                        for (int i = 0; i < data.size(); i++) {
                            if (verify(mSignatureBase64, data.get(i), sigs.get(i))) {
                                // The inventory key is the purchase JSON's productId field, and
                                // the whole JSON text is kept as the value.
                                inv.addPurchase(new JSONObject(data.get(i)).getString("productId"), data.get(i));
                            }
                        }
                    }
                    result = new IabResult(response, "Inventory refresh.");
                } catch (Exception e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error refreshing inventory: " + e);
                }
                final IabResult answer = result;
                mHandler.post(new Runnable() {
                    public void run() {
                        mAsyncInProgress = false;
                        listener.onQueryInventoryFinished(answer, inv);
                    }
                });
            }
        }).start();
    }

    /** True only when the signature of the purchase data verifies with the given public key. */
    static boolean verify(String base64PublicKey, String signedData, String signature) {
        // The key is Base64 of an X.509 public key; any decode, key or signature error returns
        // false, so a malformed key makes every purchase fail verification.
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(signedData.getBytes());
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
