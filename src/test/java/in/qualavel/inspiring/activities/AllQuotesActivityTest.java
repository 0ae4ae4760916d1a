/*
 * Drives the favourites list as a user would: like the quote on the main pager, open the list from
 * the main screen, and compare its row with the page. The row's heart must flip both the icon tag
 * and the stored quoteLike value, and with nothing liked the list is hidden behind an empty-state
 * message.
 */
package in.qualavel.inspiring.activities;

import static in.qualavel.inspiring.UserTaps.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import in.qualavel.inspiring.R;

@RunWith(RobolectricTestRunner.class)
public class AllQuotesActivityTest {

    @Test
    public void listsTheLikedQuotesAndARowsHeartTogglesItsLike() {
        MainActivity main = launch();
        // The quote is read before the like so the row can be matched against it.
        String quote = text(page(main), R.id.quotetext_scroll);
        tap(page(main), R.id.fav_image);
        tap(main.findViewById(R.id.rel_main), R.id.allquotes);
        AllQuotesActivity favourites = follow(main, AllQuotesActivity.class);
        ListView list = (ListView) favourites.findViewById(R.id.list);
        // Exactly one row means only the quote just liked reached the list.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals(quote, text(row, R.id.title));
        assertEquals(text(page(main), R.id.quoteauthor_scroll), text(row, R.id.artist));
        assertEquals("red", row.findViewById(R.id.img_fav).getTag());
        // Each tap on rel_2 flips the heart: grey with quoteLike "0", then red with "1" again.
        tap(row, R.id.rel_2);
        assertEquals("grey", row.findViewById(R.id.img_fav).getTag());
        assertEquals("0", liked(quote));
        tap(row, R.id.rel_2);
        assertEquals("red", row.findViewById(R.id.img_fav).getTag());
        assertEquals("1", liked(quote));
    }

    @Test
    public void withNoFavouritesItSaysNoneWereFound() {
        MainActivity main = launch();
        tap(main.findViewById(R.id.rel_main), R.id.allquotes);
        AllQuotesActivity favourites = follow(main, AllQuotesActivity.class);
        // INVISIBLE, not GONE, is what the screen sets for an empty list.
        assertEquals(View.INVISIBLE, favourites.findViewById(R.id.list).getVisibility());
        assertTrue(favourites.findViewById(R.id.quote_not_found_container).isShown());
        assertEquals("No favourite quotes yet", text(favourites.findViewById(R.id.quote_not_found_container), R.id.txt_1));
    }
}
