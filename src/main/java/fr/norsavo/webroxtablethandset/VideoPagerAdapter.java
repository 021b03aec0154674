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
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds one pager page per content entry of the fragment's category. videoView holds the single
 * video that is tracked as playing.
 */
public final class VideoPagerAdapter extends PagerAdapter {
    MyVideoView videoView;
    final ContentFragment fragment;
    public View currentView;
    MyMediaController3 mediaController;
    final int kindVideo;
    final int kindSlowVideo;
    final int kindImage;

    public VideoPagerAdapter(
            ContentFragment paramMainFragment) {
        this.fragment = paramMainFragment;
        // MediaButtonListener compares button tags against these kinds, so the values must stay
        // distinct. DownloadCallback tests the image kind as the literal 2.
        this.kindVideo = 0;
        this.kindSlowVideo = 1;
        this.kindImage = 2;
    }

    /**
     * Wires the controller, error, touch and prepared listeners to the page's video view. Pages
     * without a video view are left as they are. It runs again on every playVideo call.
     */
    final void setupControls(View paramView) {
        MyVideoView videoView = (MyVideoView) paramView
                .findViewById(IdResources.videoView);
        LinearLayout localLinearLayout = (LinearLayout) paramView
                .findViewById(IdResources.controlsLayout);
        TabHost tabHost = (TabHost) paramView
                .findViewById(IdResources.tabHost);
        FrameLayout videoFrame = (FrameLayout) paramView
                .findViewById(IdResources.videoFrame);
        ProgressBar progressBar2 = (ProgressBar) paramView
                .findViewById(IdResources.videoProgress);
        // The tab strip belongs to the activity, not the page, so it is looked up there.
        PagerTabStrip tabStrip = (PagerTabStrip) fragment
                .getSherlockActivity().findViewById(
                        IdResources.pagerTabStrip);
        if (videoView != null) {
            MyMediaController3 local8 = new MyMediaController3(
                    this.fragment.getSherlockActivity());
            VideoPreparedListener preparedListener = new VideoPreparedListener(
                    this, local8, videoView, progressBar2);
            videoView
                    .setOnErrorListener(new VideoErrorListener(preparedListener, progressBar2));
            local8
                    .setControllerListener(new ControllerFullscreenToggle(
                            this,
                            local8,
                            localLinearLayout,
                            tabHost,
                            tabStrip));
            local8.setMediaPlayer(videoView);
            local8.setAnchorView(videoFrame);
            videoView.setMediaController(local8);
            ControllerClickAction localTouchAction = new ControllerClickAction(
                    this, local8);
            new TouchBinder(videoFrame,
                    localTouchAction);
            videoView
                    .setOnPreparedListener(preparedListener);
        }
    }

    /**
     * Plays on the given page from a local file when file is non-null, otherwise from url. Another
     * video view still held by the adapter is paused, stopped and replaced in its parent by a new
     * empty view.
     */
    static void playVideo(VideoPagerAdapter adapter, MyVideoView videoView,
                          View pageView, ProgressBar progressBar, File file, String url) {
        if (adapter.videoView != null) {
            adapter.videoView.pause();
            if (videoView != adapter.videoView) {
                adapter.videoView.stopPlayback();
                ViewGroup parent = (ViewGroup) adapter.videoView.getParent();
                if (parent != null) {
                    // If the old view is not among the parent's children, index falls back to 0
                    // and the replacement goes first.
                    int index = 0;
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
                    // Same id, so later findViewById(videoView) calls on that page find the
                    // replacement.
                    replacement.setId(adapter.videoView.getId());
                    replacement.setZOrderMediaOverlay(false);
                    replacement.setLayoutParams(adapter.videoView.getLayoutParams());
                    // Same black background that instantiateItem gives video views on API 11 and
                    // below.
                    if (Build.VERSION.SDK_INT <= 11) {
                        replacement.setBackgroundColor(Color.BLACK);
                    }
                    parent.removeView(adapter.videoView);
                    parent.addView(replacement, index);
                }
                if (Build.VERSION.SDK_INT <= 11) {
                    adapter.videoView.setBackgroundColor(Color.BLACK);
                }
            }
        }
        // The tag records the source kind. Only streaming shows the progress bar.
        if (file != null) {
            videoView.setVideoPath(file.getAbsolutePath());
            videoView.setTag("File");
        } else {
            videoView.setVideoURI(Uri.parse(url));
            videoView.setTag("URL");
            progressBar.setVisibility(View.VISIBLE);
        }
        // Rewires a fresh controller and listeners for the view that now has a source.
        adapter.setupControls(pageView);
    }

    @Override
    public final void destroyItem(View viewGroup, int i,
                                  Object o) {
        // Recycles the page image before the view leaves the pager. Pages without an image view
        // skip this.
        if (o != null) {
            View imageView = ((View) o)
                    .findViewById(IdResources.pictureImage);
            if (imageView != null) {
                ((TouchImageView) imageView).recycle();
            }
        }
        ((ViewPager) viewGroup)
                .removeView((View) o);
    }

    @Override
    public final void finishUpdate(View viewGroup) {
    }

    /**
     * Content lists use one-based category strings as keys; category 0 reads key "1". A missing
     * key makes this throw.
     */
    @Override
    public final int getCount() {
        return ((ArrayList) AppUtils
                .getContent(this.fragment
                        .getSherlockActivity())
                .get(Integer.toString(this.fragment.getCategory() + 1)))
                .size();
    }

    @Override
    public final CharSequence getPageTitle(int i) {
        return (String) ((HashMap) ((ArrayList) AppUtils
                .getContent(this.fragment
                        .getSherlockActivity())
                .get(Integer.toString(this.fragment.getCategory() + 1)))
                .get(i)).get("titre");
    }

    /**
     * Inflates the page for the entry at position and adds it at index 0 of the pager. The
     * returned view is also the page key (see isViewFromObject).
     */
    @Override
    public final Object instantiateItem(View container,
                                        int position) {
        com.google.android.a.a.u localU = new com.google.android.a.a.u();
        localU.a();
        Long.toString(localU.b());
        SherlockFragmentActivity localSherlockFragmentActivity = this.fragment
                .getSherlockActivity();
        Long.toString(localU.b());
        View videoUI = localSherlockFragmentActivity
                .getLayoutInflater().inflate(
                        LayoutResources.videoPage, (ViewGroup) null);
        Long.toString(localU.b());
        videoUI.findViewById(IdResources.pageContent);
        MyVideoView videoView = (MyVideoView) videoUI
                .findViewById(IdResources.videoView);
        FrameLayout videoVideoLayout = (FrameLayout) videoUI
                .findViewById(IdResources.videoFrame);

        if (Build.VERSION.SDK_INT <= 11)
            videoView.setBackgroundColor(Color.BLACK);

        videoView.setZOrderMediaOverlay(false);
        TextView titleView = (TextView) videoUI
                .findViewById(IdResources.titleText);
        TextView descpriptionView = (TextView) videoUI
                .findViewById(IdResources.descriptionText);
        PagerTabStrip videoPagerTabStrip = (PagerTabStrip) this.fragment
                .getSherlockActivity().findViewById(
                        IdResources.pagerTabStrip);
        final LinearLayout controlsLayout = (LinearLayout) videoUI
                .findViewById(IdResources.controlsLayout);
        final ToggleImage fullScreenButton = (ToggleImage) videoUI
                .findViewById(IdResources.fullscreenToggle);
        final ProgressBar qualityProgress = (ProgressBar) videoUI
                .findViewById(IdResources.videoDownloadProgress);
        ProgressBar videoProgress = (ProgressBar) videoUI
                .findViewById(IdResources.videoProgress);
        final Button downloadVideoButton = (Button) videoUI
                .findViewById(IdResources.cancelVideoButton);
        final ProgressBar pictureProgress = (ProgressBar) videoUI
                .findViewById(IdResources.imageDownloadProgress);
        final ProgressBar imageProgress = (ProgressBar) videoUI
                .findViewById(IdResources.imageLoadProgress);
        final Button downloadImageButton = (Button) videoUI
                .findViewById(IdResources.downloadImageButton);
        final Button imageRetryButton = (Button) videoUI
                .findViewById(IdResources.cancelImageButton);
        final TouchImageView pictureImage = (TouchImageView) videoUI
                .findViewById(IdResources.pictureImage);
        final LinearLayout videoControlsLayout = (LinearLayout) videoUI
                .findViewById(IdResources.videoButtonsLayout);
        final ImageButton playNormalVideoButton = (ImageButton) videoUI
                .findViewById(IdResources.playVideoButton);
        final ImageButton playSlowVideoButton = (ImageButton) videoUI
                .findViewById(IdResources.playSlowVideoButton);
        // Categories 0, 1 and 2 have their own play icons; every other category uses the fourth
        // set.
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
        playNormalVideoButton.setBackgroundResource(normalVideoDrawable);
        playSlowVideoButton.setBackgroundResource(slowVideoDrawable);
        // MediaButtonListener reads these tags to pick the media kind.
        playNormalVideoButton.setTag(kindVideo);
        playSlowVideoButton.setTag(kindSlowVideo);
        downloadImageButton.setTag(kindImage);
        final HashMap entry = (HashMap) ((ArrayList) AppUtils
                .getContent(localSherlockFragmentActivity)
                .get(Integer.toString(fragment.getCategory() + 1)))
                .get(position);
        // The page view carries its content entry.
        videoUI.setTag(entry);
        entry.get("position");
        String title = (String) entry.get("titre");
        String normalVideo = (String) entry.get("video");
        // Despite their names, these hold the "videoSlow" and "image" entries. Only their
        // emptiness is checked here.
        String normalVideoSizeString = (String) entry.get("videoSlow");
        String imageSize = (String) entry.get("image");
        String description = (String) entry.get("description");
        String imageFileName = AppUtils
                .getFileName((String) entry
                        .get("image"));
        titleView.setText(title);
        descpriptionView.setText(description);
        final TabHost tabhost = (TabHost) videoUI
                .findViewById(IdResources.tabHost);
        tabhost.setup();
        MediaButtonListener buttonListener = new MediaButtonListener(
                this,
                position,
                downloadImageButton,
                pictureProgress,
                imageRetryButton,
                playNormalVideoButton,
                playSlowVideoButton,
                qualityProgress,
                downloadVideoButton,
                pictureImage, fullScreenButton,
                imageProgress, videoUI, videoProgress);
        // No normal video: the video frame and its buttons are taken out of the layout instead of
        // being wired.
        if ((normalVideo == null)
                || (normalVideo.length() == 0)) {
            ((ViewGroup) videoVideoLayout.getParent())
                    .removeView(videoVideoLayout);
            ((ViewGroup) videoControlsLayout.getParent())
                    .removeView(videoControlsLayout);
        } else {
            playNormalVideoButton
                    .setOnClickListener(buttonListener);
        }
        // The slow button is only wired when the entry has a slow video; otherwise it is removed
        // if it still has a parent.
        if ((normalVideoSizeString != null)
                && (normalVideoSizeString.length() != 0)) {
            playSlowVideoButton
                    .setOnClickListener(buttonListener);
        } else if ((playSlowVideoButton != null)
                && (playSlowVideoButton.getParent() != null)) {
            ((ViewGroup) playSlowVideoButton
                    .getParent())
                    .removeView(playSlowVideoButton);
        }
        // The image tab exists only when the entry has an image; otherwise the fullscreen toggle
        // is hidden.
        if ((imageSize != null)
                && (imageSize.length() > 0)) {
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
            String localActivity = AppUtils
                    .getStoragePath(localSherlockFragmentActivity);
            File file = new File(localActivity
                    + File.separator + imageFileName);
            // A cached image is used only when caching is on and the file is non-empty. It loads
            // on a background thread; otherwise the download button is offered.
            if ((Boolean
                    .valueOf(
                            AppUtils
                                    .isCacheEnabled(this.fragment
                                            .getActivity())))
                    .booleanValue() && (file.exists())
                    && (file.length() > 0L)) {
                imageProgress
                        .setVisibility(View.VISIBLE);
                Thread imageLoadTask = new Thread(
                        new ImageLoadTask(this,
                                file, pictureImage,
                                imageProgress,
                                fullScreenButton));
                imageLoadTask.start();
            } else {
                downloadImageButton
                        .setOnClickListener(buttonListener);
                downloadImageButton
                        .setVisibility(View.VISIBLE);
            }
        } else {
            fullScreenButton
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
        // Below API 11, tabs get fixed padding and a height of 63 px.
        if (Build.VERSION.SDK_INT < 11) {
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
        // The divider is removed and every tab gets the same background.
        tabhost.getTabWidget().setDividerDrawable(
                null);
        int i = 0;
        while (i < tabhost.getTabWidget()
                .getChildCount()) {
            tabhost.getTabWidget()
                    .getChildAt(i)
                    .setBackgroundResource(
                            DrawableResources.tabBackground);
            i += 1;
        }
        fullScreenButton
                .setOffImage(DrawableResources.fullscreenOff);
        fullScreenButton
                .setOnImage(DrawableResources.fullscreenOn);
        fullScreenButton.setChecked(false);
        fullScreenButton
                .setOnToggleListener(new ImageFullscreenToggle(
                        this, controlsLayout,
                        tabhost, videoVideoLayout,
                        videoPagerTabStrip, pictureImage));
        ToggleClickAction action = new ToggleClickAction(
                this, fullScreenButton);
        new TouchBinder(pictureImage, action,
                pictureImage.getTouchListener());
        // Auto-load presses the download button only while it is visible, that is, when the image
        // was not loaded from the cache.
        if ((AppUtils.isAutoLoadImages(this.fragment.getActivity()) == true)
                && (downloadImageButton.getVisibility() == View.VISIBLE)) {
            downloadImageButton.performClick();
        }
        // Runs after the video frame may have been removed, so a page without video is skipped
        // there.
        setupControls(videoUI);
        Long.toString(localU.b());
        ((ViewPager) container).addView(
                videoUI, 0);
        return videoUI;
    }

    @Override
    public final boolean isViewFromObject(View paramView, Object paramObject) {
        // Each page is identified by its own view.
        return paramView == paramObject;
    }

    @Override
    public final void restoreState(Parcelable paramParcelable, ClassLoader paramClassLoader) {
    }

    /**
     * No pager state is saved; pages are rebuilt from the content on restore.
     */
    @Override
    public final Parcelable saveState() {
        return null;
    }

    @Override
    public final void setPrimaryItem(ViewGroup viewGroup, int i, Object o) {
        // PageChangeListener reads currentView. The video frame and view of the newly shown page
        // are invalidated so they redraw.
        this.currentView = (View) o;
        if (this.currentView == null) {
            return;
        }
        View localView1 = this.currentView.findViewById(IdResources.videoFrame);
        View localView2 = this.currentView.findViewById(IdResources.videoView);
        if (localView1 != null) {
            localView1.invalidate();
        }
        if (localView2 != null) {
            localView2.invalidate();
        }
    }

    @Override
    public final void startUpdate(View paramView) {
    }

}
