/*
 * Tests LockPreviewScreen, which takes a pack name in the "Preview" extra and pages through that
 * pack's images with left and right arrows. The first test pages through Wild and presses Buy with
 * no billing service. The second feeds onActivityResult a finished purchase built by
 * UpgradeScreenTest and expects the pack flag stored, MainActivity started and this screen
 * finishing.
 */
package in.qualavel.inspiring.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import in.qualavel.inspiring.R;
import in.qualavel.inspiring.util.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LockPreviewScreenTest {

    private LockPreviewScreen start(String preview) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LockPreviewScreen.class)
                .putExtra("Preview", preview);
        return Robolectric.buildActivity(LockPreviewScreen.class, i).setup().get();
    }

    private static int shownResource(ViewPager pager) {
        // The image is identified by the resource id its drawable was created from, so no pixels
        // are compared.
        View page = pager.getChildAt(pager.getCurrentItem());
        return shadowOf(((ImageView) page.findViewById(R.id.img_cityscape)).getDrawable())
                .getCreatedFromResId();
    }

    @Test
    public void pagesThroughThePackAndBuyNeedsTheService() {
        LockPreviewScreen a = start("Wild");
        ViewPager pager = (ViewPager) a.findViewById(R.id.myviewpager);
        // Wild has 15 pages, starting on wild_1 with the left arrow hidden on page 0.
        assertEquals(15, pager.getAdapter().getCount());
        assertEquals(R.drawable.wild_1, shownResource(pager));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.left_arrow).getVisibility());

        a.findViewById(R.id.right_arrow).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());
        // One right tap moves a single image, to item 1 showing wild_2, and brings back the left
        // arrow.
        assertEquals(R.drawable.wild_2, shownResource(pager));
        assertEquals(View.VISIBLE, a.findViewById(R.id.left_arrow).getVisibility());
        a.findViewById(R.id.left_arrow).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.left_arrow).getVisibility());

        a.findViewById(R.id.rel_next).performClick();
        // Buy (rel_next) without a connected billing service shows this toast instead of a
        // purchase flow.
        assertEquals("Failed to connect to Google Play Service", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void finishedPurchaseUnlocksThePackAndGoesHome() {
        LockPreviewScreen a = start("Nature");
        // Request code 1001 with RESULT_OK and a purchase of "com.nature.pack" must set the Nature
        // flag.
        a.onActivityResult(1001, Activity.RESULT_OK, UpgradeScreenTest.purchase("com.nature.pack"));
        assertEquals("Nature", PrefUtils.getPackPurchaseInfo().getPREF_NATURE());
        assertEquals(MainActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
