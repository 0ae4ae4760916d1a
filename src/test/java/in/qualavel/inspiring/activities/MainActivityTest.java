/*
 * Tests the main quote pager against the shipped quotes database using the UserTaps helpers. The
 * tests cover the page count and shuffle, arrow paging, hearts that write quoteLike, and a
 * database renewal after a stored version change. They also cover the share sheet's two entries
 * with their request codes, hearts refreshed on return from favourites, and the rating prompt on
 * the fifth launch. The Wallpaper shadow lets WallpaperManager load for the share sheet.
 */
package in.qualavel.inspiring.activities;

import static in.qualavel.inspiring.UserTaps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import in.qualavel.inspiring.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Wallpaper.class)
public class MainActivityTest {

    @Test
    public void pagerShowsTheShippedQuotesShuffled() {
        MainActivity main = launch();
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        // 326 shipped quotes repeated 1000 times give the looping pager's count; page() divides by
        // the loop count to turn an item back into a quote index.
        assertEquals(326 * 1000, pager.getAdapter().getCount());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            shown.add(text(page(main), R.id.quotetext_scroll));
            // A few texts ship twice, under two spellings of the author.
            assertTrue(query("SELECT quoteAuth FROM Quotes WHERE quoteVal=?", shown.get(i))
                    .contains(text(page(main), R.id.quoteauthor_scroll)));
            tap(main.findViewById(R.id.rel_main), R.id.right_arrow);
        }
        // The first five pages differ from the first five rows by _id, so the pager does not show
        // table order.
        assertNotEquals(query("SELECT quoteVal FROM Quotes ORDER BY _id LIMIT 5"), shown);
    }

    @Test
    public void arrowsPageForwardAndBackWithTheLeftOneHiddenOnPageZero() {
        MainActivity main = launch();
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        View left = main.findViewById(R.id.left_arrow);
        // The left arrow is hidden on item 0, shown on items 2 and 1, and hidden again back on 0.
        assertEquals(View.INVISIBLE, left.getVisibility());
        tap(main.findViewById(R.id.rel_main), R.id.right_arrow);
        tap(main.findViewById(R.id.rel_main), R.id.right_arrow);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.VISIBLE, left.getVisibility());
        tap(main.findViewById(R.id.rel_main), R.id.left_arrow);
        assertEquals(View.VISIBLE, left.getVisibility());
        tap(main.findViewById(R.id.rel_main), R.id.left_arrow);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.INVISIBLE, left.getVisibility());
    }

    @Test
    public void heartTogglesItsOwnPagesQuoteAndKeepsShowingIt() {
        MainActivity main = launch();
        // page(main) is looked up again on each read because paging can swap the page views.
        String first = text(page(main), R.id.quotetext_scroll);
        assertEquals("grey", page(main).findViewById(R.id.fav_image).getTag());
        tap(page(main), R.id.fav_image);
        assertEquals("1", liked(first));
        // The neighbours are made after this page; away and back, the page draws its own quote's heart.
        for (int i = 0; i < 3; i++) tap(main.findViewById(R.id.rel_main), R.id.right_arrow);
        // Three pages on, the heart is grey because that page's quote is not liked.
        assertEquals("grey", page(main).findViewById(R.id.fav_image).getTag());
        for (int i = 0; i < 3; i++) tap(main.findViewById(R.id.rel_main), R.id.left_arrow);
        assertEquals(first, text(page(main), R.id.quotetext_scroll));
        assertEquals("red", page(main).findViewById(R.id.fav_image).getTag());
        tap(page(main), R.id.fav_image);
        assertEquals("grey", page(main).findViewById(R.id.fav_image).getTag());
        assertEquals("0", liked(first));
    }

    @Test
    public void afterAnUpdateTheDatabaseIsRenewedOnceAndLaterLikesStay() {
        launch();
        // Writing db_ver 5 between launches makes the second launch find a changed stored version;
        // a like made after it must survive the third launch.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("db_ver", 5).commit();
        MainActivity main = launch();
        String quote = text(page(main), R.id.quotetext_scroll);
        tap(page(main), R.id.fav_image);
        launch();
        assertEquals("1", liked(quote));
    }

    @Test
    public void upgradeOpensTheUpgradeScreen() {
        MainActivity main = launch();
        tap(main.findViewById(R.id.rel_main), R.id.upgrade);
        assertEquals(UpgradeScreen.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareNowPreviewsTheQuoteOnScreenEvenPastTheListsEnd() {
        MainActivity main = launch();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(326 + 2, false);
        idle();
        String quote = text(page(main), R.id.quotetext_scroll);
        tap(main.findViewById(R.id.rel_main), R.id.share);
        // rel1 in the sheet must start PreviewScreen for a result with request code 4, the shown
        // quote and author, and "default" as Main.
        tap(sheet().findViewById(R.id.rel1), R.id.rel1);
        IntentForResult preview = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PreviewScreen.class.getName(), preview.intent.getComponent().getClassName());
        assertEquals(4, preview.requestCode);
        assertEquals(quote, preview.intent.getStringExtra("Quote"));
        assertEquals(text(page(main), R.id.quoteauthor_scroll), preview.intent.getStringExtra("Author"));
        assertEquals("default", preview.intent.getStringExtra("Main"));
    }

    @Test
    public void customiseOpensCustom1ScreenWithTheQuote() {
        MainActivity main = launch();
        tap(main.findViewById(R.id.rel_main), R.id.share);
        // rel2 must start Custom1Screen for a result with request code 5, passing the page's
        // quote.
        tap(sheet().findViewById(R.id.rel2), R.id.rel2);
        IntentForResult custom = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Custom1Screen.class.getName(), custom.intent.getComponent().getClassName());
        assertEquals(5, custom.requestCode);
        assertEquals(text(page(main), R.id.quotetext_scroll), custom.intent.getStringExtra("Quote"));
    }

    @Test
    public void backFromFavouritesTheHeartsFollowTheDatabase() throws Exception {
        final MainActivity main = launch();
        tap(page(main), R.id.fav_image);
        tap(main.findViewById(R.id.rel_main), R.id.allquotes);
        // Peek keeps the favourites intent so receiveResult can answer it after follow pops it.
        Intent favourites = shadowOf(main).peekNextStartedActivityForResult().intent;
        AllQuotesActivity list = follow(main, AllQuotesActivity.class);
        tap(((ListView) list.findViewById(R.id.list)).getChildAt(0), R.id.rel_2);
        tap(list.findViewById(R.id.rel_back), R.id.rel_back);
        assertTrue(list.isFinishing());
        // Even a cancelled result must bring the page's heart back to grey, matching the unlike
        // made in the list; waitFor polls because the change shows up later.
        shadowOf(main).receiveResult(favourites, Activity.RESULT_CANCELED, null);
        waitFor(() -> "grey".equals(page(main).findViewById(R.id.fav_image).getTag()));
    }

    @Test
    public void theRatingPromptShowsOnTheFifthLaunch() {
        // Launches one to four show no alert, since stored launch state carries over between
        // launches within a test; the fifth shows the prompt.
        for (int i = 1; i < 5; i++) {
            launch();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
        launch();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
    }
}
