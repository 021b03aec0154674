/*
 * Reacts to the end of a DownloadTask started by MediaButtonListener by updating the page's image
 * or video controls. The kind field, compared with the adapter's kindImage, decides which set of
 * views is touched, and any other kind is handled as video. A result of 0 is success: the image is
 * decoded from the destination file and shown, or the video plays from that file through
 * VideoPagerAdapter.playVideo. Any other result restores the buttons and deletes the file.
 */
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

final class DownloadCallback implements DownloadListener {
    /**
     * One of the adapter's kindVideo, kindSlowVideo or kindImage values, taken from the clicked
     * button's tag.
     */
    private final int kind;
    private final ProgressBar imageDownloadProgress;
    private final ProgressBar videoDownloadProgress;
    private final TouchImageView imageView;
    /**
     * Cache file the download fills; deleted again when the download fails.
     */
    private final File downloadedFile;
    private final Button imageDownloadButton;
    private final Button cancelImageButton;
    private final ToggleImage toggleImage;
    private final ImageButton videoButton;
    private final ImageButton slowButton;
    private final Button cancelVideoButton;
    private final View pageView;
    /**
     * Gives access to the adapter, which holds the kind constants and is needed by playVideo.
     */
    final MediaButtonListener owner;
    private final ProgressBar videoProgress;

    DownloadCallback(MediaButtonListener owner, int kind,
                     ProgressBar imageDownloadProgress,
                     ProgressBar videoDownloadProgress,
                     TouchImageView imageView,
                     File destinationFile,
                     Button imageDownloadButton, Button cancelImageButton,
                     ToggleImage toggleImage,
                     ImageButton videoButton,
                     ImageButton slowButton,
                     Button cancelVideoButton, View pageView,
                     ProgressBar videoProgress) {
        this.owner = owner;
        this.kind = kind;
        this.imageDownloadProgress = imageDownloadProgress;
        this.videoDownloadProgress = videoDownloadProgress;
        this.imageView = imageView;
        this.downloadedFile = destinationFile;
        this.imageDownloadButton = imageDownloadButton;
        this.cancelImageButton = cancelImageButton;
        this.toggleImage = toggleImage;
        this.videoButton = videoButton;
        this.slowButton = slowButton;
        this.cancelVideoButton = cancelVideoButton;
        this.pageView = pageView;
        this.videoProgress = videoProgress;
    }

    @Override
    public final void onDownloadResult(int result) {
        // The matching progress bar is hidden whatever the result.
        if (kind == owner.adapter.kindImage)
            imageDownloadProgress.setVisibility(View.GONE);
        else
            videoDownloadProgress.setVisibility(View.GONE);

        if (result == 0) {
            if (kind == owner.adapter.kindImage) {
                // decodeFile loads the whole file at full size and returns null if the file can't
                // be decoded.
                Bitmap img = BitmapFactory.decodeFile(downloadedFile
                        .getAbsolutePath());
                imageView.setImageBitmap(img);
                imageView.setVisibility(View.VISIBLE);
                imageDownloadButton.setVisibility(View.GONE);
                cancelImageButton.setVisibility(View.GONE);
                toggleImage.setVisibility(View.VISIBLE);
            } else {
                // Both play buttons were disabled when the download began, so both are re-enabled
                // whichever speed was requested.
                videoButton.setEnabled(true);
                slowButton.setEnabled(true);
                cancelVideoButton.setVisibility(View.GONE);
                // The video view is looked up inside the page at this point; the file is passed
                // and the url is null, so playVideo takes its file branch and shows no progress
                // bar.
                VideoPagerAdapter.playVideo(this.owner.adapter,
                        (MyVideoView) pageView.findViewById(IdResources.videoView),
                        pageView, videoProgress, downloadedFile, null);
            }
        } else {
            if (kind == owner.adapter.kindImage) {
                imageDownloadButton.setVisibility(View.VISIBLE);
                cancelImageButton.setVisibility(View.GONE);
            } else {
                videoButton.setEnabled(true);
                slowButton.setEnabled(true);
                cancelVideoButton.setVisibility(View.GONE);
            }
            try {
                // Removing the partial file matters because MediaButtonListener treats an existing
                // non-empty file as cached and would try to decode or play it. Any exception from
                // delete is ignored.
                downloadedFile.delete();
            } catch (Exception e) {
            }
        }
    }
}
