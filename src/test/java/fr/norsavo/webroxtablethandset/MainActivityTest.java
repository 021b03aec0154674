package fr.norsavo.webroxtablethandset;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void startListsFirstCategoryAndChangesCategory() {
		final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		MainActivity.MainFragment list = (MainActivity.MainFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
		final ListView view = list.getListView();
		assertEquals(3, view.getCount());
		assertEquals("Pompes", view.getItemAtPosition(0));
		activity.getSupportActionBar().selectTab(activity.getSupportActionBar().getTabAt(1));
		shadowOf(Looper.getMainLooper()).idle();
		list = (MainActivity.MainFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
		assertEquals(1, list.getCategory());
		assertEquals("Fentes", list.getListView().getItemAtPosition(0));
	}
}
