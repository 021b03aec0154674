package fr.norsavo.webroxtablethandset;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import fr.norsavo.webroxtablethandset.controls.MyVideoView;
import fr.norsavo.webroxtablethandset.controls.ToggleImage;
import fr.norsavo.webroxtablethandset.controls.TouchImageView;
import fr.norsavo.webroxtablethandset.util.DownloadListener;

import java.io.File;

/**
 * Receives a finished DownloadTask for one page. A result of 0 means success; any other value is
 * failure.
 */
final class DownloadCallback implements DownloadListener {
    private final int kind;
    private final ProgressBar downloadProgress;
    private final ProgressBar videoProgress;
    private final TouchImageView imageView;
    private final File downloadedFile;
    private final Button imageDownloadButton;
    private final Button retryButton;
    private final ToggleImage toggleImage;
    private final ImageButton videoButton;
    private final ImageButton slowButton;
    private final Button videoDownloadButton;
    private final View pageView;
    final MediaButtonListener owner;
    private final ProgressBar videoLoadProgress;

    DownloadCallback(MediaButtonListener owner, int kind,
                     ProgressBar downloadProgress,
                     ProgressBar videoProgress,
                     TouchImageView imageView,
                     File destinationFile,
                     Button imageDownloadButton, Button retryButton,
                     ToggleImage toggleImage,
                     ImageButton videoButton,
                     ImageButton slowButton,
                     Button videoDownloadButton, View pageView,
                     ProgressBar videoLoadProgress) {
        this.owner = owner;
        this.kind = kind;
        this.downloadProgress = downloadProgress;
        this.videoProgress = videoProgress;
        this.imageView = imageView;
        this.downloadedFile = destinationFile;
        this.imageDownloadButton = imageDownloadButton;
        this.retryButton = retryButton;
        this.toggleImage = toggleImage;
        this.videoButton = videoButton;
        this.slowButton = slowButton;
        this.videoDownloadButton = videoDownloadButton;
        this.pageView = pageView;
        this.videoLoadProgress = videoLoadProgress;
    }

    @Override
    public final void onDownloadResult(int result) {
        // Kind 2 is the image kind. The matching progress bar is hidden whatever the result.
        if (kind == 2)
            downloadProgress.setVisibility(View.GONE);
        else
            videoProgress.setVisibility(View.GONE);

        if (result == 0) {
            // The downloaded image is decoded here, then shown with the fullscreen toggle.
            if (kind == 2) {
                Bitmap img = BitmapFactory.decodeFile(downloadedFile
                        .getAbsolutePath());
                imageView.setImageBitmap(img);
                imageView.setVisibility(View.VISIBLE);
                imageDownloadButton.setVisibility(View.GONE);
                retryButton.setVisibility(View.GONE);
                toggleImage.setVisibility(View.VISIBLE);
            } else {
                // Both play buttons are enabled again and the downloaded file plays at once.
                videoButton.setEnabled(true);
                slowButton.setEnabled(true);
                videoDownloadButton.setVisibility(View.GONE);
                VideoPagerAdapter.playVideo(this.owner.page,
                        (MyVideoView) pageView.findViewById(IdResources.videoView),
                        pageView, videoLoadProgress, downloadedFile, null);
            }
        } else {
            // On failure the image download button comes back for a retry. Video buttons are
            // enabled again.
            if (kind == 2) {
                imageDownloadButton.setVisibility(View.VISIBLE);
                retryButton.setVisibility(View.GONE);
            } else {
                videoButton.setEnabled(true);
                slowButton.setEnabled(true);
                videoDownloadButton.setVisibility(View.GONE);
            }
            // The file is deleted so a partial download is not later taken as a cached file.
            try {
                downloadedFile.delete();
            } catch (Exception localException) {
            }
        }
    }
}
