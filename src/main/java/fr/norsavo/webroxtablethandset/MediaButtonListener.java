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
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Handles the play, slow-play and image-download clicks of one page. It picks the source from the
 * HD setting, then uses the cached file, downloads into the cache, or streams.
 */
final class MediaButtonListener implements View.OnClickListener {
    private final int position;
    private final Button downloadImageButton;
    private final ProgressBar pictureProgress;
    private final Button imageRetryButton;
    private final ImageButton playNormalVideoButton;
    private final ImageButton playSlowVideoButton;
    private final ProgressBar qualityProgress;
    private final Button downloadVideoButton;
    private final TouchImageView pictureImage;
    private final ToggleImage fullScreenButton;
    private final ProgressBar imageProgress;
    private final View videoUI;
    private final ProgressBar videoProgress;
    final VideoPagerAdapter page;

    MediaButtonListener(
            VideoPagerAdapter page,
            int position, Button downloadImageButton,
            ProgressBar pictureProgress,
            Button imageRetryButton,
            ImageButton playNormalVideoButton,
            ImageButton playSlowVideoButton,
            ProgressBar qualityProgress,
            Button downloadVideoButton,
            TouchImageView pictureImage,
            ToggleImage fullScreenButton,
            ProgressBar imageProgress, View videoUI,
            ProgressBar videoProgress) {
        this.page = page;
        this.position = position;
        this.downloadImageButton = downloadImageButton;
        this.pictureProgress = pictureProgress;
        this.imageRetryButton = imageRetryButton;
        this.playNormalVideoButton = playNormalVideoButton;
        this.playSlowVideoButton = playSlowVideoButton;
        this.qualityProgress = qualityProgress;
        this.downloadVideoButton = downloadVideoButton;
        this.pictureImage = pictureImage;
        this.fullScreenButton = fullScreenButton;
        this.imageProgress = imageProgress;
        this.videoUI = videoUI;
        this.videoProgress = videoProgress;
    }

    @Override
    public final void onClick(View localView) {
        FragmentActivity localActivity = this.page.fragment.getActivity();
        Boolean isConnected = AppUtils.isNetworkAvailable(localActivity);
        // The tag must be an Integer kind, and the view a Button or ImageButton, or the cast
        // throws.
        int localMediaKind = (localView instanceof Button)
                ? (Integer) ((Button) localView).getTag()
                : (Integer) ((ImageButton) localView).getTag();
        // Tags other than the three kinds are ignored.
        if ((localMediaKind == page.kindVideo) || (localMediaKind == page.kindSlowVideo) || (localMediaKind == page.kindImage)) {
            HashMap entry = (HashMap) ((ArrayList) AppUtils.getContent(
                    localActivity).get(Integer.toString(page.fragment.getCategory() + 1))).get(position);
            String str1 = AppUtils.getStoragePath(localActivity);
            String source = null;
            String str3;
            String filename;
            Boolean isAvailable;
            // With HD on, videos use the "videoHD" and "videoSlowHD" keys. Images use "image"
            // either way.
            if (AppUtils.isHdEnabled(localActivity)) {
                if (localMediaKind == page.kindVideo) {
                    source = (String) entry.get("videoHD");
                } else if (localMediaKind == page.kindSlowVideo) {
                    source = (String) entry.get("videoSlowHD");
                } else if (localMediaKind == page.kindImage) {
                    source = (String) entry.get("image");
                }
            } else {
                if (localMediaKind == page.kindVideo) {
                    source = (String) entry.get("video");
                } else if (localMediaKind == page.kindSlowVideo) {
                    source = (String) entry.get("videoSlow");
                } else if (localMediaKind == page.kindImage) {
                    source = (String) entry.get("image");
                }
            }
            // Cache path is the storage path plus the source's file name.
            str3 = AppUtils.getFileName(source);
            filename = str1 + File.separator + str3;
            final File destinationFile = new File(filename);
            isAvailable = AppUtils.isCacheEnabled(page.fragment.getActivity());
            // A zero-length file is deleted so it counts as missing and is downloaded again.
            if (destinationFile.exists() && destinationFile.length() == 0L) {
                try {
                    destinationFile.delete();
                } catch (Exception e) {
                }
            }
            // Downloads only when the file is missing and caching is on. Offline, only a toast is
            // shown.
            if (!destinationFile.exists() && isAvailable.booleanValue()) {
                if (isConnected.booleanValue()) {
                    // While downloading, an image shows its progress and retry button; a video
                    // disables both play buttons.
                    if (localMediaKind == page.kindImage) {
                        downloadImageButton.setVisibility(View.GONE);
                        pictureProgress.setVisibility(View.VISIBLE);
                        imageRetryButton.setVisibility(View.VISIBLE);
                    } else {
                        playNormalVideoButton.setEnabled(false);
                        playSlowVideoButton.setEnabled(false);
                        qualityProgress.setVisibility(View.VISIBLE);
                        downloadVideoButton.setVisibility(View.VISIBLE);
                    }
                    DownloadTask downloadTask;
                    if (localMediaKind == page.kindImage) {
                        downloadTask = new DownloadTask(localActivity, page.fragment,
                                imageRetryButton, pictureProgress);
                    } else {
                        // Videos report through the video download button and the quality progress
                        // bar; images use the retry button and picture progress.
                        downloadTask = new DownloadTask(localActivity, page.fragment,
                                downloadVideoButton, qualityProgress);
                    }
                    downloadTask.setDownloadListener(new DownloadCallback(
                            this,
                            localMediaKind,
                            pictureProgress,
                            qualityProgress,
                            pictureImage,
                            destinationFile,
                            downloadImageButton,
                            imageRetryButton,
                            fullScreenButton,
                            playNormalVideoButton,
                            playSlowVideoButton,
                            downloadVideoButton,
                            videoUI,
                            videoProgress));
                    downloadTask.execute(new String[]{source});
                } else if (!isConnected.booleanValue()) {
                    Toast.makeText(localActivity, StringResources.noConnection, 2000).show();
                }
            } else if (!destinationFile.exists() && !isConnected.booleanValue()) {
                // Caching is off, no file exists and there is no connection, so nothing can be
                // streamed.
                Toast.makeText(localActivity, StringResources.noConnection, 2000).show();
            } else if (localMediaKind == page.kindImage) {
                // Shows the cached image. If it is missing or decoding fails, the file is deleted
                // and the image is fetched from the source on a thread, without caching.
                boolean bool = false;
                try {
                    if (destinationFile.exists()) {
                        Bitmap img = BitmapFactory
                                .decodeFile(destinationFile
                                        .getAbsolutePath());
                        pictureImage.setImageBitmap(img);
                        bool = img != null;
                        if (!bool) {
                            destinationFile.delete();
                        }
                    }
                } catch (Exception localException) {
                    try {
                        destinationFile.delete();
                    } catch (Exception localException3) {
                    }
                }
                if (bool != false) {
                    downloadImageButton.setVisibility(View.GONE);
                    fullScreenButton
                            .setVisibility(View.VISIBLE);
                } else {
                    downloadImageButton.setVisibility(View.GONE);
                    imageProgress
                            .setVisibility(View.VISIBLE);
                    try {
                        Thread task = new Thread(
                                new ImageLoaderTask(
                                        this,
                                        source,
                                        imageProgress,
                                        pictureImage,
                                        downloadImageButton,
                                        fullScreenButton));
                        task.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if ((destinationFile.exists()) && (destinationFile.length() > 0L)) {
                // A non-empty local file plays from disk.
                VideoPagerAdapter.playVideo(page,
                        (MyVideoView) videoUI.findViewById(IdResources.videoView),
                        videoUI, videoProgress, destinationFile, null);
            } else {
                // Otherwise the source URL is streamed.
                VideoPagerAdapter.playVideo(page,
                        (MyVideoView) videoUI.findViewById(IdResources.videoView),
                        videoUI, videoProgress, null, source);
            }
        }
    }
}
