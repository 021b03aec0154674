/*
 * Gives every activity that extends it the same options menu: downloads, settings and other apps.
 * onCreateOptionsMenu adds the three items under fixed ids, and onOptionsItemSelected dispatches
 * on those ids. It starts DownloadActivity or SettingsActivity, or opens a dialog of other apps
 * whose entries share one AppLaunchListener.
 */
package fr.norsavo.webroxtablethandset;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * Base of the app's activities. Its options menu opens the downloads screen, the settings and the
 * other-apps entries, whose clicks go to AppLaunchListener.
 */
public class SuperClassActivity extends SherlockFragmentActivity {
	/**
	 * Item ids matched in onOptionsItemSelected; they must stay distinct.
	 */
	static final int	MENU_DOWNLOADS	= 1;
	static final int	MENU_SETTINGS	= 2;
	static final int	MENU_OTHER_APPS	= 3;

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		menu.add(Menu.NONE, MENU_DOWNLOADS, Menu.NONE, R.string.downloads);
		menu.add(Menu.NONE, MENU_SETTINGS, Menu.NONE, R.string.settings);
		menu.add(Menu.NONE, MENU_OTHER_APPS, Menu.NONE, R.string.otherApps);
		// true so the menu is shown.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case MENU_DOWNLOADS:
			startActivity(new Intent(this, DownloadActivity.class));
			return true;
		case MENU_SETTINGS:
			startActivity(new Intent(this, SettingsActivity.class));
			return true;
		case MENU_OTHER_APPS:
			showOtherApps();
			return true;
		default:
			// Any other id goes to the default handling.
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Shows the other-apps entries: each view is tagged with a package name or a "pub:" search term.
	 */
	final void showOtherApps() {
		// Inflated with no parent because the dialog becomes its parent through setView.
		final ViewGroup apps = (ViewGroup) getLayoutInflater().inflate(R.layout.other_apps, null);
		final AppLaunchListener listener = new AppLaunchListener(this);
		for (int i = 0; i < apps.getChildCount(); i++) {
			apps.getChildAt(i).setOnClickListener(listener);
		}
		new AlertDialog.Builder(this).setTitle(R.string.otherApps).setView(apps).show();
	}
}
