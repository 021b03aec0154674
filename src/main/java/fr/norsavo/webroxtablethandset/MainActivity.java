/*
 * Sets up category navigation and routes list clicks to the entry pager. The R.bool.dualPane
 * resource picks between a tablet path, where the children of tabsLayout call showCategory, and a
 * handset path, where action bar tabs do. showCategory clears the back stack and puts a fresh
 * MainFragment for the category in place. MainFragment reads its titles from AppUtils.getContent
 * and calls showEntry on a click, which puts a ContentFragment beside or over the list.
 */
package fr.norsavo.webroxtablethandset;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListFragment;

import fr.norsavo.webroxtablethandset.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Launcher. The tablet layout shows the category buttons (tabsLayout), the entry list (sidePanel)
 * and the ContentFragment beside it. The handset chooses the category with action bar tabs, shows
 * the list at android.R.id.content and opens an entry's ContentFragment in its place.
 */
public class MainActivity extends SuperClassActivity {
	/**
	 * Title strings of the four categories; the index is the category number used throughout this
	 * class, one less than the key in AppUtils.getContent.
	 */
	static final int[]	CATEGORIES	= { R.string.category1, R.string.category2, R.string.category3, R.string.category4 };
	boolean				dualPane;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.dualPane = getResources().getBoolean(R.bool.dualPane);
		if (this.dualPane) {
			setContentView(R.layout.main);
			final ViewGroup tabs = (ViewGroup) findViewById(IdResources.tabsLayout);
			// The i-th child is bound to category i, so the layout's children must follow
			// CATEGORIES order and be at most four.
			for (int i = 0; i < tabs.getChildCount(); i++) {
				// A final copy, since the listener cannot capture the changing loop variable.
				final int category = i;
				tabs.getChildAt(i).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						showCategory(category);
					}
				});
			}
			showCategory(0);
		} else {
			final ActionBar bar = getSupportActionBar();
			bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
			final ActionBar.TabListener listener = new ActionBar.TabListener() {
				@Override
				public void onTabSelected(final ActionBar.Tab tab, final FragmentTransaction ft) {
					showCategory(tab.getPosition());
				}

				@Override
				public void onTabUnselected(final ActionBar.Tab tab, final FragmentTransaction ft) {
				}

				@Override
				public void onTabReselected(final ActionBar.Tab tab, final FragmentTransaction ft) {
				}
			};
			for (final int name : CATEGORIES) {
				bar.addTab(bar.newTab().setText(name).setTabListener(listener));
			}
		}
	}

	/**
	 * Lists the category's entries; the tablet also shows its first entry beside the list.
	 */
	final void showCategory(final int category) {
		final FragmentManager fm = getSupportFragmentManager();
		// Emptying the back stack first keeps a handset entry pager from coming back over the new
		// list when Back is pressed.
		fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		final Bundle args = new Bundle();
		args.putInt("category", category);
		final MainFragment list = new MainFragment();
		list.setArguments(args);
		final FragmentTransaction ft = fm.beginTransaction();
		if (this.dualPane) {
			ft.replace(IdResources.sidePanel, list);
			// The tablet opens the category's first entry, page 0, beside the list, with sidePanel
			// as the list to keep in step.
			ft.replace(R.id.contentPanel, ContentFragment.newInstance(category, 0, IdResources.sidePanel));
		} else {
			// The handset has no category header of its own, so the activity title shows the
			// category.
			setTitle(CATEGORIES[category]);
			ft.replace(android.R.id.content, list);
		}
		ft.commit();
	}

	/**
	 * Shows the pager of the category at the entry: beside the list on a tablet, in the list's place
	 * on a handset.
	 */
	final void showEntry(final int category, final int position) {
		final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (this.dualPane) {
			ft.replace(R.id.contentPanel, ContentFragment.newInstance(category, position, IdResources.sidePanel));
		} else {
			// Only the handset adds to the back stack, so Back returns from the pager to the list;
			// on the tablet, entry changes replace in place.
			ft.replace(android.R.id.content, ContentFragment.newInstance(category, position, 0)).addToBackStack(null);
		}
		ft.commit();
	}

	/**
	 * The entry list of one category.
	 */
	public static final class MainFragment extends SherlockListFragment {
		public int getCategory() {
			return getArguments().getInt("category");
		}

		@Override
		public void onActivityCreated(final Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			final ArrayList<String> titles = new ArrayList<String>();
			// Categories are keyed "1" to "4" while this class counts from 0, hence the + 1; for
			// example, category 2 reads key "3".
			for (final HashMap<String, String> entry : AppUtils.getContent(getActivity()).get(Integer.toString(getCategory() + 1))) {
				// Rows follow content order, so a row's position is also that entry's page in the
				// pager.
				titles.add(entry.get("titre"));
			}
			setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_activated_1, titles));
			// Single choice with the activated row layout keeps the checked row highlighted,
			// marking the entry shown in the pager.
			getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		}

		@Override
		public void onListItemClick(final ListView l, final View v, final int position, final long id) {
			// Checks the row before opening, so the list marks the entry right away.
			selectItem(position);
			((MainActivity) getActivity()).showEntry(getCategory(), position);
		}

		public void selectItem(final int position) {
			getListView().setItemChecked(position, true);
		}
	}
}
