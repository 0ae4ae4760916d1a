package in.qualavel.inspiring.activities;

import static in.qualavel.inspiring.UserTaps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import in.qualavel.inspiring.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void heartTogglesItsOwnPagesQuote() {
        MainActivity main = launch();
        String first = text(page(main), R.id.quotetext_scroll);
        tap(page(main), R.id.fav_image);
        assertEquals(1, liked(first));
        for (int i = 0; i < 3; i++) tap(main.getWindow().getDecorView(), R.id.right_arrow);
        for (int i = 0; i < 3; i++) tap(main.getWindow().getDecorView(), R.id.left_arrow);
        assertEquals(first, text(page(main), R.id.quotetext_scroll));
        assertEquals("red", page(main).findViewById(R.id.fav_image).getTag());
    }
}
