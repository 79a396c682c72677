/*
 * Drives the app's browse flows against the stub server through the options menu and the search
 * view. It covers the anime list's loading state, a search result opening a detail screen with
 * episodes and a summary, the order of back presses, and the contact message. Helpers call the
 * activity's menu callbacks with a fake menu, then run the main looper so posted UI work finishes
 * before the assertions. Services the app starts run only when runStartedServices is called, so
 * assertions before that call see the screen before its data arrives.
 */
package com.velvora.watchanime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;

import com.velvora.watchanime.bean.AnimeProduct;
import com.velvora.watchanime.fragment.AnimeListFragment;
import com.velvora.watchanime.fragment.HomeFragment;
import com.velvora.watchanime.fragment.ProductDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends AppDriver {

	/**
	 * Set by createMenu; select and search use it, so createMenu must run after the activity is
	 * started.
	 */
	RoboMenu menu;

	void createMenu() {
		menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
	}

	void select(int itemId) {
		activity.onOptionsItemSelected(menu.findItem(itemId));
		// Menu handling may post fragment transactions, and idling runs them before the caller
		// checks the screen.
		idle();
	}

	void search(String query) {
		((SearchView) menu.findItem(R.id.action_search_anime).getActionView()).setQuery(query, false);
		idle();
	}

	View content() {
		return activity.findViewById(R.id.content_frame);
	}

	@Test
	public void animeListShowsLoadingThenServedShows() {
		// The activity is built directly rather than through startApp, so no service has run yet
		// and the loading view can still be seen.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		createMenu();
		select(R.id.action_anime_list);
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof AnimeListFragment);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.card_list_loading_view).getVisibility());

		// Running the queued services loads the list, which replaces the loading view.
		runStartedServices();
		ListView list = (ListView) activity.findViewById(R.id.card_list_view);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.card_list_loading_view).getVisibility());
		assertEquals(5, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Starfall Academy", text(row, R.id.card_item_title));
		String description = text(row, R.id.card_item_desc);
		// The long first description is cut to 100 characters ending in three dots, while the
		// short second one is shown whole.
		assertEquals(100, description.length());
		assertTrue(description.endsWith("..."));
		assertEquals("Five rangers patrol the outer colonies in a patched-up ship.",
				text(list.getAdapter().getView(1, null, list), R.id.card_item_desc));
	}

	@Test
	public void searchResultOpensDetailWithEpisodesAndSummary() {
		startApp();
		createMenu();
		ListView results = (ListView) activity.findViewById(R.id.search_result_list_view);
		search("mo");
		ListAdapter adapter = results.getAdapter();
		// Results arrive asynchronously, so the test runs the looper until the count matches, for
		// up to ten seconds.
		waitFor(() -> adapter.getCount() == 2);
		assertEquals(View.VISIBLE, results.getVisibility());
		assertEquals("Moonlit Blade", ((AnimeProduct) adapter.getItem(0)).getName());
		assertEquals("Cosmo Rangers", ((AnimeProduct) adapter.getItem(1)).getName());
		// An empty query hides the results list again.
		search("");
		assertEquals(View.GONE, results.getVisibility());

		search("cosmo");
		waitFor(() -> adapter.getCount() == 1);
		// Tapping a result opens the detail screen and starts the services that fetch its episodes
		// and summary.
		adapter.getView(0, null, results).performClick();
		runStartedServices();
		assertEquals(View.GONE, results.getVisibility());
		assertEquals("Cosmo Rangers", text(content(), R.id.product_id_text));
		ListView episodes = (ListView) activity.findViewById(R.id.episode_list);
		assertEquals(3, episodes.getAdapter().getCount());
		assertEquals(View.VISIBLE, episodes.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.episode_list_loading).getVisibility());
		// The third episode has no video yet.
		assertEquals(View.GONE, episodes.getAdapter().getView(0, null, episodes).findViewById(R.id.episode_item_title_highlight).getVisibility());
		// Only the episode without a video shows the highlight label, and its text is "Coming
		// Soon".
		assertEquals("Coming Soon", text(episodes.getAdapter().getView(2, null, episodes), R.id.episode_item_title_highlight));
		String summary = text(content(), R.id.anime_summary);
		assertTrue(summary.startsWith("Five rangers patrol"));
		assertTrue(summary.contains("q=Cosmo+Rangers+Anime&tbm=vid"));

		View toggle = activity.findViewById(R.id.summary_toggle);
		View summaryContainer = activity.findViewById(R.id.anime_summary_container);
		// Each click of the toggle swaps which of the summary and the episode list is shown.
		toggle.performClick();
		assertEquals(View.VISIBLE, summaryContainer.getVisibility());
		assertEquals(View.GONE, episodes.getVisibility());
		toggle.performClick();
		assertEquals(View.GONE, summaryContainer.getVisibility());
		assertEquals(View.VISIBLE, episodes.getVisibility());

		// A recreated activity keeps the detail screen.
		controller.recreate();
		// recreate builds a new activity instance, so the field must be refreshed before any views
		// are looked up.
		activity = controller.get();
		idle();
		assertEquals("Cosmo Rangers", text(content(), R.id.product_id_text));
		assertEquals(3, ((ListView) activity.findViewById(R.id.episode_list)).getAdapter().getCount());
	}

	@Test
	public void backClosesSearchThenPopsToHomeThenFinishes() {
		startApp();
		createMenu();
		// Typing shows the results, and the first back press only hides them.
		search("o");
		activity.onBackPressed();
		assertEquals(View.GONE, activity.findViewById(R.id.search_result_list_view).getVisibility());
		assertFalse(activity.isFinishing());

		select(R.id.action_anime_list);
		// From another screen back returns to home, and only on home does back finish the
		// activity.
		activity.onBackPressed();
		idle();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void contactUsShowsMailAddress() {
		startApp();
		createMenu();
		select(R.id.action_contact_us);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Mail us at support@example.com", shadowOf(alert).getMessage().toString());
		// The dialog is cancelable, so the user can dismiss it without pressing OK.
		assertTrue(shadowOf(alert).isCancelable());
	}
}
