/*
 * Shows an interstitial creative full screen and reports the outcome to the rest of the package
 * through a local broadcast. onCreate sets up a black FrameLayout, reads the serialized
 * LVDOAdConfig and asks MraidDataHandler for a view, with this activity as its listener.
 * onAdLoaded adds the view and a close button on top of it. Every exit path goes through either
 * close() or onAdFailedToLoad, and each one broadcasts before it finishes.
 */
package com.elmelia.ads.lw;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.elmelia.ads.lw.mraid.ELMELIAMraidView;
import com.elmelia.ads.lw.mraid.MraidAdListner;
import com.elmelia.ads.lw.mraid.MraidDataHandler;

/**
 * Full screen activity of an Elmelia interstitial. It shows the creative of the LVDOAdConfig
 * extra ("extra_ad_config") with a close button, and reports "Click", "Close" or "Fail" to
 * ElmeliaInterstitial through a local broadcast.
 */
public class LVDOAdActivity extends Activity implements MraidAdListner {

	/**
	 * Any receiver must register for this exact action string; it is package-private so classes in
	 * this package can use it.
	 */
	static final String ACTION = "com.elmelia.ads.lw.BroadcastReceiver";
	private FrameLayout mLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLayout = new FrameLayout(this);
		mLayout.setBackgroundColor(Color.BLACK);
		setContentView(mLayout);
		// A missing extra gives null and takes the failure path; the black content view is already
		// set by then.
		LVDOAdConfig adConfig = (LVDOAdConfig) getIntent().getSerializableExtra("extra_ad_config");
		if (adConfig == null) {
			onAdFailedToLoad("No ad config");
			return;
		}
		// This activity is both the Activity and the listener. The handler calls onAdLoaded or
		// onAdFailedToLoad before requestMraidView returns, so mLayout must already be set.
		new MraidDataHandler(adConfig.getAdHtml(), LVDOAdSize.INTERSTITIAL, true, this, this).requestMraidView();
	}

	@Override
	public void onAdLoaded(ELMELIAMraidView mraidView) {
		// The web view is added first because a FrameLayout draws its children in the order they
		// were added, which puts the close button drawn on top of it.
		mLayout.addView(mraidView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		Button close = new Button(this);
		close.setText("Close");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		mLayout.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
	}

	@Override
	public void onAdFailedToLoad(String message) {
		// The "Fail" broadcast goes out before finish(), so the receiver hears about it while this
		// activity still exists.
		sendMessage("Fail");
		finish();
	}

	@Override
	public void onAdClosed(ELMELIAMraidView mraidView) {
		close();
	}

	@Override
	public void onAdClicked(ELMELIAMraidView mraidView) {
		// A click is only reported; the activity stays open until it is closed.
		sendMessage("Click");
	}

	@Override
	public void onBackPressed() {
		close();
	}

	private void close() {
		sendMessage("Close");
		finish();
	}

	private void sendMessage(String message) {
		// The receiver reads the outcome from the "Message" extra under ACTION.
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION).putExtra("Message", message));
	}
}
