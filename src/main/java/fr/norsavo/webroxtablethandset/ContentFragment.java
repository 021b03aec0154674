/*
 * Shows one category's entries in a LockableViewPager, filled by VideoPagerAdapter and opened at
 * the page given to newInstance. The category, start page and list container id are kept in the
 * fragment's arguments, so they are still there when the fragment is re-created. onCreateView
 * reads them, sets the header from MainActivity.CATEGORIES and hooks a PageChangeListener.
 * onActivityCreated then replays a page selection for the opening page. MainActivity.showCategory
 * and showEntry create it through newInstance.
 */
package fr.norsavo.webroxtablethandset;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import fr.norsavo.webroxtablethandset.controls.LockableViewPager;

/**
 * The pager of one category's entries, opened at the chosen entry. In dual pane the list that it
 * keeps in step is the fragment of getMainFragmentId(); 0 means no list.
 */
public class ContentFragment extends SherlockFragment {
	/**
	 * The page the pager opens at, read from the "page" argument in onCreateView.
	 */
	int					currentPage;
	boolean				dualPane;
	VideoPagerAdapter	adapter;

	/**
	 * All three values go into the arguments bundle rather than fields, which is what lets
	 * getCategory and getMainFragmentId answer after re-creation.
	 */
	static ContentFragment newInstance(final int category, final int page, final int mainFragmentId) {
		final Bundle args = new Bundle();
		args.putInt("category", category);
		args.putInt("page", page);
		args.putInt("mainFragmentId", mainFragmentId);
		final ContentFragment fragment = new ContentFragment();
		fragment.setArguments(args);
		return fragment;
	}

	public int getCategory() {
		return getArguments().getInt("category");
	}

	/**
	 * 0 when the handset opened this pager, since showEntry passes 0 there.
	 */
	public int getMainFragmentId() {
		return getArguments().getInt("mainFragmentId");
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.content, container, false);
		// Read from a resource, so its value follows the device configuration the same way
		// MainActivity's does.
		this.dualPane = getResources().getBoolean(R.bool.dualPane);
		this.currentPage = getArguments().getInt("page");
		((TextView) view.findViewById(IdResources.fragmentPanel)).setText(MainActivity.CATEGORIES[getCategory()]);
		this.adapter = new VideoPagerAdapter(this);
		final LockableViewPager pager = (LockableViewPager) view.findViewById(IdResources.viewPager);
		pager.setAdapter(this.adapter);
		// false skips the scroll animation so the pager appears directly at the entry; for
		// example, page 2 opens on the third entry.
		pager.setCurrentItem(this.currentPage, false);
		pager.setOnPageChangeListener(new PageChangeListener(this));
		return view;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The opened entry counts as selected: title or list row.
		new PageChangeListener(this).onPageSelected(this.currentPage);
	}
}
