/*
 * Decodes an image file into a bitmap and shows it, hiding the spinner. The toggle is shown only
 * when decoding worked. ImageLoadTask posts this task with runOnUiThread, so the views are changed
 * on the UI thread.
 */
package fr.norsavo.webroxtablethandset;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import fr.norsavo.webroxtablethandset.controls.ToggleImage;
import fr.norsavo.webroxtablethandset.controls.TouchImageView;

import java.io.File;

final class ImageDecodeTask implements Runnable {
	final ImageLoadTask			owner;
	private final File			file;
	private final TouchImageView		imageView;
	private final ProgressBar	progressBar;
	private final ToggleImage	toggle;

	ImageDecodeTask(final ImageLoadTask owner, final File file, final TouchImageView imageView, final ProgressBar progressBar, final ToggleImage toggle) {
		this.owner = owner;
		this.file = file;
		this.imageView = imageView;
		this.progressBar = progressBar;
		this.toggle = toggle;
	}

	@Override
	public final void run() {
		try {
			final Bitmap bitmap = BitmapFactory.decodeFile(this.file.getAbsolutePath());
			this.imageView.setImageBitmap(bitmap);
			this.progressBar.setVisibility(View.GONE);
			this.imageView.setVisibility(View.VISIBLE);
			// A corrupt file decodes to null: it is deleted so that the page offers the download again.
			this.toggle.setVisibility(bitmap == null ? View.GONE : View.VISIBLE);
			if (bitmap == null) {
				this.file.delete();
			}
		} catch (final Throwable e) {
			// Throwable is caught so that an OutOfMemoryError from decoding a large file does not
			// crash the app. ThreadDeath is swallowed without a log or toast, and any failure of
			// the toast itself is ignored.
			if (!(e instanceof ThreadDeath)) {
				e.printStackTrace();
				try {
					Toast.makeText(this.owner.owner.fragment.getActivity(), "OutOfMemory", Toast.LENGTH_SHORT).show();
				} catch (final Exception ex) {
				}
			}
		}
	}
}
