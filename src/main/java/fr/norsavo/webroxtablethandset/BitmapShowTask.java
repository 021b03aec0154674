/*
 * Shows an already decoded bitmap in a zoomable image view and reveals its toggle control, as a
 * Runnable whose owner is the ImageLoaderTask that created it.
 */
package fr.norsavo.webroxtablethandset;

import android.graphics.Bitmap;
import android.view.View;

import fr.norsavo.webroxtablethandset.controls.ToggleImage;
import fr.norsavo.webroxtablethandset.controls.TouchImageView;

final class BitmapShowTask implements Runnable {
	final ImageLoaderTask				owner;
	private final Bitmap				bitmap;
	private final TouchImageView		imageView;
	private final ToggleImage			toggle;

	BitmapShowTask(final ImageLoaderTask owner, final Bitmap bitmap, final TouchImageView imageView, final ToggleImage toggle) {
		this.owner = owner;
		this.bitmap = bitmap;
		this.imageView = imageView;
		this.toggle = toggle;
	}

	@Override
	public final void run() {
		// A null bitmap leaves the view, its tag and the toggle untouched, so whatever they showed
		// before stays on screen.
		if (this.bitmap != null) {
			this.imageView.setImageBitmap(this.bitmap);
			this.imageView.setTag("Ok");
			this.imageView.setVisibility(View.VISIBLE);
			this.toggle.setVisibility(View.VISIBLE);
		}
	}
}
