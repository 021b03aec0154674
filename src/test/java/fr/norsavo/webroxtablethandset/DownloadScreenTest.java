/*
 * Robolectric tests of the downloads screen, reached through MainActivity's options menu: choosing
 * a storage folder, downloading missing files from the local media server, and deleting files
 * through a confirm dialog. fill() mounts external storage and copies every file from stubs/media
 * into the storage folder, so the screen opens as downloaded. status() checks the status text and
 * the download button together, because they change as a pair. The Lite shadow changes the package
 * name that ContextImpl reports, which makes the app behave as its ".lite" edition.
 */
package fr.norsavo.webroxtablethandset;

import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.Spinner;
import fr.norsavo.webroxtablethandset.DownloadActivity.DownloadFragment;
import fr.norsavo.webroxtablethandset.util.AppUtils;
import java.io.File;
import java.nio.file.Files;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The downloads screen opened from the options menu. */
@RunWith(RobolectricTestRunner.class)
public class DownloadScreenTest {
	@Implements(className = "android.app.ContextImpl")
	public static class Lite {
		@Implementation
		protected String getPackageName() {
			return "fr.norsavo.webroxtablethandset.lite";
		}
	}

	@BeforeClass
	public static void server() throws Exception {
		// The server is started once for the class; only the download test fetches from it.
		MediaServer.start();
	}

	private static DownloadFragment open() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		shadowOf(main).clickMenuItem(SuperClassActivity.MENU_DOWNLOADS);
		// The menu click only records the intent; the activity is built from that intent and taken
		// through setup by hand.
		DownloadActivity a = Robolectric.buildActivity(DownloadActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return (DownloadFragment) a.getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	private static File fill() throws Exception {
		// The storage folder is considered available only when external storage reads as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(AppUtils.getStoragePath(RuntimeEnvironment.getApplication()));
		for (File file : new File("stubs/media").listFiles()) {
			Files.copy(file.toPath(), new File(dir, file.getName()).toPath());
		}
		return dir;
	}

	private static void status(DownloadFragment f, int text, boolean canDownload) {
		assertEquals(f.getString(text), f.statusText.getText().toString());
		assertEquals(canDownload, f.downloadButton.isEnabled());
	}

	private static void delete(DownloadFragment f, int button) {
		f.getView().findViewById(R.id.deleteButton).performClick();
		// BUTTON_POSITIVE answers yes and BUTTON_NEGATIVE answers no; the idle then runs the
		// deletion and its toast.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A chosen storage is saved with its status, and download is offered when its files are missing; download fetches them. */
	@Test
	public void choosesStorageAndDownloadsMissingFiles() throws Exception {
		fill();
		DownloadFragment f = open();
		status(f, R.string.downloaded, false);
		Spinner spinner = (Spinner) f.getView().findViewById(R.id.storageSpinner);
		int last = spinner.getCount() - 1;
		// The last storage choice is a folder that fill() left empty, so the status turns to not
		// downloaded.
		spinner.setSelection(last);
		shadowOf(Looper.getMainLooper()).idle();
		String storage = AppUtils.getStoragePath(f.getActivity());
		assertEquals(spinner.getItemAtPosition(last), storage);
		status(f, R.string.notDownloaded, true);
		f.downloadButton.performClick();
		ProgressBar progress = (ProgressBar) f.getView().findViewById(R.id.downloadProgress);
		// The download runs off the main thread; this polls up to 5 s until the bar hides.
		for (int i = 0; i < 100 && progress.isShown(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// A value of 100 means every file finished.
		assertEquals(100, progress.getProgress());
		status(f, R.string.downloaded, false);
		assertEquals(new File("stubs/media/c2e2.mp4").length(), new File(storage, "c2e2.mp4").length());
		// HD variants are not part of this download.
		assertFalse(new File(storage, "c2e2_hd.mp4").exists());
	}

	/** Yes deletes every item's files, resets the status, re-enables download and toasts. */
	@Test
	public void deleteConfirmedDeletesFiles() throws Exception {
		File dir = fill();
		DownloadFragment f = open();
		status(f, R.string.downloaded, false);
		delete(f, BUTTON_POSITIVE);
		assertFalse(new File(dir, "c1e1.mp4").exists() || new File(dir, "c2e2.png").exists());
		// Deletion also leaves HD variants alone.
		assertTrue(new File(dir, "c1e1_hd.mp4").exists());
		status(f, R.string.notDownloaded, true);
		assertEquals(f.getString(R.string.deleteDone), ShadowToast.getTextOfLatestToast());
	}

	/** No deletes nothing; yes with the storage unavailable only toasts. */
	@Test
	public void deleteCancelledOrUnavailableKeepsFiles() throws Exception {
		File dir = fill();
		DownloadFragment f = open();
		delete(f, BUTTON_NEGATIVE);
		// Storage is unmounted only after the no, so the yes below finds it unavailable.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		delete(f, BUTTON_POSITIVE);
		assertEquals(f.getString(R.string.storageUnavailable), ShadowToast.getTextOfLatestToast());
		// The same file count as in stubs/media proves that neither answer removed anything.
		assertEquals(dir.list().length, new File("stubs/media").list().length);
		status(f, R.string.downloaded, false);
	}

	/** The ".lite" edition counts and deletes only level "1" items' files. */
	@Test
	@Config(shadows = Lite.class)
	public void liteCountsAndDeletesOnlyLevelOneFiles() throws Exception {
		File dir = fill();
		// With c2e2.png gone, the lite edition still reads as downloaded, so its count ignores
		// that item.
		new File(dir, "c2e2.png").delete();
		DownloadFragment f = open();
		status(f, R.string.downloaded, false);
		delete(f, BUTTON_POSITIVE);
		assertFalse(new File(dir, "c1e1.mp4").exists());
		assertTrue(new File(dir, "c2e2.mp4").exists());
	}
}
