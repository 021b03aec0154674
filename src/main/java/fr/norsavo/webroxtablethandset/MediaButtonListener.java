/*
 * Handles clicks on a page's play, slow-play and image-download buttons. The button's Integer tag
 * gives the media kind. The content entry for the fragment's category and this page's position
 * gives the source URL, chosen by the HD setting, and AppUtils gives the cache file location. The
 * click then starts a DownloadTask that a DownloadCallback completes, shows a no-connection toast,
 * shows the cached image or loads it on an ImageLoaderTask thread, or plays the video from file or
 * URL through VideoPagerAdapter.playVideo. The view fields come from one inflated page and are
 * handed on to those helpers.
 */
package fr.norsavo.webroxtablethandset;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import fr.norsavo.webroxtablethandset.controls.MyVideoView;
import fr.norsavo.webroxtablethandset.controls.ToggleImage;
import fr.norsavo.webroxtablethandset.controls.TouchImageView;
import fr.norsavo.webroxtablethandset.util.AppUtils;
import fr.norsavo.webroxtablethandset.util.DownloadTask;

import java.io.File;
import java.util.HashMap;

final class MediaButtonListener implements View.OnClickListener {
    /**
     * Index of the entry within the category's list, the same position the adapter built the page
     * for.
     */
    private final int position;
    private final Button downloadImageButton;
    private final ProgressBar imageDownloadProgress;
    private final Button cancelImageButton;
    private final ImageButton playVideoButton;
    private final ImageButton playSlowVideoButton;
    private final ProgressBar videoDownloadProgress;
    private final Button cancelVideoButton;
    private final TouchImageView pictureImage;
    private final ToggleImage fullscreenToggle;
    private final ProgressBar imageLoadProgress;
    private final View videoUI;
    private final ProgressBar videoProgress;
    final VideoPagerAdapter adapter;

    MediaButtonListener(
            VideoPagerAdapter adapter,
            int position, Button downloadImageButton,
            ProgressBar imageDownloadProgress,
            Button cancelImageButton,
            ImageButton playVideoButton,
            ImageButton playSlowVideoButton,
            ProgressBar videoDownloadProgress,
            Button cancelVideoButton,
            TouchImageView pictureImage,
            ToggleImage fullscreenToggle,
            ProgressBar imageLoadProgress, View videoUI,
            ProgressBar videoProgress) {
        this.adapter = adapter;
        this.position = position;
        this.downloadImageButton = downloadImageButton;
        this.imageDownloadProgress = imageDownloadProgress;
        this.cancelImageButton = cancelImageButton;
        this.playVideoButton = playVideoButton;
        this.playSlowVideoButton = playSlowVideoButton;
        this.videoDownloadProgress = videoDownloadProgress;
        this.cancelVideoButton = cancelVideoButton;
        this.pictureImage = pictureImage;
        this.fullscreenToggle = fullscreenToggle;
        this.imageLoadProgress = imageLoadProgress;
        this.videoUI = videoUI;
        this.videoProgress = videoProgress;
    }

    @Override
    public final void onClick(View view) {
        FragmentActivity activity = this.adapter.fragment.getActivity();
        // Connectivity is read once here and used by every branch below.
        boolean isConnected = AppUtils.isNetworkAvailable(activity);
        // ImageButton does not extend Button, so the cast is chosen by type; both kinds of button
        // carry the Integer tags set in instantiateItem, and a null tag would fail on unboxing.
        int mediaKind = (view instanceof Button)
                ? (Integer) ((Button) view).getTag()
                : (Integer) ((ImageButton) view).getTag();
        // A tag that matches none of the three kinds makes the click do nothing.
        if ((mediaKind == adapter.kindVideo) || (mediaKind == adapter.kindSlowVideo) || (mediaKind == adapter.kindImage)) {
            // Content is keyed by the category as a one-based string, so category 0 reads key "1".
            HashMap<String, String> entry = AppUtils.getContent(
                    activity).get(Integer.toString(adapter.fragment.getCategory() + 1)).get(position);
            String storagePath = AppUtils.getStoragePath(activity);
            String source = null;
            String fileName;
            String filePath;
            boolean cacheEnabled;
            // Images use the "image" key whether or not HD is on; only the video keys change.
            if (AppUtils.isHdEnabled(activity)) {
                if (mediaKind == adapter.kindVideo) {
                    source = entry.get("videoHD");
                } else if (mediaKind == adapter.kindSlowVideo) {
                    source = entry.get("videoSlowHD");
                } else if (mediaKind == adapter.kindImage) {
                    source = entry.get("image");
                }
            } else {
                if (mediaKind == adapter.kindVideo) {
                    source = entry.get("video");
                } else if (mediaKind == adapter.kindSlowVideo) {
                    source = entry.get("videoSlow");
                } else if (mediaKind == adapter.kindImage) {
                    source = entry.get("image");
                }
            }
            // The cache file name comes from the source URL through AppUtils.getFileName, and the
            // file sits directly in the storage directory.
            fileName = AppUtils.getFileName(source);
            filePath = storagePath + File.separator + fileName;
            final File destinationFile = new File(filePath);
            cacheEnabled = AppUtils.isCacheEnabled(adapter.fragment.getActivity());
            // An empty file is deleted first so that it counts as missing below; for example, a
            // zero-byte file in storage is downloaded again when caching is on.
            if (destinationFile.exists() && destinationFile.length() == 0L) {
                try {
                    destinationFile.delete();
                } catch (Exception e) {
                }
            }
            // Branches in order: file missing with caching on (download, or toast when offline),
            // file missing and offline (toast), image (cached or streamed), then video from file
            // or URL.
            if (!destinationFile.exists() && cacheEnabled) {
                if (isConnected) {
                    // While downloading, an image shows its progress and cancel button; a video
                    // disables both play buttons.
                    if (mediaKind == adapter.kindImage) {
                        downloadImageButton.setVisibility(View.GONE);
                        imageDownloadProgress.setVisibility(View.VISIBLE);
                        cancelImageButton.setVisibility(View.VISIBLE);
                    } else {
                        playVideoButton.setEnabled(false);
                        playSlowVideoButton.setEnabled(false);
                        videoDownloadProgress.setVisibility(View.VISIBLE);
                        cancelVideoButton.setVisibility(View.VISIBLE);
                    }
                    DownloadTask downloadTask;
                    if (mediaKind == adapter.kindImage) {
                        // The DownloadTask gets the cancel button and progress bar that match the
                        // kind, so it updates only that set.
                        downloadTask = new DownloadTask(activity, adapter.fragment,
                                cancelImageButton, imageDownloadProgress);
                    } else {
                        // Videos report through the video cancel button and download progress bar;
                        // images use the image's.
                        downloadTask = new DownloadTask(activity, adapter.fragment,
                                cancelVideoButton, videoDownloadProgress);
                    }
                    // Every view is handed over because the callback, not this listener, restores
                    // the buttons once the download ends.
                    downloadTask.setDownloadListener(new DownloadCallback(
                            this,
                            mediaKind,
                            imageDownloadProgress,
                            videoDownloadProgress,
                            pictureImage,
                            destinationFile,
                            downloadImageButton,
                            cancelImageButton,
                            fullscreenToggle,
                            playVideoButton,
                            playSlowVideoButton,
                            cancelVideoButton,
                            videoUI,
                            videoProgress));
                    downloadTask.execute(source);
                } else if (!isConnected) {
                    Toast.makeText(activity, StringResources.noConnection, 2000).show();
                }
            } else if (!destinationFile.exists() && !isConnected) {
                Toast.makeText(activity, StringResources.noConnection, 2000).show();
            } else if (mediaKind == adapter.kindImage) {
                // Shows the cached image. If it is missing or decoding fails, the file is deleted
                // and the image is fetched from the source on a thread, without caching.
                boolean imageShown = false;
                try {
                    // With caching off, the file missing and a connection present, control also
                    // reaches this branch, and the image is then streamed without a file.
                    if (destinationFile.exists()) {
                        Bitmap img = BitmapFactory
                                .decodeFile(destinationFile
                                        .getAbsolutePath());
                        pictureImage.setImageBitmap(img);
                        // decodeFile returns null for an undecodable file, which is then removed
                        // so the next click doesn't read it again.
                        imageShown = img != null;
                        if (!imageShown) {
                            destinationFile.delete();
                        }
                    }
                } catch (Exception e) {
                    try {
                        destinationFile.delete();
                    } catch (Exception ignored) {
                    }
                }
                if (imageShown) {
                    downloadImageButton.setVisibility(View.GONE);
                    fullscreenToggle
                            .setVisibility(View.VISIBLE);
                } else {
                    downloadImageButton.setVisibility(View.GONE);
                    imageLoadProgress
                            .setVisibility(View.VISIBLE);
                    try {
                        // The thread gets the same views as this listener; ImageLoaderTask posts
                        // its results back to the UI thread itself.
                        Thread imageLoaderThread = new Thread(
                                new ImageLoaderTask(
                                        this,
                                        source,
                                        imageLoadProgress,
                                        pictureImage,
                                        downloadImageButton,
                                        fullscreenToggle));
                        imageLoaderThread.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if ((destinationFile.exists()) && (destinationFile.length() > 0L)) {
                // A non-empty cached file plays from disk.
                VideoPagerAdapter.playVideo(adapter,
                        (MyVideoView) videoUI.findViewById(IdResources.videoView),
                        videoUI, videoProgress, destinationFile, null);
            } else {
                // Otherwise the video streams from the source URL; this is reached only with
                // caching off and a connection present, and playVideo then shows the progress bar.
                VideoPagerAdapter.playVideo(adapter,
                        (MyVideoView) videoUI.findViewById(IdResources.videoView),
                        videoUI, videoProgress, null, source);
            }
        }
    }
}
