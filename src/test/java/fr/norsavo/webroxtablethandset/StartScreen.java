/*
 * Runs itself through JUnitCore from main, so the single start method executes under the
 * Robolectric runner after MediaServer is started. The test takes the launch intent the package
 * manager reports for the app, builds that activity, optionally clicks a list row, then draws the
 * decor view into a bitmap and writes it as a PNG. Failure traces are printed, and the exit code
 * is 0 only when the run succeeded.
 */
package fr.norsavo.webroxtablethandset;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (not a test): launches the manifest's launcher activity under Robolectric, the way a
 * launcher does, with the media server stand-in running, and saves the screen as
 * target/screen-QUALIFIERS.png. -Dqualifiers=large-land gives the tablet layout; -Dopen=N opens
 * entry N of the list first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {
	public static void main(final String[] args) throws Exception {
		MediaServer.start();
		final org.junit.runner.Result result = JUnitCore.runClasses(StartScreen.class);
		result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		final String qualifiers = System.getProperty("qualifiers", "");
		// An unset property gives the empty string, which also drops the suffix from the file
		// name.
		RuntimeEnvironment.setQualifiers(qualifiers);
		final Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The class is loaded from the launch intent's component name, so whichever activity the
		// manifest marks as launcher is started.
		final Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		if (System.getProperty("open") != null) {
			// The list fragment is in the side panel in the dual-pane layout and in the content
			// view otherwise; both casts assume the launcher is MainActivity.
			final MainActivity.MainFragment list = (MainActivity.MainFragment) ((MainActivity) activity).getSupportFragmentManager()
					.findFragmentById(((MainActivity) activity).dualPane ? IdResources.sidePanel : android.R.id.content);
			final int position = Integer.parseInt(System.getProperty("open"));
			// Clicks by position with no row view, so -Dopen=2 clicks the third entry.
			list.getListView().performItemClick(null, position, position);
			shadowOf(Looper.getMainLooper()).idle();
			// The sleep between two idles gives background work time to post back to the main
			// looper before the capture.
			Thread.sleep(500);
			shadowOf(Looper.getMainLooper()).idle();
		}
		final View root = activity.getWindow().getDecorView();
		final Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// With -Dqualifiers=large-land and -Dopen set the file is
		// target/screen-large-land-open.png; the entry number is not part of the name.
		final File file = new File("target/screen" + (qualifiers.isEmpty() ? "" : "-" + qualifiers) + (System.getProperty("open") == null ? "" : "-open") + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved: " + file.getAbsolutePath() + " (" + activity.getTitle() + ")");
	}
}
