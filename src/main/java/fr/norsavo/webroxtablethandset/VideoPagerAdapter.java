/*
 * Supplies the ViewPager pages for one ContentFragment, one page per content entry in the
 * fragment's category. instantiateItem inflates a page, fills its title and description, sets up
 * the play buttons and the image and description tabs from the entry's keys, and attaches one
 * MediaButtonListener to the buttons. setupControls then wires the page's video view to a new
 * media controller. playVideo is the path for starting playback: it pauses and swaps out the video
 * view the adapter last held, loads a file or URL, and rewires controls. Each page view is its own
 * key, and setPrimaryItem records the visible one in currentView.
 */
package fr.norsavo.webroxtablethandset;

import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import fr.norsavo.webroxtablethandset.controls.MyMediaController3;
import fr.norsavo.webroxtablethandset.controls.MyVideoView;
import fr.norsavo.webroxtablethandset.controls.TouchBinder;
import fr.norsavo.webroxtablethandset.controls.ToggleImage;
import fr.norsavo.webroxtablethandset.controls.TouchImageView;
import fr.norsavo.webroxtablethandset.util.AppUtils;

import java.io.File;
import java.util.HashMap;

public final class VideoPagerAdapter extends PagerAdapter {
    /**
     * Video view the adapter treats as active: playVideo pauses it, and swaps it out of its layout
     * when another view starts, and PageChangeListener pauses it when the page changes.
     */
    MyVideoView videoView;
    final ContentFragment fragment;
    /**
     * Page passed to the last setPrimaryItem call; null until then, and read by PageChangeListener
     * while scrolling.
     */
    public View currentView;
    MyMediaController3 mediaController;
    final int kindVideo;
    final int kindSlowVideo;
    final int kindImage;

    public VideoPagerAdapter(
            ContentFragment fragment) {
        this.fragment = fragment;
        // MediaButtonListener compares button tags against these kinds, so the values must stay
        // distinct.
        this.kindVideo = 0;
        this.kindSlowVideo = 1;
        this.kindImage = 2;
    }

    /**
     * Builds a new MyMediaController3 on every call, so calling it again after playVideo replaces
     * the controller and listeners set before. A page without a video view is left untouched.
     */
    final void setupControls(View pageView) {
        MyVideoView videoView = (MyVideoView) pageView
                .findViewById(IdResources.videoView);
        LinearLayout controlsLayout = (LinearLayout) pageView
                .findViewById(IdResources.controlsLayout);
        TabHost tabHost = (TabHost) pageView
                .findViewById(IdResources.tabHost);
        FrameLayout videoFrame = (FrameLayout) pageView
                .findViewById(IdResources.videoFrame);
        ProgressBar videoProgress = (ProgressBar) pageView
                .findViewById(IdResources.videoProgress);
        // The tab strip belongs to the activity, not the page, so it is looked up there.
        PagerTabStrip tabStrip = (PagerTabStrip) fragment
                .getSherlockActivity().findViewById(
                        IdResources.pagerTabStrip);
        if (videoView != null) {
            MyMediaController3 controller = new MyMediaController3(
                    this.fragment.getSherlockActivity());
            // The same prepared listener is shared with the error listener and set on the video
            // view after the controller is attached.
            VideoPreparedListener preparedListener = new VideoPreparedListener(
                    this, controller, videoView, videoProgress);
            videoView
                    .setOnErrorListener(new VideoErrorListener(preparedListener, videoProgress));
            controller
                    .setControllerListener(new ControllerFullscreenToggle(
                            this,
                            controller,
                            controlsLayout,
                            tabHost,
                            tabStrip));
            controller.setMediaPlayer(videoView);
            controller.setAnchorView(videoFrame);
            videoView.setMediaController(controller);
            ControllerClickAction touchAction = new ControllerClickAction(
                    this, controller);
            // The TouchBinder is built for its effect on the frame's touches and is not kept here.
            new TouchBinder(videoFrame,
                    touchAction);
            videoView
                    .setOnPreparedListener(preparedListener);
        }
    }

    /**
     * Either file is non-null, or url holds the address to stream; videoView must not be null.
     */
    static void playVideo(VideoPagerAdapter adapter, MyVideoView videoView,
                          View pageView, ProgressBar progressBar, File file, String url) {
        // A different previously held view is stopped and replaced; the same view is only paused
        // before it receives its new source.
        if (adapter.videoView != null) {
            adapter.videoView.pause();
            if (videoView != adapter.videoView) {
                adapter.videoView.stopPlayback();
                ViewGroup parent = (ViewGroup) adapter.videoView.getParent();
                if (parent != null) {
                    int index = 0;
                    // Finds the old view's index in its parent, falling back to 0 if it isn't
                    // found; for example, children [title, video, buttons] give index 1, so the
                    // replacement takes the same slot.
                    while (true) {
                        if (index >= parent.getChildCount()) {
                            index = 0;
                            break;
                        }
                        if (parent.getChildAt(index) == adapter.videoView) {
                            break;
                        }
                        index++;
                    }
                    // Swap the previously playing view for a fresh one at the same position
                    MyVideoView replacement = new MyVideoView(parent.getContext());
                    replacement.setId(adapter.videoView.getId());
                    replacement.setZOrderMediaOverlay(false);
                    replacement.setLayoutParams(adapter.videoView.getLayoutParams());
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
                        replacement.setBackgroundColor(Color.BLACK);
                    }
                    parent.removeView(adapter.videoView);
                    parent.addView(replacement, index);
                }
                // On API 11 and lower the old view is painted black, as each new page's video view
                // is in instantiateItem.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
                    adapter.videoView.setBackgroundColor(Color.BLACK);
                }
            }
        }
        if (file != null) {
            videoView.setVideoPath(file.getAbsolutePath());
            // The tag records the source type as "File" or "URL".
            videoView.setTag("File");
        } else {
            videoView.setVideoURI(Uri.parse(url));
            videoView.setTag("URL");
            // The progress bar is shown only for a streamed URL; a local file shows none here.
            progressBar.setVisibility(View.VISIBLE);
        }
        // Controls are rewired after the source is set.
        adapter.setupControls(pageView);
    }

    @Override
    public final void destroyItem(View container, int position,
                                  Object object) {
        if (object != null) {
            // The page's TouchImageView is recycled before the page leaves the pager.
            View imageView = ((View) object)
                    .findViewById(IdResources.pictureImage);
            if (imageView != null) {
                ((TouchImageView) imageView).recycle();
            }
        }
        ((ViewPager) container)
                .removeView((View) object);
    }

    @Override
    public final void finishUpdate(View container) {
    }

    @Override
    public final int getCount() {
        // Number of entries in the category, found under its one-based number as a string; that
        // key must exist or size is called on null.
        return AppUtils
                .getContent(this.fragment
                        .getSherlockActivity())
                .get(Integer.toString(this.fragment.getCategory() + 1))
                .size();
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        // The "titre" value of the entry at that position, the same text the page shows as its
        // title.
        return AppUtils
                .getContent(this.fragment
                        .getSherlockActivity())
                .get(Integer.toString(this.fragment.getCategory() + 1))
                .get(position).get("titre");
    }

    @Override
    public final Object instantiateItem(View container,
                                        int position) {
        SherlockFragmentActivity activity = this.fragment
                .getSherlockActivity();
        // Inflated with no parent; the pager receives it at the end of this method.
        View videoUI = activity
                .getLayoutInflater().inflate(
                        LayoutResources.videoPage, null);
        MyVideoView videoView = (MyVideoView) videoUI
                .findViewById(IdResources.videoView);
        FrameLayout videoFrame = (FrameLayout) videoUI
                .findViewById(IdResources.videoFrame);

        // On API 11 and lower the video view is painted black.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB)
            videoView.setBackgroundColor(Color.BLACK);

        videoView.setZOrderMediaOverlay(false);
        TextView titleView = (TextView) videoUI
                .findViewById(IdResources.titleText);
        TextView descriptionView = (TextView) videoUI
                .findViewById(IdResources.descriptionText);
        PagerTabStrip tabStrip = (PagerTabStrip) this.fragment
                .getSherlockActivity().findViewById(
                        IdResources.pagerTabStrip);
        final LinearLayout controlsLayout = (LinearLayout) videoUI
                .findViewById(IdResources.controlsLayout);
        final ToggleImage fullscreenToggle = (ToggleImage) videoUI
                .findViewById(IdResources.fullscreenToggle);
        final ProgressBar videoDownloadProgress = (ProgressBar) videoUI
                .findViewById(IdResources.videoDownloadProgress);
        ProgressBar videoProgress = (ProgressBar) videoUI
                .findViewById(IdResources.videoProgress);
        final Button cancelVideoButton = (Button) videoUI
                .findViewById(IdResources.cancelVideoButton);
        final ProgressBar imageDownloadProgress = (ProgressBar) videoUI
                .findViewById(IdResources.imageDownloadProgress);
        final ProgressBar imageLoadProgress = (ProgressBar) videoUI
                .findViewById(IdResources.imageLoadProgress);
        final Button downloadImageButton = (Button) videoUI
                .findViewById(IdResources.downloadImageButton);
        final Button cancelImageButton = (Button) videoUI
                .findViewById(IdResources.cancelImageButton);
        final TouchImageView pictureImage = (TouchImageView) videoUI
                .findViewById(IdResources.pictureImage);
        final LinearLayout videoButtonsLayout = (LinearLayout) videoUI
                .findViewById(IdResources.videoButtonsLayout);
        final ImageButton playVideoButton = (ImageButton) videoUI
                .findViewById(IdResources.playVideoButton);
        final ImageButton playSlowVideoButton = (ImageButton) videoUI
                .findViewById(IdResources.playSlowVideoButton);
        // Categories 0, 1 and 2 get their own play drawables; any other category value uses the
        // fourth set.
        int normalVideoDrawable;
        int slowVideoDrawable;
        if (fragment.getCategory() == 0) {
            normalVideoDrawable = DrawableResources.playVideo1;
            slowVideoDrawable = DrawableResources.playSlowVideo1;
        } else if (fragment.getCategory() == 1) {
            normalVideoDrawable = DrawableResources.playVideo2;
            slowVideoDrawable = DrawableResources.playSlowVideo2;
        } else if (fragment.getCategory() == 2) {
            normalVideoDrawable = DrawableResources.playVideo3;
            slowVideoDrawable = DrawableResources.playSlowVideo3;
        } else {
            normalVideoDrawable = DrawableResources.playVideo4;
            slowVideoDrawable = DrawableResources.playSlowVideo4;
        }
        playVideoButton.setBackgroundResource(normalVideoDrawable);
        playSlowVideoButton.setBackgroundResource(slowVideoDrawable);
        // These tags are read back as Integer by MediaButtonListener to tell the three buttons
        // apart.
        playVideoButton.setTag(kindVideo);
        playSlowVideoButton.setTag(kindSlowVideo);
        downloadImageButton.setTag(kindImage);
        final HashMap<String, String> entry = AppUtils
                .getContent(activity)
                .get(Integer.toString(fragment.getCategory() + 1))
                .get(position);
        // The whole entry map is kept as the page's tag.
        videoUI.setTag(entry);
        String title = entry.get("titre");
        String normalVideo = entry.get("video");
        // Only the emptiness of the slow video and image entries is checked here.
        String slowVideo = entry.get("videoSlow");
        String image = entry.get("image");
        String description = entry.get("description");
        // Same file name rule as MediaButtonListener, so both look at the same cache file.
        String imageFileName = AppUtils
                .getFileName(entry
                        .get("image"));
        titleView.setText(title);
        descriptionView.setText(description);
        final TabHost tabhost = (TabHost) videoUI
                .findViewById(IdResources.tabHost);
        tabhost.setup();
        // One listener serves all three buttons on this page and tells them apart by their tags.
        MediaButtonListener buttonListener = new MediaButtonListener(
                this,
                position,
                downloadImageButton,
                imageDownloadProgress,
                cancelImageButton,
                playVideoButton,
                playSlowVideoButton,
                videoDownloadProgress,
                cancelVideoButton,
                pictureImage, fullscreenToggle,
                imageLoadProgress, videoUI, videoProgress);
        // Without a standard video, the video frame and the button row are removed from the
        // layout, not just hidden.
        if ((normalVideo == null)
                || (normalVideo.length() == 0)) {
            ((ViewGroup) videoFrame.getParent())
                    .removeView(videoFrame);
            ((ViewGroup) videoButtonsLayout.getParent())
                    .removeView(videoButtonsLayout);
        } else {
            playVideoButton
                    .setOnClickListener(buttonListener);
        }
        // With no slow video the slow button is removed; the parent check skips a button that is
        // already detached.
        if ((slowVideo != null)
                && (slowVideo.length() != 0)) {
            playSlowVideoButton
                    .setOnClickListener(buttonListener);
        } else if ((playSlowVideoButton != null)
                && (playSlowVideoButton.getParent() != null)) {
            ((ViewGroup) playSlowVideoButton
                    .getParent())
                    .removeView(playSlowVideoButton);
        }
        if ((image != null)
                && (image.length() > 0)) {
            // The image tab is added only when the entry names an image.
            TabHost.TabSpec imageTabSpec = tabhost
                    .newTabSpec("Image");
            imageTabSpec
                    .setIndicator(
                            null,
                            this.fragment
                                    .getResources()
                                    .getDrawable(
                                            DrawableResources.tabImageIcon));
            imageTabSpec
                    .setContent(IdResources.imageTab);
            tabhost.addTab(imageTabSpec);
            String storagePath = AppUtils
                    .getStoragePath(activity);
            File file = new File(storagePath
                    + File.separator + imageFileName);
            // A non-empty cached file with caching on is loaded by an ImageLoadTask thread while
            // the load progress bar shows; otherwise the download button is offered.
            if (AppUtils
                    .isCacheEnabled(this.fragment
                            .getActivity()) && (file.exists())
                    && (file.length() > 0L)) {
                imageLoadProgress
                        .setVisibility(View.VISIBLE);
                Thread imageLoadThread = new Thread(
                        new ImageLoadTask(this,
                                file, pictureImage,
                                imageLoadProgress,
                                fullscreenToggle));
                imageLoadThread.start();
            } else {
                downloadImageButton
                        .setOnClickListener(buttonListener);
                downloadImageButton
                        .setVisibility(View.VISIBLE);
            }
        } else {
            // Without an image the fullscreen toggle is hidden.
            fullscreenToggle
                    .setVisibility(View.GONE);
        }
        if ((description != null) && (description
                .length() > 0)) {
            TabHost.TabSpec descriptionTabSpec = tabhost
                    .newTabSpec("Description");
            descriptionTabSpec
                    .setIndicator(
                            null,
                            this.fragment
                                    .getResources()
                                    .getDrawable(
                                            DrawableResources.tabDescriptionIcon));
            descriptionTabSpec
                    .setContent(IdResources.descriptionTab);
            tabhost.addTab(descriptionTabSpec);
        }
        // Below API 11 every tab gets fixed padding and a height of 63 pixels.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            int i = 0;
            while (i < tabhost.getTabWidget()
                    .getChildCount()) {
                tabhost.getTabWidget()
                        .getChildAt(i)
                        .setPadding(0, 10, 0, 20);
                tabhost.getTabWidget()
                        .getChildAt(i)
                        .getLayoutParams().height = 63;
                i += 1;
            }
        }
        tabhost.getTabWidget().setDividerDrawable(
                null);
        // Every tab gets the shared background on all API levels.
        int i = 0;
        while (i < tabhost.getTabWidget()
                .getChildCount()) {
            tabhost.getTabWidget()
                    .getChildAt(i)
                    .setBackgroundResource(
                            DrawableResources.tabBackground);
            i += 1;
        }
        // The toggle starts unchecked; ImageFullscreenToggle receives the layout parts and the tab
        // strip that fullscreen mode changes.
        fullscreenToggle
                .setOffImage(DrawableResources.fullscreenOff);
        fullscreenToggle
                .setOnImage(DrawableResources.fullscreenOn);
        fullscreenToggle.setChecked(false);
        fullscreenToggle
                .setOnToggleListener(new ImageFullscreenToggle(
                        this, controlsLayout,
                        tabhost, videoFrame,
                        tabStrip, pictureImage));
        ToggleClickAction action = new ToggleClickAction(
                this, fullscreenToggle);
        // Touches on the picture reach both the toggle's click action and the image view's own
        // touch listener.
        new TouchBinder(pictureImage, action,
                pictureImage.getTouchListener());
        // Auto-loading clicks the download button in code, which runs MediaButtonListener at once;
        // this method makes that button visible only when the image isn't cached.
        if (AppUtils.isAutoLoadImages(this.fragment.getActivity())
                && (downloadImageButton.getVisibility() == View.VISIBLE)) {
            downloadImageButton.performClick();
        }
        // Controls are wired before the page joins the pager, where it is inserted at index 0.
        setupControls(videoUI);
        ((ViewPager) container).addView(
                videoUI, 0);
        // The page view is returned as its own key, which isViewFromObject relies on.
        return videoUI;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Identity check, matching the view returned as the key by instantiateItem.
        return view == object;
    }

    @Override
    public final void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public final Parcelable saveState() {
        // No adapter state is saved, and restoreState ignores what it receives.
        return null;
    }

    @Override
    public final void setPrimaryItem(ViewGroup container, int position, Object object) {
        // A null object clears currentView, which PageChangeListener checks before use.
        this.currentView = (View) object;
        if (this.currentView == null) {
            return;
        }
        View videoFrame = this.currentView.findViewById(IdResources.videoFrame);
        View videoView = this.currentView.findViewById(IdResources.videoView);
        // The frame and the video view are invalidated so both are redrawn for the new primary
        // page.
        if (videoFrame != null) {
            videoFrame.invalidate();
        }
        if (videoView != null) {
            videoView.invalidate();
        }
    }

    @Override
    public final void startUpdate(View container) {
    }

}
