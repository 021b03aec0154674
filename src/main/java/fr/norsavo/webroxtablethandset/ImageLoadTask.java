/*
 * Moves the decoding of an image file onto the UI thread by posting an ImageDecodeTask through the
 * fragment's activity. This task itself only forwards its arguments.
 */
package fr.norsavo.webroxtablethandset;

import android.widget.ProgressBar;

import fr.norsavo.webroxtablethandset.controls.ToggleImage;
import fr.norsavo.webroxtablethandset.controls.TouchImageView;

import java.io.File;

final class ImageLoadTask implements Runnable {
	final VideoPagerAdapter	owner;
	private final File		file;
	private final TouchImageView	imageView;
	private final ProgressBar	progressBar;
	private final ToggleImage	toggle;

	ImageLoadTask(final VideoPagerAdapter owner, final File file, final TouchImageView imageView, final ProgressBar progressBar, final ToggleImage toggle) {
		this.owner = owner;
		this.file = file;
		this.imageView = imageView;
		this.progressBar = progressBar;
		this.toggle = toggle;
	}

	@Override
	public final void run() {
		try {
			// If reaching the activity or posting throws, the exception is swallowed. The image is
			// then never decoded and the spinner stays as it was.
			this.owner.fragment.getSherlockActivity().runOnUiThread(new ImageDecodeTask(this, this.file, this.imageView, this.progressBar, this.toggle));
		} catch (final Exception ex) {
		}
	}
}
