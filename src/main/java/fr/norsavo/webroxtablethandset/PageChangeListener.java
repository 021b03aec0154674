/*
 * Keeps a content fragment in step with its ViewPager. Selecting a page records it and updates
 * either the activity title in single-pane mode or the list fragment's selection in dual-pane
 * mode. It also pauses the adapter's video view if it is playing. While the pager scrolls, the
 * current page's media controller is hidden.
 */
package fr.norsavo.webroxtablethandset;

import android.support.v4.view.ViewPager;
import android.widget.MediaController;

import fr.norsavo.webroxtablethandset.controls.MyVideoView;

final class PageChangeListener implements ViewPager.OnPageChangeListener {
    final ContentFragment fragment;

    PageChangeListener(ContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPageSelected(int position) {
        // currentPage is zero-based; the title adds one, so position 2 with title "Intro" shows
        // "3. Intro".
        fragment.currentPage = position;
        if (!fragment.dualPane) {
            fragment.getActivity()
                    .setTitle((position + 1) + ". " + fragment.adapter.getPageTitle(position));
        } else if (fragment.getMainFragmentId() != 0) {
            // The list fragment is looked up only for a non-zero id, and its selection changes
            // only when it shows the same category, so another category's list keeps its own
            // selection.
            MainActivity.MainFragment listFragment = (MainActivity.MainFragment)
                    fragment.getFragmentManager()
                            .findFragmentById(
                                    fragment.getMainFragmentId());
            if (listFragment.getCategory() == fragment
                    .getCategory()) {
                listFragment.selectItem(position);
            }
        }
        // videoView is the adapter's shared field, not a view of the newly selected page; pausing
        // it stops playback once its page is swiped away.
        if (fragment.adapter.videoView != null) {
            if (fragment.adapter.videoView
                    .isPlaying()) {
                fragment.adapter.videoView.pause();
            }
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Hides the current page's media controller if it is showing. currentView is set by
        // setPrimaryItem, and stays null while the category has no entries.
        if (fragment.adapter.currentView == null) {
            return;
        }
        MyVideoView videoView = (MyVideoView) fragment.adapter.currentView
                .findViewById(IdResources.videoView);
        if (videoView != null) {
            MediaController controller = videoView.getMediaController();
            if (controller != null) {
                // Both isShowing and isShown are checked, so the controller is hidden if either
                // reports it visible.
                if (controller.isShowing()
                        || controller.isShown()) {
                    controller.hide();
                }
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
