package in.qualavel.inspiring.helpers;

import android.content.Context;

/**
 * Preferences helper; the screens only construct it.
 */
public class TinyDB {

    public TinyDB(Context context) {
    }
}
