/*
 * Robolectric tests of MainActivity's category list on handset and tablet layouts: where the list
 * lives, which entries it shows, and how a category change reaches the list and the content pane.
 * Every action is followed by idling the main looper so fragment transactions run before fragments
 * are looked up again.
 */
package fr.norsavo.webroxtablethandset;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import fr.norsavo.webroxtablethandset.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The launcher lists the entries of a category, and the category can be changed. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/** Handset: the list fills the screen; the action bar tabs change the category. */
	@Test
	public void startListsFirstCategoryAndChangesCategory() {
		final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		MainActivity.MainFragment list = (MainActivity.MainFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
		final ListView view = list.getListView();
		// The first category opens with three entries, "Pompes" first.
		assertEquals(3, view.getCount());
		assertEquals("Pompes", view.getItemAtPosition(0));
		activity.getSupportActionBar().selectTab(activity.getSupportActionBar().getTabAt(1));
		shadowOf(Looper.getMainLooper()).idle();
		list = (MainActivity.MainFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
		// Categories are counted from zero, so tab 1 gives category 1.
		assertEquals(1, list.getCategory());
		assertEquals("Fentes", list.getListView().getItemAtPosition(0));
	}

	/** Tablet: the list sits in sidePanel beside the first entry's pager; tabsLayout changes the category, even to one with no entries. */
	@Test
	@Config(qualifiers = "large-land")
	public void tabletListsBesideContentAndTabsChangeCategory() {
		final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		final ViewGroup tabs = (ViewGroup) activity.findViewById(IdResources.tabsLayout);
		// Child 3 of tabsLayout selects category 3.
		tabs.getChildAt(3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final MainActivity.MainFragment list = (MainActivity.MainFragment) activity.getSupportFragmentManager().findFragmentById(IdResources.sidePanel);
		assertEquals("Montées de genoux", list.getListView().getItemAtPosition(0));
		final ContentFragment content = (ContentFragment) activity.getSupportFragmentManager().findFragmentById(R.id.contentPanel);
		assertEquals(3, content.getCategory());
		// The content pane records sidePanel as the place where its list lives.
		assertEquals(IdResources.sidePanel, content.getMainFragmentId());
		// The first row is checked so that it matches the page the pager shows.
		assertEquals(0, list.getListView().getCheckedItemPosition());
		// Key "3" is category 2, the one child 2 selects. The list is cleared in place and the
		// click below reads the emptied list, so finally must refill it even when an assertion
		// fails.
		final ArrayList<HashMap<String, String>> entries = AppUtils.getContent(activity).get("3");
		final ArrayList<HashMap<String, String>> saved = new ArrayList<HashMap<String, String>>(entries);
		entries.clear();
		try {
			tabs.getChildAt(2).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// An empty category gives a pager with no pages instead of an error.
			assertEquals(0, ((ContentFragment) activity.getSupportFragmentManager().findFragmentById(R.id.contentPanel)).adapter.getCount());
		} finally {
			entries.addAll(saved);
		}
	}
}
