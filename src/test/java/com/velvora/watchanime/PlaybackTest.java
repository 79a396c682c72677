/*
 * Plays an episode end to end: each test opens the anime list through the options menu, opens a
 * show's detail, taps its first episode and checks where playback goes. With broadcast on, the
 * video plays in VideoPlayerFragment through a MediaPlayer that the test captures as it is
 * created, and a back press must end that player and clear the static reference. With broadcast
 * off, on the episode or through the master setting, the tap starts a view intent instead, and its
 * query names the show and the episode.
 */
package com.velvora.watchanime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.velvora.watchanime.fragment.VideoPlayerFragment;
import com.velvora.watchanime.utils.RunTimeConstants;
import com.velvora.watchanime.utils.ServerConstants;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest extends AppDriver {

	/** Opens a show's detail from the anime list, as a user would, and taps its first episode. */
	void tapFirstEpisode(int show) {
		ListView list = (ListView) activity.findViewById(R.id.card_list_view);
		// getView builds the row and performClick runs its click handler directly, so the row need
		// not be laid out; runStartedServices then loads the show's episodes.
		list.getAdapter().getView(show, null, list).performClick();
		runStartedServices();
		ListView episodes = (ListView) activity.findViewById(R.id.episode_list);
		episodes.getAdapter().getView(0, null, episodes).performClick();
		idle();
	}

	void openAnimeList() {
		// A menu item carrying only the id is enough for the activity's item handling.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_anime_list));
		idle();
	}

	@Test
	public void episodeWithBroadcastOnPlaysInPlayer() {
		String video = ServerConstants.SERVER_URL + "videos/starfall-1.mp4";
		// Gives the shadow player media info for the exact URL of the first episode: 60000 ms
		// long, with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(60000, 0));
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// The create listener records every shadow player made, so the test can count them and
		// read their states.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		startApp();
		openAnimeList();
		tapFirstEpisode(0);
		// 100 ms lets the posted preparation finish and playback start.
		advance(100);

		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof VideoPlayerFragment);
		assertNotNull(VideoPlayerFragment.player);
		assertTrue(RunTimeConstants.isAdFreePage());
		assertEquals(1, players.size());
		assertEquals(DataSource.toDataSource(video), players.get(0).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

		activity.onBackPressed();
		idle();
		assertNull(VideoPlayerFragment.player);
		// END is the shadow player's state after release.
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
	}

	@Test
	public void broadcastOffOpensWebVideoSearch() throws Exception {
		// Moonlit Blade's episodes have broadcast off.
		startApp();
		openAnimeList();
		tapFirstEpisode(2);
		Intent search = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, search.getAction());
		// The query joins the show name, the episode and the word Anime, with plus signs for the
		// spaces as in form encoding.
		assertTrue(search.getDataString().contains("q=Moonlit+Blade+Episode+1+Anime"));

		// The global switch off: Starfall Academy's episodes have broadcast on.
		resetAppState();
		overrideMaster("broadcast", 1, 0);
		startApp();
		openAnimeList();
		tapFirstEpisode(0);
		search = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, search.getAction());
		assertTrue(search.getDataString().contains("q=Starfall+Academy+Episode+1+Anime"));
		// No player is made when the search opens instead.
		assertNull(VideoPlayerFragment.player);
	}
}
