package com.velvora.watchanime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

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

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ServerDataTest extends AppDriver {

	static List<String> names(List<AnimeProduct> products) {
		List<String> names = new ArrayList<>();
		for (AnimeProduct product : products)
			names.add(product.getName());
		return names;
	}

	void startEpisodes(String url) {
		activity.startService(new Intent(activity, EpisodeListService.class).putExtra("url", url));
		runStartedServices();
	}

	@Test
	public void servicesDeliverListsEpisodesAndSummary() {
		startApp();
		assertEquals(List.of("Starfall Academy", "Cosmo Rangers", "Moonlit Blade", "Ocean Spirits", "Clockwork Knight"),
				names(RunTimeConstants.animeProductList));
		assertEquals(List.of("Starfall Academy", "Moonlit Blade", "Clockwork Knight"), names(HomeFragment.products));
		assertEquals(List.of("Cosmo Rangers", "Ocean Spirits", "Starfall Academy"), names(HomeFragment.latestUpdateProductsGridIcon));
		assertEquals(List.of("Moonlit Blade", "Clockwork Knight", "Cosmo Rangers"), names(HomeFragment.mostViewedProductsGridIcon));
		assertEquals(3, RunTimeConstants.remoteAppSupportedVersion);
		assertEquals(1, RunTimeConstants.broadCast);

		String url = RunTimeConstants.animeProductList.get(0).getShowEpisodeURL();
		String key = RunTimeConstants.getUniqueKey(url);
		assertEquals("Starfall Academy", RunTimeConstants.animeProduct.get(key).getName());
		startEpisodes(url);
		ArrayList<EpisodeProduct> episodes = RunTimeConstants.episodeList.get(key);
		assertEquals(3, episodes.size());
		assertEquals(ServerConstants.SERVER_URL + "videos/starfall-1.mp4", episodes.get(0).getDefaultVideoURL());
		assertEquals("", episodes.get(2).getDefaultVideoURL());
		assertEquals(key, RunTimeConstants.currentProductKey);
		assertEquals(RunTimeConstants.animeProductList.get(0).getDescription(), RunTimeConstants.summaryList.get(key));
	}

	@Test
	public void failedDownloadsLeaveListsAsTheyWere() {
		startApp();
		List<String> animeList = names(RunTimeConstants.animeProductList);
		List<String> slider = names(HomeFragment.products);
		List<String> latest = names(HomeFragment.latestUpdateProductsGridIcon);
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
		startEpisodes("episodes/missing.json");

		assertEquals(animeList, names(RunTimeConstants.animeProductList));
		assertEquals(slider, names(HomeFragment.products));
		assertEquals(latest, names(HomeFragment.latestUpdateProductsGridIcon));
		assertNull(RunTimeConstants.episodeList.get(RunTimeConstants.getUniqueKey("episodes/missing.json")));
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		assertFalse(activity.isFinishing());
	}
}
