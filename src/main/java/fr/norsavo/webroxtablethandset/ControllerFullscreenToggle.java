/*
 * Switches a video page between normal and fullscreen layout, but only when the media controller
 * allows it. The direction comes from the current visibility of the controls layout, not from the
 * argument, so each call flips the state. Entering hides the action bar, sets the window
 * fullscreen flag, hides the surrounding views and stores the tabs layout's visibility in its tag.
 * Leaving shows those views again and restores that stored value. Paging in the view pager is
 * locked while fullscreen.
 */
package fr.norsavo.webroxtablethandset;

import android.support.v4.view.PagerTabStrip;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.actionbarsherlock.app.ActionBar;

import fr.norsavo.webroxtablethandset.controls.FullscreenListener;
import fr.norsavo.webroxtablethandset.controls.LockableViewPager;
import fr.norsavo.webroxtablethandset.controls.MyMediaController3;

final class ControllerFullscreenToggle implements FullscreenListener {
	final VideoPagerAdapter	owner;
	private final MyMediaController3	controller;
	private final LinearLayout	container;
	private final TabHost		tabHost;
	private final PagerTabStrip	tabStrip;

	ControllerFullscreenToggle(final VideoPagerAdapter owner, final MyMediaController3 controller, final LinearLayout controlsLayout, final TabHost tabHost, final PagerTabStrip tabStrip) {
		this.owner = owner;
		this.controller = controller;
		this.container = controlsLayout;
		this.tabHost = tabHost;
		this.tabStrip = tabStrip;
	}

	@Override
	public void setFullscreen(final boolean fullscreen) {
		try {
			if (this.controller.canToggleFullscreen()) {
				// If the controls are visible the result is GONE, which enters fullscreen. If they
				// are gone it is VISIBLE, which leaves it. With no controls layout the result is
				// always VISIBLE, so this path can only leave fullscreen.
				final int visibility = this.container == null ? View.VISIBLE : this.container.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
				final ActionBar actionBar = this.owner.fragment.getSherlockActivity().getSupportActionBar();

				if (visibility == View.GONE) {
					actionBar.hide();
					this.owner.fragment.getSherlockActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				} else {
					actionBar.show();
					this.owner.fragment.getSherlockActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}
				if (this.controller != null) {
					this.controller.hide();
				}
				if (this.container != null) {
					this.container.setVisibility(visibility);
				}
				if (this.tabHost != null) {
					this.tabHost.setVisibility(visibility);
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
					// Layouts that have a tabs layout also toggle the side panel; other layouts
					// toggle the content fragment's panel instead.
					this.owner.fragment.getSherlockActivity().findViewById(IdResources.sidePanel).setVisibility(visibility);
				} else {
					final ContentFragment contentFragment = (ContentFragment) this.owner.fragment.getSherlockActivity().getSupportFragmentManager().findFragmentById(android.R.id.content);
					if (contentFragment != null) {
						contentFragment.getView().findViewById(IdResources.fragmentPanel).setVisibility(visibility);
					}
				}

				final LockableViewPager pager = (LockableViewPager) this.owner.fragment.getSherlockActivity().findViewById(IdResources.viewPager);
				if (pager != null) {
					// Swiping is disabled while fullscreen so the gesture cannot move the pager
					// away from this page.
					pager.setPagingEnabled(visibility != View.GONE);
				}
			}
		} catch (final Exception e) {
			// Any exception is printed and swallowed, and views already changed before it stay
			// changed.
			e.printStackTrace();
		}
	}
}
