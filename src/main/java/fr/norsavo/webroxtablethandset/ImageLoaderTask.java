/*
 * Background Runnable that fetches an image straight from its URL without caching it, then hands
 * the results to the UI thread. The decoded bitmap goes to BitmapShowTask, and whether or not that
 * worked, the finally block posts ImageReadyUpdater to hide the progress bar and settle the retry
 * button. Both are posted with runOnUiThread from this thread, so they run in that order.
 */
package fr.norsavo.webroxtablethandset;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Button;
import android.widget.ProgressBar;

import fr.norsavo.webroxtablethandset.controls.ToggleImage;
import fr.norsavo.webroxtablethandset.controls.TouchImageView;

import java.io.InputStream;
import java.net.URL;

final class ImageLoaderTask implements Runnable {
    private final String url;
    private final ProgressBar progress;
    private final TouchImageView imageView;
    final MediaButtonListener owner;
    private final Button retryButton;
    private final ToggleImage toggleImage;

    ImageLoaderTask(MediaButtonListener owner, String url, ProgressBar progress,
                    TouchImageView imageView, Button retryButton,
                    ToggleImage toggleImage) {
        this.owner = owner;
        this.url = url;
        this.progress = progress;
        this.imageView = imageView;
        this.retryButton = retryButton;
        this.toggleImage = toggleImage;
    }

    @Override
    public final void run() {
        try {
            URL imageURL = new URL(url);
            // The cast expects getContent to yield a stream; any failure here, including a
            // ClassCastException, ends in the catch and is only logged.
            InputStream in = (InputStream) imageURL.getContent();
            // decodeStream returns null for data it can't decode, and that null is still handed to
            // BitmapShowTask.
            final Bitmap img = BitmapFactory.decodeStream(in);
            owner.adapter.fragment.getSherlockActivity().runOnUiThread(
                    new BitmapShowTask(this, img, imageView,
                            toggleImage));
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Exceptions here are swallowed, for example when the fragment no longer has an
            // activity to post to.
            try {
                owner.adapter.fragment
                        .getSherlockActivity().runOnUiThread(
                                new ImageReadyUpdater(this,
                                        progress, imageView,
                                        retryButton));
            } catch (Exception ignored) {
            }
        }
    }
}
