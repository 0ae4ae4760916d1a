/*
 * Tests IabHelper setup and the purchase check it feeds into MainActivity, with Robolectric
 * binding the billing intent either to nothing or to FakeBilling. Callbacks arrive through the
 * main looper, so await and the wait loop idle it while polling a flag or PrefUtils. The signature
 * test signs the BONANZA purchase data with a freshly generated RSA key. MainActivity's own helper
 * must record pack info without Bonanza and keep its watermark visible, while a helper built with
 * the matching public key must list the Bonanza purchase.
 */
package in.qualavel.inspiring.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.android.vending.billing.IInAppBillingService;

import in.qualavel.inspiring.R;
import in.qualavel.inspiring.activities.MainActivity;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class IabHelperTest {
    /**
     * The one purchase FakeBilling reports; its exact bytes are what the test key signs.
     */
    private static final String BONANZA = "{\"productId\":\"com.bonanza.pack\"}";
    private final Application app = RuntimeEnvironment.getApplication();

    /** A billing service written for the test: it reports one purchase, signed by the test's key. */
    private static class FakeBilling extends IInAppBillingService.Stub {
        /**
         * Base64 signature returned alongside BONANZA in the purchase list.
         */
        final String signature;

        FakeBilling(String signature) {
            this.signature = signature;
        }

        /**
         * Returns an empty bundle; these tests need only getPurchases to answer.
         */
        public Bundle getSkuDetails(int v, String pkg, String type, Bundle skus) {
            return new Bundle();
        }

        public Bundle getBuyIntent(int v, String pkg, String sku, String type, String payload) {
            return new Bundle();
        }

        public Bundle getPurchases(int v, String pkg, String type, String token) {
            Bundle b = new Bundle();
            b.putInt("RESPONSE_CODE", 0);
            // Parallel lists: the purchase data at index 0 pairs with the signature at index 0.
            b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(Arrays.asList(BONANZA)));
            b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>(Arrays.asList(signature)));
            return b;
        }
    }

    private void installBilling(String signature) {
        // Binding an intent with this action and package now connects to the given FakeBilling
        // instead of finding no service.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "Billing"), new FakeBilling(signature));
    }

    /** MainActivity's own watermark (the pages hold others of the same id). */
    private static View watermark(MainActivity a) {
        // Only direct children of rel_main are checked, so the watermarks inside the pages are
        // skipped.
        ViewGroup root = (ViewGroup) a.findViewById(R.id.rel_main);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getId() == R.id.img_watermark) {
                return root.getChildAt(i);
            }
        }
        return null;
    }

    private static void await(boolean[] done) throws InterruptedException {
        // Up to 200 rounds of 10 ms each. Every round idles the main looper so callbacks posted
        // there can run, and the test fails if done was never set.
        for (int i = 0; i < 200 && !done[0]; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(done[0]);
    }

    @Test
    public void noBillingServiceMeansSetupFailsOnTheMainThread() throws Exception {
        final boolean[] done = {false};
        new IabHelper(app, "YOUR_BASE64_ENCODED_PUBLIC_KEY").startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                assertFalse(result.isSuccess());
                // The failure must be delivered on the main thread even though no service was
                // found.
                assertTrue(Thread.currentThread() == app.getMainLooper().getThread());
                done[0] = true;
            }
        });
        await(done);

        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // With setup failed, MainActivity's resume must not record any pack info.
        assertNull(PrefUtils.getPackPurchaseInfo());
    }

    @Test
    public void purchaseCountsOnlyWhenItsSignatureMatchesTheKey() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(BONANZA.getBytes());
        // The signature is SHA1withRSA over BONANZA's bytes, Base64-encoded.
        installBilling(Base64.getEncoder().encodeToString(signer.sign()));

        // MainActivity's resume: setup and inventory answer, but its key verifies no purchase.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until MainActivity has written pack info, idling the main looper each round.
        for (int i = 0; i < 200 && PrefUtils.getPackPurchaseInfo() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertNull(PrefUtils.getPackPurchaseInfo().getPREF_BONANZA());
        assertEquals(View.VISIBLE, watermark(a).getVisibility());

        // The same purchase under the key that signed it counts.
        final IabHelper helper = new IabHelper(app, Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
        final boolean[] done = {false};
        helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                assertTrue(result.isSuccess());
                helper.queryInventoryAsync(true, null, new IabHelper.QueryInventoryFinishedListener() {
                    public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                        // Only the product that FakeBilling reports, verified by this key, is in
                        // the inventory.
                        assertTrue(inv.hasPurchase("com.bonanza.pack"));
                        assertFalse(inv.hasPurchase("com.city.pack"));
                        done[0] = true;
                    }
                });
            }
        });
        await(done);
    }
}
