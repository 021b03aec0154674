/*
 * Exercises the settings screen and the other-apps dialog of MainActivity under Robolectric by
 * checking the intents its entries fire. An app is faked as installed by registering a launcher
 * activity for its package in the shadow PackageManager. A click opens a fresh MainActivity, opens
 * the other-apps menu, clicks the dialog view tagged with an entry and returns the activity that
 * click started. Store fallbacks are chosen by changing the shadow manufacturer or installer
 * package between clicks.
 */
package fr.norsavo.webroxtablethandset;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;
import fr.norsavo.webroxtablethandset.util.AppUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

/** The settings screen and the other-apps entries of the options menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAppsTest {
	/**
	 * APP doubles as a dialog entry tag, LITE is its lite package, and PUB is a publisher entry
	 * whose text after the prefix is the Amazon and BlackBerry search term.
	 */
	private static final String	APP	= "fr.norsavo.otherapp", LITE = APP + ".lite", PUB = "pub:Norsavo";

	private static PackageManager pm() {
		return RuntimeEnvironment.getApplication().getPackageManager();
	}

	private static void install(String pkg) {
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		// The activity and a MAIN/LAUNCHER filter are both registered, so the package resolves as
		// installed with a launcher entry.
		shadowOf(pm()).addActivityIfNotPresent(main);
		shadowOf(pm()).addIntentFilterForActivity(main, filter);
	}

	private static Intent click(String tag) {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		shadowOf(main).clickMenuItem(SuperClassActivity.MENU_OTHER_APPS);
		// The entry is found by its view tag in the latest dialog; an unknown tag gives null here
		// and a NullPointerException on performClick.
		ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView().findViewWithTag(tag).performClick();
		// Null if the click started no activity.
		return shadowOf(main).getNextStartedActivity();
	}

	/** The user's clicks on the settings switches are what AppUtils reads. */
	@Test
	public void settingsSwitchesAreWhatAppUtilsReads() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		shadowOf(main).clickMenuItem(SuperClassActivity.MENU_SETTINGS);
		ListView list = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get().getListView();
		// Idling lets the list lay out its rows, so getChildAt below returns views rather than
		// null.
		shadowOf(Looper.getMainLooper()).idle();
		// After one click on each of the first three rows, the assertions expect HD and auto-load
		// images on and cache off.
		for (int i = 0; i < 3; i++) {
			list.performItemClick(list.getChildAt(i), i, i);
		}
		assertTrue(AppUtils.isHdEnabled(main));
		assertFalse(AppUtils.isCacheEnabled(main));
		assertTrue(AppUtils.isAutoLoadImages(main));
	}

	/** An installed app's entry starts its launcher activity. */
	@Test
	public void appEntryLaunchesInstalledApp() {
		install(APP);
		Intent launch = click(APP);
		assertEquals(new ComponentName(APP, APP + ".Main"), launch.getComponent());
		assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));
	}

	/** Without the app its ".lite" edition starts, else its store page opens (Amazon too). */
	@Test
	public void appEntryFallsBackToLiteThenStore() {
		assertEquals("market://details?id=" + LITE, click(APP).getDataString());
		// The manufacturer stays set for the rest of this test, so the install below is also
		// checked with Amazon set.
		ShadowBuild.setManufacturer("Amazon");
		assertEquals("amzn://apps/android?p=" + LITE, click(APP).getDataString());
		install(LITE);
		assertEquals(LITE, click(APP).getComponent().getPackageName());
	}

	/** A "pub:" entry opens the store search of the default market, BlackBerry or Amazon. */
	@Test
	public void publisherEntryOpensStoreSearch() {
		assertEquals("market://search?q=" + PUB, click(PUB).getDataString());
		// An Amazon installer package switches the search to the Amazon scheme, which searches
		// only the text after the prefix.
		pm().setInstallerPackageName(RuntimeEnvironment.getApplication().getPackageName(), "com.amazon.venezia");
		assertEquals("amzn://apps/android?s=Norsavo", click(PUB).getDataString());
		// The installer is still Amazon here, so BlackBerry as manufacturer is expected to take
		// precedence.
		ShadowBuild.setManufacturer("BlackBerry");
		assertEquals("appworld://search/Norsavo", click(PUB).getDataString());
	}
}
