/*
 * Robolectric tests drive MainActivity through list clicks, pager moves and hand-built touch
 * events, and check the entry pager, the tablet layout, and image and video fullscreen. Each
 * action is followed by idle(), so that posted fragment transactions and callbacks run before
 * anything is asserted. Pages are found by the entry object the pager stores as each child's tag,
 * not by child order. press() switches the "cache" preference off before clicking play, and
 * prepare() fires the prepared callback by hand, because no real media player runs.
 * assertFullscreen first advances the clock one second so that delayed UI changes take effect.
 */
package fr.norsavo.webroxtablethandset;

import static android.view.MotionEvent.*;
import static fr.norsavo.webroxtablethandset.IdResources.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import fr.norsavo.webroxtablethandset.controls.LockableViewPager;
import fr.norsavo.webroxtablethandset.controls.MyVideoView;
import fr.norsavo.webroxtablethandset.util.AppUtils;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Browsing the entry pager, and image and video fullscreen. */
@RunWith(RobolectricTestRunner.class)
public class BrowseFullscreenTest {
	/** An entry opens the pager at it with its page content; a swipe retitles and pauses the video. */
	@Test
	public void browseOpensPagerAtEntry() {
		MainActivity a = start();
		ContentFragment cf = open(a, 1);
		LockableViewPager pager = pager(a);
		assertEquals(1, pager.getCurrentItem());
		// The first category holds three entries, and the one at position 1 is shown.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("Pompes", pager.getAdapter().getPageTitle(0));
		// The title numbers entries from 1, so position 1 reads "2. Squats".
		assertEquals("2. Squats", a.getTitle().toString());
		View p = page(cf, 1);
		assertEquals("Squats", ((TextView) p.findViewById(titleText)).getText().toString());
		assertEquals("Pieds écartés, fléchir les genoux, dos droit.", ((TextView) p.findViewById(descriptionText)).getText().toString());
		assertEquals(2, ((TabHost) p.findViewById(tabHost)).getTabWidget().getChildCount());
		assertEquals(DrawableResources.playVideo1, icon(p));
		// Only some entries get a slow-play button: entry 0 has one and entry 1 does not.
		assertNull(p.findViewById(playSlowVideoButton));
		assertNotNull(page(cf, 0).findViewById(playSlowVideoButton));
		MyVideoView v = prepare(press(a, p));
		assertTrue(v.isPlaying());
		// With smooth scrolling off, the page changes at once, and the idle runs the page-change
		// handling that retitles and pauses.
		pager.setCurrentItem(2, false);
		idle();
		assertEquals("3. Gainage", a.getTitle().toString());
		assertFalse(v.isPlaying());
		assertNull(page(cf, 2).findViewById(videoFrame));
	}

	/** Tablet: the list row follows the page; no image or description, no tabs and no toggle. */
	@Test
	@Config(qualifiers = "large-land")
	public void tabletListFollowsPager() {
		MainActivity a = start();
		((ViewGroup) a.findViewById(tabsLayout)).getChildAt(1).performClick();
		idle();
		View p = page((ContentFragment) a.getSupportFragmentManager().findFragmentById(R.id.contentPanel), 0);
		// On the tablet the page shows no tabs, whereas the handset page shows two.
		assertEquals(0, ((TabHost) p.findViewById(tabHost)).getTabWidget().getChildCount());
		assertEquals(View.GONE, p.findViewById(fullscreenToggle).getVisibility());
		assertEquals(DrawableResources.playVideo2, icon(p));
		pager(a).setCurrentItem(1, false);
		idle();
		assertEquals(1, ((MainActivity.MainFragment) a.getSupportFragmentManager().findFragmentById(sidePanel)).getListView().getCheckedItemPosition());
	}

	/** The image toggle enters fullscreen and locks paging, a drag moves the image, a tap leaves. */
	@Test
	public void imageFullscreenLocksPaging() throws Exception {
		MainActivity a = start();
		Files.copy(Paths.get("stubs/media/c1e1.png"), Paths.get(AppUtils.getStoragePath(a), "c1e1.png"));
		View p = page(open(a, 0), 0);
		ImageView image = (ImageView) p.findViewById(pictureImage);
		// The image loads off the main thread, so this polls for up to 100 × 50 ms = 5 s and idles
		// so that the result gets posted.
		for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
			Thread.sleep(50);
			idle();
		}
		// The views are captured before toggling so the same instances are checked both hidden and
		// restored.
		View[] hidden = views(a, p, controlsLayout, videoFrame, pagerTabStrip, fragmentPanel);
		p.findViewById(fullscreenToggle).performClick();
		assertFullscreen(a, true, hidden);
		// While paging is locked, the pager refuses touches in both handlers.
		assertFalse(pager(a).onTouchEvent(event(ACTION_DOWN, 0)));
		assertFalse(pager(a).onInterceptTouchEvent(event(ACTION_DOWN, 0)));
		Matrix before = new Matrix(image.getImageMatrix());
		image.dispatchTouchEvent(event(ACTION_DOWN, 0));
		// A 120 px drag must change the image matrix; compared with a copy taken before the drag.
		image.dispatchTouchEvent(event(ACTION_MOVE, 120));
		image.dispatchTouchEvent(event(ACTION_UP, 120));
		assertNotEquals(before, image.getImageMatrix());
		// A down and an up at the same point count as a tap, which leaves fullscreen.
		tap(image);
		assertFullscreen(a, false, hidden);
		assertTrue(pager(a).onTouchEvent(event(ACTION_DOWN, 0)));
	}

	/** The controller's fullscreen control acts once prepared; a tap on the frame pauses and resumes. */
	@Test
	public void videoFullscreenOncePrepared() {
		MainActivity a = start();
		View p = page(open(a, 0), 0);
		View[] hidden = views(a, p, controlsLayout, tabHost, pagerTabStrip, fragmentPanel);
		MyVideoView v = press(a, p);
		ViewGroup c = (ViewGroup) v.getMediaController();
		// The controller's last child is taken as its fullscreen control.
		View full = c.getChildAt(c.getChildCount() - 1);
		full.performClick();
		// Before the video is prepared, the control has no effect.
		assertFullscreen(a, false, hidden);
		prepare(v);
		// A tap on the frame pauses playback started by prepare and shows the controller.
		tap(p.findViewById(videoFrame));
		assertFalse(v.isPlaying());
		assertTrue(v.getMediaController().isShowing());
		full.performClick();
		assertFullscreen(a, true, hidden);
		// Entering fullscreen hides the controller.
		assertFalse(v.getMediaController().isShowing());
		tap(p.findViewById(videoFrame));
		assertTrue(v.isPlaying());
		full.performClick();
		assertFullscreen(a, false, hidden);
	}

	/** Tablet: both toggles hide and restore the category buttons and the list. */
	@Test
	@Config(qualifiers = "large-land")
	public void tabletFullscreenHidesPanels() {
		MainActivity a = start();
		View p = page((ContentFragment) a.getSupportFragmentManager().findFragmentById(R.id.contentPanel), 0);
		View[] hidden = views(a, p, controlsLayout, tabsLayout, sidePanel);
		ViewGroup c = (ViewGroup) prepare(press(a, p)).getMediaController();
		// The page toggle and the controller's control must each switch fullscreen both on and
		// off.
		for (View toggle : new View[] { p.findViewById(fullscreenToggle), c.getChildAt(c.getChildCount() - 1) }) {
			toggle.performClick();
			assertFullscreen(a, true, hidden);
			toggle.performClick();
			assertFullscreen(a, false, hidden);
		}
	}

	private static MainActivity start() {
		MainActivity a = Robolectric.setupActivity(MainActivity.class);
		idle();
		return a;
	}

	private static ContentFragment open(MainActivity a, int position) {
		((MainActivity.MainFragment) a.getSupportFragmentManager().findFragmentById(android.R.id.content)).getListView().performItemClick(null, position, position);
		idle();
		return (ContentFragment) a.getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	private static LockableViewPager pager(MainActivity a) {
		return (LockableViewPager) a.findViewById(viewPager);
	}

	private static View page(ContentFragment cf, int i) {
		ViewGroup pager = (ViewGroup) cf.getView().findViewById(viewPager);
		// Content is keyed by category + 1 as a string, so category 0 reads key "1"; the match
		// below is by identity because each page's tag is this same map.
		Object entry = AppUtils.getContent(cf.getActivity()).get(Integer.toString(cf.getCategory() + 1)).get(i);
		for (int c = 0; c < pager.getChildCount(); c++) {
			if (pager.getChildAt(c).getTag() == entry) {
				return pager.getChildAt(c);
			}
		}
		throw new AssertionError("no page " + i);
	}

	private static int icon(View p) {
		// This gives the resource id that the play button's background was created from.
		return shadowOf(p.findViewById(playVideoButton).getBackground()).getCreatedFromResId();
	}

	private static MyVideoView press(MainActivity a, View p) {
		// commit() writes synchronously, so the preference is in place before the click reads it.
		PreferenceManager.getDefaultSharedPreferences(a).edit().putBoolean("cache", false).commit();
		p.findViewById(playVideoButton).performClick();
		return (MyVideoView) p.findViewById(videoView);
	}

	private static MyVideoView prepare(MyVideoView v) {
		shadowOf(v).getOnPreparedListener().onPrepared(new MediaPlayer());
		return v;
	}

	private static View[] views(MainActivity a, View p, int... ids) {
		View[] views = new View[ids.length];
		for (int i = 0; i < ids.length; i++) {
			// The id is looked up on the page first, because other pages may hold the same id;
			// otherwise it is looked up on the activity.
			views[i] = p.findViewById(ids[i]) != null ? p.findViewById(ids[i]) : a.findViewById(ids[i]);
		}
		return views;
	}

	private static void assertFullscreen(MainActivity a, boolean on, View... hidden) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(!on, a.getSupportActionBar().isShowing());
		assertEquals(on, (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		for (View view : hidden) {
			assertEquals(on ? View.GONE : View.VISIBLE, view.getVisibility());
		}
	}

	private static MotionEvent event(int action, float x) {
		// Every event lands 10 px inside the view, plus the x offset along the horizontal axis.
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10 + x, 10, 0);
	}

	private static void tap(View view) {
		view.dispatchTouchEvent(event(ACTION_DOWN, 0));
		view.dispatchTouchEvent(event(ACTION_UP, 0));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
