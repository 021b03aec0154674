/*
 * Robolectric tests of video playback and image loading on entry pages, opened from the handset
 * list and backed by the local media server. Downloads and decoding run off the main thread, so
 * await() polls a condition for up to 5 s and idles the main looper so results are delivered.
 * offline() clears the active network for one click only, then checks the no-connection toast.
 * stored() resolves files under whatever storage path the app currently uses, and pref() commits
 * synchronously so a setting applies before the next click.
 */
package fr.norsavo.webroxtablethandset;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import fr.norsavo.webroxtablethandset.controls.MyVideoView;
import fr.norsavo.webroxtablethandset.util.AppUtils;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

/** Playing a video and showing an entry's image, driven from the handset launcher. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {
	/**
	 * This is set by open() and used by page() to search the current activity's views.
	 */
	private MainActivity act;
	private final Context app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void server() throws Exception {
		MediaServer.start();
	}

	/** Bytes that are no image decode to null, as on a device. */
	@Before
	public void strictDecoding() {
		// Invalid image data must decode to null, or the three-byte files written below would
		// count as images.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
	}

	/** HD on, no file: play disables the buttons, downloads the HD video into storage, then plays the file looping. */
	@Test
	public void playDownloadsIntoStorageThenPlaysLoopingFile() throws Exception {
		pref("hd", true);
		final View p = open(0);
		final View play = p.findViewById(R.id.playVideoButton);
		play.performClick();
		// Both play buttons stay disabled while the download runs, so a second download can't
		// start.
		assertFalse(play.isEnabled() || p.findViewById(R.id.playSlowVideoButton).isEnabled());
		// VISIBLE is 0 and GONE is 8. So a | of two visibilities equals VISIBLE only when both are
		// VISIBLE, and a & equals GONE only when both are GONE.
		assertEquals(VISIBLE, vis(p, R.id.videoDownloadProgress) | vis(p, R.id.cancelVideoButton));
		await(play::isEnabled);
		// With "hd" on, the file that is fetched has the _hd suffix.
		final File f = stored("c1e1_hd.mp4");
		assertEquals(new File("stubs/media/c1e1_hd.mp4").length(), f.length());
		assertEquals(GONE, vis(p, R.id.videoDownloadProgress) & vis(p, R.id.cancelVideoButton));
		final MyVideoView v = p.findViewById(R.id.videoView);
		// The tag records the source: "File" for a stored file, "URL" for a stream, and null when
		// nothing was played.
		assertEquals("File", v.getTag());
		assertEquals(f.getAbsolutePath(), shadowOf(v).getVideoPath());
		final MediaPlayer mp = new MediaPlayer();
		shadowOf(v).getOnPreparedListener().onPrepared(mp);
		// A stored file plays looping; the streamed URL below does not.
		assertTrue(mp.isLooping() && v.isPlaying());
	}

	/** Caching off: offline, play only toasts; online, slow play streams its URL with a progress bar that an error hides. */
	@Test
	public void cachingOffStreamsUrlOrToastsOffline() {
		pref("cache", false);
		final View p = open(0);
		final MyVideoView v = p.findViewById(R.id.videoView);
		offline(() -> p.findViewById(R.id.playSlowVideoButton).performClick());
		assertNull(v.getTag());
		p.findViewById(R.id.playSlowVideoButton).performClick();
		assertEquals("URL", v.getTag());
		assertEquals("http://127.0.0.1:8765/c1e1_slow.mp4", shadowOf(v).getVideoURIString());
		assertEquals(VISIBLE, vis(p, R.id.videoProgress));
		final MediaPlayer mp = new MediaPlayer();
		shadowOf(v).getOnPreparedListener().onPrepared(mp);
		assertFalse(mp.isLooping());
		// A player error must hide the streaming progress bar.
		shadowOf(mp).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertEquals(GONE, vis(p, R.id.videoProgress));
		// Streaming writes nothing into storage.
		assertFalse(stored("c1e1_slow.mp4").exists());
	}

	/** No file: offline, play only toasts; an unwritable download fails, gives the buttons back and plays nothing. */
	@Test
	public void offlineToastsAndFailedDownloadRestoresButtons() throws Exception {
		// A regular file is used as a parent folder, so the storage path below it can never be
		// created and the download fails on its first write.
		final File blocker = File.createTempFile("storage", null);
		blocker.deleteOnExit();
		AppUtils.savePreference(app, "STORAGE", new File(blocker, "x").getPath());
		final View p = open(0);
		final View play = p.findViewById(R.id.playVideoButton);
		offline(play::performClick);
		assertTrue(play.isEnabled());
		assertEquals(GONE, vis(p, R.id.videoDownloadProgress));
		play.performClick();
		assertFalse(play.isEnabled());
		await(play::isEnabled);
		assertEquals(GONE, vis(p, R.id.videoDownloadProgress) & vis(p, R.id.cancelVideoButton));
		// After the failure nothing was played, so the tag stays null.
		assertNull(p.findViewById(R.id.videoView).getTag());
	}

	/** No image file: the download button downloads the image into storage, then shows it with the toggle; a corrupt cached file is deleted, not shown. */
	@Test
	public void imageDownloadButtonDownloadsThenShowsImage() throws Exception {
		stored("").mkdirs();
		// Three bytes that can't be decoded; the folder must exist first for the write to succeed.
		Files.write(stored("c1e2.png").toPath(), new byte[] { 1, 2, 3 });
		final View p = open(0);
		// Opening the pages makes the app try this file, fail to decode it and delete it.
		await(() -> !stored("c1e2.png").exists());
		// Page 1 has no image, so its fullscreen toggle stays hidden.
		assertEquals(GONE, vis(page(1), R.id.fullscreenToggle));
		final View b = p.findViewById(R.id.downloadImageButton);
		assertEquals(VISIBLE, b.getVisibility());
		b.performClick();
		assertEquals(GONE, b.getVisibility());
		assertEquals(VISIBLE, vis(p, R.id.imageDownloadProgress));
		await(() -> vis(p, R.id.fullscreenToggle) == VISIBLE);
		assertTrue(stored("c1e1.png").length() > 0);
		assertEquals(GONE, vis(p, R.id.imageDownloadProgress) & vis(p, R.id.cancelImageButton) & b.getVisibility());
		assertNotNull(((ImageView) p.findViewById(R.id.pictureImage)).getDrawable());
	}

	/** Page open: a cached image loads by itself; with auto-load, the next page's image downloads by itself. */
	@Test
	public void pageOpenLoadsCachedImageAndAutoLoadsOthers() throws Exception {
		pref("autoLoadImages", true);
		stored("").mkdirs();
		Files.copy(new File("stubs/media/c1e1.png").toPath(), stored("c1e1.png").toPath());
		final View p = open(0);
		// A cached image loads without any click.
		await(() -> vis(p, R.id.fullscreenToggle) == VISIBLE && vis(p, R.id.imageLoadProgress) == GONE);
		assertEquals(GONE, vis(p, R.id.downloadImageButton) & vis(p, R.id.imageDownloadProgress));
		final View q = page(1);
		// With auto-load on, page 1 fetches its image by itself.
		await(() -> vis(q, R.id.fullscreenToggle) == VISIBLE);
		assertTrue(stored("c1e2.png").length() > 0);
	}

	/** Caching off: download deletes a corrupt file, fetches the URL and shows it without storing; a failed fetch offers retry. */
	@Test
	public void cachingOffImageIsFetchedOrOffersRetry() throws Exception {
		pref("cache", false);
		stored("").mkdirs();
		Files.write(stored("c1e1.png").toPath(), new byte[] { 1, 2, 3 });
		final View p = open(0);
		p.findViewById(R.id.downloadImageButton).performClick();
		assertEquals(VISIBLE, vis(p, R.id.imageLoadProgress));
		// The image view is tagged "Ok" once an image is shown.
		await(() -> "Ok".equals(p.findViewById(R.id.pictureImage).getTag()) && vis(p, R.id.imageLoadProgress) == GONE);
		assertEquals(VISIBLE, vis(p, R.id.fullscreenToggle));
		assertEquals(GONE, vis(p, R.id.downloadImageButton));
		// With caching off, the corrupt file is deleted and the fetched image is not stored.
		assertFalse(stored("c1e1.png").exists());
		final View q = page(1);
		final View b = q.findViewById(R.id.downloadImageButton);
		final ProxySelector proxies = ProxySelector.getDefault();
		// Every connection now goes to port 1 and fails; the default is JVM-wide, so finally
		// restores it.
		ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", 1)));
		try {
			b.performClick();
			assertEquals(GONE, b.getVisibility());
			await(() -> b.getVisibility() == VISIBLE);
		} finally {
			ProxySelector.setDefault(proxies);
		}
		assertEquals(GONE, vis(q, R.id.imageLoadProgress) & vis(q, R.id.fullscreenToggle));
		assertNotEquals("Ok", q.findViewById(R.id.pictureImage).getTag());
	}

	private View open(final int position) {
		this.act = Robolectric.setupActivity(MainActivity.class);
		idle();
		final ListView list = (ListView) this.act.findViewById(android.R.id.list);
		list.performItemClick(list.getChildAt(position), position, position);
		idle();
		return page(position);
	}

	private View page(final int position) {
		// Each page is tagged with its entry map, and key "1" is the first category.
		return this.act.getWindow().getDecorView().findViewWithTag(AppUtils.getContent(this.act).get("1").get(position));
	}

	private void pref(final String key, final boolean value) {
		PreferenceManager.getDefaultSharedPreferences(this.app).edit().putBoolean(key, value).commit();
	}

	private File stored(final String name) {
		return new File(AppUtils.getStoragePath(this.app), name);
	}

	private void offline(final Runnable click) {
		final ConnectivityManager cm = (ConnectivityManager) this.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		click.run();
		shadowOf(cm).setActiveNetworkInfo(online);
		// The toast is checked only after the network is restored, so a failed assertion can't
		// leave the test offline.
		assertEquals(this.app.getString(R.string.noConnection), ShadowToast.getTextOfLatestToast());
	}

	private static int vis(final View page, final int id) {
		return page.findViewById(id).getVisibility();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void await(final BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
		// Checking the condition once more makes a timeout fail the test.
		assertTrue(condition.getAsBoolean());
	}
}
