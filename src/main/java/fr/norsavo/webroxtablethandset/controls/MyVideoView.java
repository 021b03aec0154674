/*
 * Keeps a reference to the controller passed to setMediaController so callers can get it back, for
 * example to reach a MyMediaController3.
 */
package fr.norsavo.webroxtablethandset.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * A video view that gives back the media controller it was given.
 */
public class MyVideoView extends VideoView {
	private MediaController	mediaController;

	public MyVideoView(final Context context) {
		super(context);
	}

	public MyVideoView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setMediaController(final MediaController controller) {
		super.setMediaController(controller);
		this.mediaController = controller;
	}

	/**
	 * null until setMediaController is called.
	 */
	public MediaController getMediaController() {
		return this.mediaController;
	}
}
