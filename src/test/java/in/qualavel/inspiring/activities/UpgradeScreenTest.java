/*
 * Checks UpgradeScreen's seven pack buttons, whose labels read Buy or Active, and how a purchase
 * result reaches PrefUtils. Without a billing service, a tap only shows a failure toast.
 * onActivityResult with request code 1001 and a purchase Intent records the pack only on
 * RESULT_OK. After that, a new screen shows the pack as Active and refuses to sell it again.
 */
package in.qualavel.inspiring.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import in.qualavel.inspiring.R;
import in.qualavel.inspiring.models.PackInfoDTO;
import in.qualavel.inspiring.util.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpgradeScreenTest {
    /**
     * Label views in order, so labels() reads them as one space-separated string such as "Buy Buy
     * Buy Active Buy Buy Buy".
     */
    private static final int[] BUTTONS = {R.id.txt_p1, R.id.txt_p2, R.id.txt_p3, R.id.txt_p4,
            R.id.txt_p5, R.id.txt_p6, R.id.txt_p7};

    private static String labels(Activity a) {
        StringBuilder s = new StringBuilder();
        for (int id : BUTTONS) {
            s.append(((TextView) a.findViewById(id)).getText()).append(' ');
        }
        return s.toString().trim();
    }

    /**
     * Builds the result extras for one product: response code 0, purchase data JSON holding only
     * productId, and a signature string.
     */
    static Intent purchase(String sku) {
        return new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + sku + "\"}")
                .putExtra("INAPP_DATA_SIGNATURE", "sig");
    }

    @Test
    public void buyWithoutBillingServiceSaysSo() {
        UpgradeScreen a = Robolectric.buildActivity(UpgradeScreen.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Buy Buy Buy Buy Buy Buy Buy", labels(a));
        a.findViewById(R.id.rel_p3).performClick();
        assertEquals("Failed to connect to Google Play Service", ShadowToast.getTextOfLatestToast());
        assertNull(PrefUtils.getPackPurchaseInfo());
    }

    @Test
    public void finishedPurchaseSetsAndKeepsTheFlag() {
        UpgradeScreen a = Robolectric.buildActivity(UpgradeScreen.class).setup().get();
        a.onActivityResult(1001, Activity.RESULT_CANCELED, purchase("com.city.pack"));
        assertNull(PrefUtils.getPackPurchaseInfo());

        a.onActivityResult(1001, Activity.RESULT_OK, purchase("com.city.pack"));
        assertTrue(a.isFinishing());
        // com.city.pack is stored as "City" and shows up as the fourth label and as rel_p4 below.
        assertEquals("City", PrefUtils.getPackPurchaseInfo().getPREF_CITY());

        UpgradeScreen b = Robolectric.buildActivity(UpgradeScreen.class).setup().get();
        assertEquals("Buy Buy Buy Active Buy Buy Buy", labels(b));
        b.findViewById(R.id.rel_p4).performClick();
        assertEquals("Cityscape Theme pack has already been purchased by you",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bonanzaShowsEveryPackActive() {
        PackInfoDTO dto = new PackInfoDTO();
        dto.setPREF_BONANZA("Bonanza");
        // Stores a pack with only Bonanza set as owned, which must make all seven labels Active.
        Custom1ScreenTest.own(dto);
        UpgradeScreen a = Robolectric.buildActivity(UpgradeScreen.class).setup().get();
        assertEquals("Active Active Active Active Active Active Active", labels(a));
    }
}
