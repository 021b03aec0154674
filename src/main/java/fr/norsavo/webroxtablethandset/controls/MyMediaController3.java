/*
 * Adds a fullscreen image button to the platform media controller and reports each tap to a
 * FullscreenListener as the new fullscreen state. The state flips only while a listener is set, so
 * taps before setControllerListener change nothing. onVideoPrepared marks the video as ready,
 * which canToggleFullscreen then reports; the button's own click handling does not consult it.
 */
package fr.norsavo.webroxtablethandset.controls;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController;

import fr.norsavo.webroxtablethandset.DrawableResources;

/**
 * A media controller with a fullscreen button at its top right. Fullscreen may be toggled once the
 * video is prepared.
 */
public class MyMediaController3 extends MediaController {
	private final ImageButton	fullscreenButton;
	private FullscreenListener	listener;
	private boolean				prepared;
	private boolean				fullscreen;

	public MyMediaController3(final Context context) {
		super(context);
		this.fullscreenButton = new ImageButton(context);
		this.fullscreenButton.setImageResource(DrawableResources.fullscreenOff);
		this.fullscreenButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (MyMediaController3.this.listener != null) {
					// The state is flipped before the call, so the listener receives the new
					// value: true on the first tap, false on the second.
					MyMediaController3.this.fullscreen = !MyMediaController3.this.fullscreen;
					MyMediaController3.this.listener.setFullscreen(MyMediaController3.this.fullscreen);
				}
			}
		});
	}

	public void setControllerListener(final FullscreenListener listener) {
		this.listener = listener;
	}

	public void onVideoPrepared() {
		this.prepared = true;
	}

	public boolean canToggleFullscreen() {
		return this.prepared;
	}

	/**
	 * The controller's own play/pause button.
	 */
	public ImageButton getPlayButton() {
		// Looks up the platform's own "pause" id by name, since it is not exposed as a constant;
		// null until setAnchorView has built the controller views.
		return (ImageButton) findViewById(Resources.getSystem().getIdentifier("pause", "id", "android"));
	}

	@Override
	public void setAnchorView(final View view) {
		// super replaces this layout's children with the controller views, so the button is added
		// again after it.
		super.setAnchorView(view);
		addView(this.fullscreenButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
	}
}
