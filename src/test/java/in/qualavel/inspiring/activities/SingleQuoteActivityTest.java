/*
 * Checks SingleQuoteActivity as reached from the favourites list. openFromFavourites likes
 * MainActivity's first quote, opens AllQuotesActivity and taps the first row, saving the quote and
 * author it saw in two fields. One test checks the shown text, the watermark and the heart's like
 * toggle. The other checks that the share sheet's two choices start PreviewScreen with the quote's
 * extras, and Custom1Screen.
 */
package in.qualavel.inspiring.activities;

import static in.qualavel.inspiring.UserTaps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import in.qualavel.inspiring.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Wallpaper.class)
public class SingleQuoteActivityTest {

    /**
     * Set by openFromFavourites from MainActivity's first page; the tests compare
     * SingleQuoteActivity's text and extras against them.
     */
    private String quote, author;

    /** Likes the first quote, opens the favourites and taps the quote's row. */
    private SingleQuoteActivity openFromFavourites() {
        MainActivity main = launch();
        quote = text(page(main), R.id.quotetext_scroll);
        author = text(page(main), R.id.quoteauthor_scroll);
        tap(page(main), R.id.fav_image);
        tap(main.findViewById(R.id.rel_main), R.id.allquotes);
        AllQuotesActivity favourites = follow(main, AllQuotesActivity.class);
        // Row 0 of the favourites list is expected to be the quote just liked.
        tap(((ListView) favourites.findViewById(R.id.list)).getChildAt(0), R.id.rel_1);
        return follow(favourites, SingleQuoteActivity.class);
    }

    @Test
    public void showsTheQuoteAndItsHeartTogglesTheLike() {
        SingleQuoteActivity single = openFromFavourites();
        View screen = single.getWindow().getDecorView();
        assertEquals(quote, text(screen, R.id.quotetext_single));
        // The author is shown with a leading "-", and the Author extra below carries it too.
        assertEquals("-" + author, text(screen, R.id.quoteauthor_single));
        assertTrue(single.findViewById(R.id.img_watermark).isShown());
        assertEquals("red", single.findViewById(R.id.fav_image).getTag());
        tap(screen, R.id.fav_image);
        // The heart's tag names its colour: red while liked and grey after the tap. liked() must
        // then read the stored flag as "0", and as "1" after a second tap.
        assertEquals("grey", single.findViewById(R.id.fav_image).getTag());
        assertEquals("0", liked(quote));
        tap(screen, R.id.fav_image);
        assertEquals("1", liked(quote));
    }

    @Test
    public void shareOpensTheSheetWhoseChoicesOpenPreviewAndCustomise() {
        SingleQuoteActivity single = openFromFavourites();
        tap(single.findViewById(R.id.rel_share), R.id.rel_share);
        tap(sheet().findViewById(R.id.rel1), R.id.rel1);
        Intent preview = shadowOf(single).getNextStartedActivity();
        assertEquals(PreviewScreen.class.getName(), preview.getComponent().getClassName());
        assertEquals(quote, preview.getStringExtra("Quote"));
        assertEquals("-" + author, preview.getStringExtra("Author"));
        assertEquals("default", preview.getStringExtra("Main"));
        // The sheet is opened again before the second choice is tapped.
        tap(single.findViewById(R.id.rel_share), R.id.rel_share);
        tap(sheet().findViewById(R.id.rel2), R.id.rel2);
        assertEquals(Custom1Screen.class.getName(), shadowOf(single).getNextStartedActivity().getComponent().getClassName());
    }
}
