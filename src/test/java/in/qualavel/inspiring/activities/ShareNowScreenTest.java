/*
 * Opens ShareNowScreen with a quote and an author as extras and checks that the quote fills the
 * edit field. It then edits both fields and taps next. The PreviewScreen that starts must have
 * Main set to "default" and must show the edited quote and author, so next passes the current
 * field text rather than the incoming extras.
 */
package in.qualavel.inspiring.activities;

import static in.qualavel.inspiring.UserTaps.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import in.qualavel.inspiring.R;

@RunWith(RobolectricTestRunner.class)
public class ShareNowScreenTest {

    @Test
    public void nextPreviewsTheEditedQuoteOnTheDefaultBackground() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShareNowScreen.class)
                .putExtra("Quote", "Dream big.").putExtra("Author", "Anon");
        ShareNowScreen edit = Robolectric.buildActivity(ShareNowScreen.class, open).setup().get();
        assertEquals("Dream big.", text(edit.getWindow().getDecorView(), R.id.edt_quote));
        ((EditText) edit.findViewById(R.id.edt_quote)).setText("Dream bigger.");
        ((EditText) edit.findViewById(R.id.edt_author)).setText("Me");
        tap(edit.findViewById(R.id.rel_next), R.id.rel_next);
        PreviewScreen preview = follow(edit, PreviewScreen.class);
        assertEquals("default", preview.getIntent().getStringExtra("Main"));
        assertEquals("Dream bigger.", text(preview.getWindow().getDecorView(), R.id.txt_quote));
        assertEquals("Me", text(preview.getWindow().getDecorView(), R.id.txt_author));
    }
}
