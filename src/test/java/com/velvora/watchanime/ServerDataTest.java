/*
 * Checks what the download services put into the shared static lists on RunTimeConstants and
 * HomeFragment, and how the services behave when the server fails. One test reads the lists loaded
 * on start, plus the episodes, summary and current key that EpisodeListService stores under the
 * key derived from a show's URL. Another makes downloads fail with status false, text that is not
 * JSON, or a missing file, and checks that the earlier lists stay, that two alerts show and that
 * the app keeps running. The last two start services from the Application with no screen open, and
 * hand a running EpisodeListService a second URL while the first download is held on a latch.
 */
package com.velvora.watchanime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.velvora.watchanime.bean.AnimeProduct;
import com.velvora.watchanime.bean.EpisodeProduct;
import com.velvora.watchanime.fragment.HomeFragment;
import com.velvora.watchanime.services.AnimeListService;
import com.velvora.watchanime.services.EpisodeListService;
import com.velvora.watchanime.services.HomeLatestUpdateService;
import com.velvora.watchanime.services.HomeMostViewedService;
import com.velvora.watchanime.services.HomeTitleBarService;
import com.velvora.watchanime.utils.RunTimeConstants;
import com.velvora.watchanime.utils.ServerConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ServerDataTest extends AppDriver {

	/**
	 * Reduces products to their names in list order, so that lists compare by both content and
	 * order.
	 */
	static List<String> names(List<AnimeProduct> products) {
		List<String> names = new ArrayList<>();
		for (AnimeProduct product : products)
			names.add(product.getName());
		return names;
	}

	void startEpisodes(String url) {
		// The episodes file path goes in the url extra, and the service runs at once, so its
		// results can be read straight after.
		activity.startService(new Intent(activity, EpisodeListService.class).putExtra("url", url));
		runStartedServices();
	}

	@Test
	public void servicesDeliverListsEpisodesAndSummary() {
		startApp();
		// Five shows are in the anime list; the slider, latest and most viewed lists each hold
		// three of those names, in the server's order.
		assertEquals(List.of("Starfall Academy", "Cosmo Rangers", "Moonlit Blade", "Ocean Spirits", "Clockwork Knight"),
				names(RunTimeConstants.animeProductList));
		assertEquals(List.of("Starfall Academy", "Moonlit Blade", "Clockwork Knight"), names(HomeFragment.products));
		assertEquals(List.of("Cosmo Rangers", "Ocean Spirits", "Starfall Academy"), names(HomeFragment.latestUpdateProductsGridIcon));
		assertEquals(List.of("Moonlit Blade", "Clockwork Knight", "Cosmo Rangers"), names(HomeFragment.mostViewedProductsGridIcon));
		// Master data: supported version 3 and broadcast switch 1.
		assertEquals(3, RunTimeConstants.remoteAppSupportedVersion);
		assertEquals(1, RunTimeConstants.broadCast);

		String url = RunTimeConstants.animeProductList.get(0).getShowEpisodeURL();
		// The key is derived from the show's episodes URL; the same key indexes animeProduct,
		// episodeList and summaryList.
		String key = RunTimeConstants.getUniqueKey(url);
		assertEquals("Starfall Academy", RunTimeConstants.animeProduct.get(key).getName());
		startEpisodes(url);
		ArrayList<EpisodeProduct> episodes = RunTimeConstants.episodeList.get(key);
		assertEquals(3, episodes.size());
		assertEquals(ServerConstants.SERVER_URL + "videos/starfall-1.mp4", episodes.get(0).getDefaultVideoURL());
		// An episode with an empty default video URL is kept in the list.
		assertEquals("", episodes.get(2).getDefaultVideoURL());
		// Loading the episodes also makes this show the current one and stores its description as
		// the summary.
		assertEquals(key, RunTimeConstants.currentProductKey);
		assertEquals(RunTimeConstants.animeProductList.get(0).getDescription(), RunTimeConstants.summaryList.get(key));
	}

	@Test
	public void failedDownloadsLeaveListsAsTheyWere() {
		startApp();
		List<String> animeList = names(RunTimeConstants.animeProductList);
		List<String> slider = names(HomeFragment.products);
		List<String> latest = names(HomeFragment.latestUpdateProductsGridIcon);
		// Dialogs are counted from here, so only the alerts from the failures below are checked.
		int dialogs = ShadowDialog.getShownDialogs().size();

		// The anime list and the slider answer status false; the latest updates file is not JSON.
		overrides.put("anime_list.json", "{\"status\": false, \"data\": \"Try later\"}");
		overrides.put("slider_home.json", "{\"status\": false, \"data\": \"Try later\"}");
		overrides.put("latest_update.json", "not json");
		activity.startService(new Intent(activity, AnimeListService.class));
		activity.startService(new Intent(activity, HomeTitleBarService.class).putExtra("tag", ServerConstants.JSON_SLIDER_HOME));
		activity.startService(new Intent(activity, HomeLatestUpdateService.class).putExtra("tag", ServerConstants.JSON_LATEST_UPDATE));
		activity.startService(new Intent(activity, HomeMostViewedService.class).putExtra("tag", ServerConstants.JSON_MOST_VIEWED));
		runStartedServices();
		// The latest alert after these four runs carries the error_occured message.
		assertEquals(activity.getString(R.string.error_occured), latestAlert());
		// No file serves missing.json, and the service reports that with the time_out alert.
		startEpisodes("episodes/missing.json");
		assertEquals(activity.getString(R.string.time_out), latestAlert());
		overrides.put("episodes/ocean.json", "{\"status\": false, \"data\": \"Try later\"}");
		startEpisodes("episodes/ocean.json");

		assertEquals(animeList, names(RunTimeConstants.animeProductList));
		assertEquals(slider, names(HomeFragment.products));
		assertEquals(latest, names(HomeFragment.latestUpdateProductsGridIcon));
		// A failed download stores nothing under the show's key.
		assertNull(RunTimeConstants.episodeList.get(RunTimeConstants.getUniqueKey("episodes/missing.json")));
		// The count grows by exactly the two alerts checked above; the other failures here show no
		// dialog of their own.
		assertEquals(dialogs + 2, ShadowDialog.getShownDialogs().size());
		assertFalse(activity.isFinishing());
		// Once the server answers again, the show's episodes load.
		overrides.clear();
		// Status false left ocean.json with no episodes, so once the override is cleared, starting
		// again must load all three.
		startEpisodes("episodes/ocean.json");
		assertEquals(3, RunTimeConstants.episodeList.get(RunTimeConstants.getUniqueKey("episodes/ocean.json")).size());
	}

	static String latestAlert() {
		// Message text of the most recent alert dialog.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void servicesStartedWithoutAnActivityStillLoad() {
		// As when the system restarts the services before any screen is open.
		Application app = RuntimeEnvironment.getApplication();
		// The Application starts both services, so loading and storing must work without an
		// activity.
		app.startService(new Intent(app, AnimeListService.class));
		app.startService(new Intent(app, EpisodeListService.class).putExtra("url", "episodes/cosmo.json"));
		runStartedServices();
		// All five shows and the three episodes reach the shared lists.
		assertEquals(5, RunTimeConstants.animeProductList.size());
		assertEquals(3, RunTimeConstants.episodeList.get(RunTimeConstants.getUniqueKey("episodes/cosmo.json")).size());
	}

	@Test
	public void showOpenedWhileAnotherLoadsGetsItsEpisodes() throws Exception {
		startApp();
		// The first show's file is held back until the second show is opened.
		CountDownLatch secondOpened = new CountDownLatch(1);
		// This handler takes the place of the path's usual handling: it holds the first show's
		// file until the latch opens, then serves it through files. An interrupt is rethrown as an
		// IOException, which the handler is allowed to throw.
		server.createContext("/episodes/cosmo.json", exchange -> {
			try {
				secondOpened.await();
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			files.handle(exchange);
		});
		// The host hands the second start to the service that is still running.
		ServiceController<EpisodeListService> service = Robolectric.buildService(EpisodeListService.class,
				new Intent(activity, EpisodeListService.class).putExtra("url", "episodes/cosmo.json")).create().startCommand(0, 1);
		// Waits until the service marks itself active, so the first download is under way before
		// the second start arrives.
		waitFor(() -> RunTimeConstants.isServiceActive(EpisodeListService.class.getName()));
		// Start id 2 reaches the same service instance, so the one running service must handle
		// both URLs.
		service.withIntent(new Intent(activity, EpisodeListService.class).putExtra("url", "episodes/ocean.json")).startCommand(0, 2);
		// The latch opens only after the second start, which makes sure that start came while the
		// first download was still held.
		secondOpened.countDown();
		// The service stops itself once both are done; destroy then follows, as the host would
		// call it.
		waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
		service.destroy();
		// Each key holds its own show's episodes, so the second load did not replace the first.
		assertEquals("Cosmo Rangers Episode 1", RunTimeConstants.episodeList.get(RunTimeConstants.getUniqueKey("episodes/cosmo.json")).get(0).getName());
		assertEquals("Ocean Spirits Episode 1", RunTimeConstants.episodeList.get(RunTimeConstants.getUniqueKey("episodes/ocean.json")).get(0).getName());
	}
}
