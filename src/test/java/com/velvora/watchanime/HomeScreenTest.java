/*
 * Drives the home screen through the helpers inherited from AppDriver: each test starts the app,
 * lets its started services run, then checks what the views show. The tests cover the loaded
 * slider and icon lists, the slider's timed paging and how touches pause it, and a list that
 * failed to load being requested again on resume. They also cover the two alerts that end the
 * activity: no network, and an app version other than 3 in the master data. The timing checks rely
 * on advance moving the clock so that posted timers fire.
 */
package com.velvora.watchanime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.velvora.watchanime.utils.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends AppDriver {

	/**
	 * Builds a single-pointer event at height 10 and dispatches it straight to the view, so the
	 * view's own touch handling runs as it would for a finger. A down then an up at the same x
	 * makes a tap with no drag.
	 */
	static void touch(View view, int action, float x) {
		// Down time and event time are both now, so no gesture sees time pass between them.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
	}

	@Test
	public void startShowsHomeScreenAndIconOpensDetail() {
		startApp();
		assertEquals("Starfall Academy", text(activity.getWindow().getDecorView(), R.id.img_name));
		HorizontalListView latest = (HorizontalListView) activity.findViewById(R.id.home_latest_update_view);
		HorizontalListView mostViewed = (HorizontalListView) activity.findViewById(R.id.home_most_viewed_view);
		// Three icons are laid out, one for each latest update.
		assertEquals(3, latest.getChildCount());
		assertEquals("Cosmo Rangers", text(latest.getChildAt(0), R.id.product_grid_icon_name));
		assertEquals("Moonlit Blade", text(mostViewed.getChildAt(0), R.id.product_grid_icon_name));
		assertEquals(View.GONE, activity.findViewById(R.id.home_loading_view).getVisibility());
		assertTrue(activity.getActionBar().isShowing());
		// No ad is served: the banner hides and leaves the screen to the content.
		assertEquals(View.GONE, activity.findViewById(R.id.banerAdView).getVisibility());
		assertTrue(activity.findViewById(R.id.content_frame).getHeight() > 0);

		// The slider advances every 5 s; its caption follows once the page settles.
		ViewPager slider = (ViewPager) activity.findViewById(R.id.view_pager);
		// 6000 ms passes the 5 s step once but not twice, so the pager moves from page 0 to page 1
		// only.
		advance(6000);
		assertEquals(1, slider.getCurrentItem());
		slider.computeScroll(); // the last frames of the page's scroll
		slider.computeScroll();
		// The caption follows the page the pager settled on, so it is read only after the scroll
		// frames above.
		assertEquals("Moonlit Blade", text(activity.getWindow().getDecorView(), R.id.img_name));
		// A drag pauses it; the release restarts it after 10 s.
		touch(slider, MotionEvent.ACTION_DOWN, 10);
		touch(slider, MotionEvent.ACTION_MOVE, 10);
		// 6000 ms held would pass another 5 s step; the page staying at 1 shows the timer is
		// paused.
		advance(6000);
		assertEquals(1, slider.getCurrentItem());
		touch(slider, MotionEvent.ACTION_UP, 10);
		// 10100 ms clears the 10 s restart delay with a margin and lands exactly one step, on page
		// 2.
		advance(10100);
		assertEquals(2, slider.getCurrentItem());
		// A tap without a drag restarts the 10 s wait as well.
		touch(slider, MotionEvent.ACTION_DOWN, 10);
		touch(slider, MotionEvent.ACTION_UP, 10);
		// 9000 ms is short of the 10 s wait, so page 2 holds.
		advance(9000);
		assertEquals(2, slider.getCurrentItem());
		// The extra 1100 ms makes 10100 in all and passes the wait, so the pager wraps from its
		// last page, 2, back to 0.
		advance(1100);
		assertEquals(0, slider.getCurrentItem());

		// A tap on the second latest-update icon.
		View icon = latest.getChildAt(1);
		// The x coordinate is the centre of the second child, so the down and the up both land on
		// that icon and the list treats them as a tap on it.
		touch(latest, MotionEvent.ACTION_DOWN, icon.getLeft() + icon.getWidth() / 2f);
		touch(latest, MotionEvent.ACTION_UP, icon.getLeft() + icon.getWidth() / 2f);
		// Running the service that the tap started fills the detail screen with the show and its
		// three episodes.
		runStartedServices();
		assertEquals("Ocean Spirits", text(activity.getWindow().getDecorView(), R.id.product_id_text));
		assertEquals(3, ((ListView) activity.findViewById(R.id.episode_list)).getAdapter().getCount());
	}

	@Test
	public void resumeRequestsAListThatDidNotLoad() {
		// The latest updates answer status false, so that list has no icons after start.
		overrides.put("latest_update.json", "{\"status\": false, \"data\": \"Try later\"}");
		startApp();
		HorizontalListView latest = (HorizontalListView) activity.findViewById(R.id.home_latest_update_view);
		assertEquals(0, latest.getChildCount());
		// With the override cleared, pausing and resuming the activity must request the list
		// again; the three icons come from that second request.
		overrides.clear();
		controller.pause().resume();
		runStartedServices();
		assertEquals(3, latest.getChildCount());
	}

	@Test
	public void noConnectionShowsAlertAndOkExits() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the app sees no connection at start.
		shadowOf(manager).setActiveNetworkInfo(null);
		startApp();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.no_internet_connection), shadowOf(alert).getMessage().toString());
		// No service is started while offline.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// idle runs the work the click posted before finishing is checked.
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void unsupportedVersionShowsUpdateAlertOnce() throws Exception {
		// Versions below, equal to and above 3: only 3 passes, so both 0 and 4 must show the
		// update alert.
		for (int version : new int[] { 0, 3, 4 }) {
			resetAppState();
			// Shown dialogs add up across the loop, so the count before each start is kept and
			// only the difference is checked.
			int shown = ShadowDialog.getShownDialogs().size();
			overrideMaster("app_version", 3, version);
			startApp();
			boolean unsupported = version != 3;
			// The version goes into the message so that a failure names its case.
			assertEquals("version " + version, unsupported ? 1 : 0, ShadowDialog.getShownDialogs().size() - shown);
			if (unsupported) {
				assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
						.startsWith("Kindly update this application"));
				// Coming back to the app repeats the check.
				controller.pause().resume();
				idle();
				// Resuming shows a second alert rather than keeping the first, so two are counted
				// since this start.
				assertEquals(2, ShadowDialog.getShownDialogs().size() - shown);
				ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				idle();
				assertTrue(activity.isFinishing());
			}
		}
	}
}
