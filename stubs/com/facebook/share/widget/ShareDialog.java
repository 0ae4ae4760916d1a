// Stand-in for the Facebook SDK's ShareDialog: created, never shown.
package com.facebook.share.widget;

import android.app.Activity;

public class ShareDialog {
    public ShareDialog(Activity activity) {
    }
}
