/*
 * Switches an image page between normal and fullscreen layout on every call; unlike the video
 * version, no controller is asked first. The direction is read from the controls layout's
 * visibility, not from the argument. Entering hides the action bar, the controls, the content
 * frame and the tab strip, saves the tabs layout's visibility in its tag and locks paging. Leaving
 * reverses these. Finally the zoomable image view is told the new mode and relaid out.
 */
package fr.norsavo.webroxtablethandset;

import android.support.v4.view.PagerTabStrip;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.actionbarsherlock.app.ActionBar;

import fr.norsavo.webroxtablethandset.controls.FullscreenListener;
import fr.norsavo.webroxtablethandset.controls.LockableViewPager;
import fr.norsavo.webroxtablethandset.controls.TouchImageView;

final class ImageFullscreenToggle implements FullscreenListener {
	final VideoPagerAdapter			owner;
	private final LinearLayout	container;
	private final TabHost		tabHost;
	private final FrameLayout	contentFrame;
	private final PagerTabStrip	tabStrip;
	private final TouchImageView	imageView;

	ImageFullscreenToggle(final VideoPagerAdapter owner, final LinearLayout controlsLayout, final TabHost tabHost, final FrameLayout contentFrame, final PagerTabStrip tabStrip, final TouchImageView imageView) {
		this.owner = owner;
		this.container = controlsLayout;
		this.tabHost = tabHost;
		this.contentFrame = contentFrame;
		this.tabStrip = tabStrip;
		this.imageView = imageView;
	}

	@Override
	public void setFullscreen(final boolean fullscreen) {
		try {
			// If the controls are visible the result is GONE and fullscreen is entered; if they
			// are gone it is VISIBLE and fullscreen is left. Without a controls layout every call
			// leaves fullscreen.
			final int visibility = this.container == null ? View.VISIBLE : this.container.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
			final ActionBar actionBar = this.owner.fragment.getSherlockActivity().getSupportActionBar();

			if (visibility == View.GONE) {
				actionBar.hide();
				this.owner.fragment.getSherlockActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else {
				actionBar.show();
				this.owner.fragment.getSherlockActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				// The tab host is only ever shown here, on leaving; entering fullscreen does not
				// hide it.
				if (this.tabHost != null) {
					this.tabHost.setVisibility(View.VISIBLE);
				}
			}

			if (this.container != null) {
				this.container.setVisibility(visibility);
			}
			if (this.contentFrame != null) {
				this.contentFrame.setVisibility(visibility);
			}
			if (this.tabStrip != null) {
				this.tabStrip.setVisibility(visibility);
			}

			final LinearLayout tabsLayout = (LinearLayout) this.owner.fragment.getSherlockActivity().findViewById(IdResources.tabsLayout);

			if (tabsLayout != null) {
				if (visibility == View.GONE) {
					// keep the previous visibility to restore it when leaving fullscreen
					tabsLayout.setTag(Integer.valueOf(tabsLayout.getVisibility()));
					tabsLayout.setVisibility(visibility);
				} else if (tabsLayout.getTag() != null) {
					// Restores the Integer tag stored when fullscreen was last entered, if it was.
					tabsLayout.setVisibility(((Integer) tabsLayout.getTag()).intValue());
				}
				this.owner.fragment.getSherlockActivity().findViewById(IdResources.sidePanel).setVisibility(visibility);
			} else {
				final ContentFragment contentFragment = (ContentFragment) this.owner.fragment.getSherlockActivity().getSupportFragmentManager().findFragmentById(android.R.id.content);
				if (contentFragment != null) {
					contentFragment.getView().findViewById(IdResources.fragmentPanel).setVisibility(visibility);
				}
			}

			final LockableViewPager pager = (LockableViewPager) this.owner.fragment.getSherlockActivity().findViewById(IdResources.viewPager);
			if (pager != null) {
				pager.setPagingEnabled(visibility != View.GONE);
			}

			// Done last, after the surrounding views have changed visibility, so the relayout
			// works from the final layout.
			if (this.imageView != null) {
				this.imageView.setFullscreenMode(visibility == View.GONE);
				this.imageView.refreshLayout();
			}
		} catch (final Exception e) {
			// Any exception is printed and swallowed, and steps done before it are not undone.
			e.printStackTrace();
		}
	}
}
