package com.elmelia.ads.mp;

import android.view.SurfaceHolder;
import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;

/**
 * Test shadow: lets VideoView run its own code (Robolectric's default shadow plays nothing) and
 * creates its surface when it is attached, so the MediaPlayer opens; ShadowMediaPlayer then
 * prepares and completes the media registered with it. Use with @Config(shadows = PlayingVideoView.class).
 */
@Implements(VideoView.class)
public class PlayingVideoView extends ShadowSurfaceView {

	@Implementation
	protected void onAttachedToWindow() {
		SurfaceHolder holder = getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : new ArrayList<>(getFakeSurfaceHolder().getCallbacks())) {
			callback.surfaceCreated(holder);
		}
	}
}
