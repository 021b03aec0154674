/*
 * Runs on the UI thread after ImageLoaderTask finishes, hiding the load progress bar and showing
 * the retry button unless the image view's tag reads "Ok".
 */
package fr.norsavo.webroxtablethandset;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import fr.norsavo.webroxtablethandset.controls.TouchImageView;

final class ImageReadyUpdater implements Runnable {
    final ImageLoaderTask loader;
    private final ProgressBar progress;
    private final TouchImageView imageView;
    private final Button retryButton;

    ImageReadyUpdater(ImageLoaderTask loader,
                      ProgressBar progress, TouchImageView imageView,
                      Button retryButton) {
        this.loader = loader;
        this.progress = progress;
        this.imageView = imageView;
        this.retryButton = retryButton;
    }

    @Override
    public final void run() {
        progress
                .setVisibility(View.GONE);
        // A null tag or any value other than "Ok" counts as failure, so the retry button (the
        // page's download button) comes back for another attempt.
        String readyTag = (String) imageView.getTag();
        if ((readyTag == null)
                || (!readyTag.equals("Ok"))) {
            retryButton
                    .setVisibility(View.VISIBLE);
        } else {
            retryButton
                    .setVisibility(View.GONE);
        }
    }
}
