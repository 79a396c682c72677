package com.velvora.watchanime.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.velvora.watchanime.R;
import com.velvora.watchanime.bean.EpisodeProduct;

/**
 * Plays the video of the episode under "singleProduct" in its arguments. The player is static so
 * the activity can resume it after an interstitial; it exists only while the fragment's view does.
 */
public class VideoPlayerFragment extends Fragment {

	public static SimpleExoPlayer player;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_video_player, container, false);
		EpisodeProduct episode = getArguments().getParcelable("singleProduct");
		player = new SimpleExoPlayer(getActivity());
		player.setVideoSurfaceView((SurfaceView) view.findViewById(R.id.video_surface));
		player.prepare(Uri.parse(episode.getDefaultVideoURL()));
		player.setPlayWhenReady(true);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		player.release();
		player = null;
	}
}
