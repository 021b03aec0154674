/*
 * On each click, flips its checked state, swaps to the on or off drawable and tells the
 * FullscreenListener the new state. Both images must be set with setOnImage and setOffImage before
 * the first click or setChecked; an unset id is 0, which clears the image.
 */
package fr.norsavo.webroxtablethandset.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * An image that flips between an on and an off picture on each click and reports the new state to
 * its listener.
 */
public class ToggleImage extends ImageView {
	private int					onImage;
	private int					offImage;
	private boolean				checked;
	private FullscreenListener	listener;

	public ToggleImage(final Context context) {
		super(context);
		init();
	}

	public ToggleImage(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The image changes first and the listener is told after, so the picture already
				// matches when the listener acts.
				setChecked(!ToggleImage.this.checked);
				if (ToggleImage.this.listener != null) {
					ToggleImage.this.listener.setFullscreen(ToggleImage.this.checked);
				}
			}
		});
	}

	public void setOnImage(final int resId) {
		this.onImage = resId;
	}

	public void setOffImage(final int resId) {
		this.offImage = resId;
	}

	/**
	 * Sets the state and shows the matching image.
	 */
	public void setChecked(final boolean checked) {
		// Calling this directly changes the image but does not notify the listener; only a click
		// does.
		this.checked = checked;
		setImageResource(checked ? this.onImage : this.offImage);
	}

	public void setOnToggleListener(final FullscreenListener listener) {
		this.listener = listener;
	}
}
