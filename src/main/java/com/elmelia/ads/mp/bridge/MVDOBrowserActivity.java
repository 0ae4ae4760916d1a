/*
 * Builds an in-app browser entirely in code: a window with no title, then a bar at the top holding
 * a stretching title and a square close box, and below it a WebView that takes the rest of the
 * height. Links the page follows keep loading inside this WebView.
 */
package com.elmelia.ads.mp.bridge;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmelia.ads.mp.MVDOConstants;

/**
 * In-app browser for an ad's click-through ("extra_url"): a title bar in the colours and title of
 * MVDOConstants, with a close button, above a WebView.
 */
public class MVDOBrowserActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must be called before setContentView, or the window throws an exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Converts dp to pixels; for example, 40 dp at a density of 2.0 gives 80 px. The result is
		// both the bar height and the side of the close box.
		int barHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				MVDOConstants.CLOSE_BUTTON_SIZE_DP, getResources().getDisplayMetrics());

		LinearLayout bar = new LinearLayout(this);
		bar.setBackgroundColor(MVDOConstants.bgColor);
		TextView title = new TextView(this);
		title.setText(MVDOConstants.titleTxt);
		title.setTextColor(MVDOConstants.txtColor);
		title.setGravity(Gravity.CENTER_VERTICAL);
		title.setPadding(barHeight / 3, 0, 0, 0);
		// With width 0 and weight 1, the title gets whatever width the fixed-size close box
		// leaves.
		bar.addView(title, new LinearLayout.LayoutParams(0, barHeight, 1));
		TextView close = new TextView(this);
		close.setText("X");
		close.setTextColor(MVDOConstants.txtColor);
		close.setGravity(Gravity.CENTER);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bar.addView(close, new LinearLayout.LayoutParams(barHeight, barHeight));

		WebView webView = new WebView(this);
		// Without a client, links would go to an outside browser; a plain WebViewClient keeps them
		// in this view.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra(MVDOConstants.URL_EXTRA));

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(bar);
		// With height 0 and weight 1, the WebView fills all the height below the bar.
		root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
	}
}
