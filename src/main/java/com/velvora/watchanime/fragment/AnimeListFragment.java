/*
 * Shows the anime list behind a loading animation until the list data has been handled at least
 * once. onCreateView publishes the instance in the static animeListFragment, creates a main-thread
 * Handler and calls loadAnimeList. handleAnimeListState sets the shared
 * RunTimeConstants.handledAnimeListAtleastOnce flag and posts a message. The handler then reruns
 * loadAnimeList on the UI thread, which builds a new adapter and swaps the loading view for the
 * list.
 */
package com.velvora.watchanime.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.velvora.watchanime.R;
import com.velvora.watchanime.adapter.AnimeListAdapter;
import com.velvora.watchanime.utils.AnimatedGifImageView;
import com.velvora.watchanime.utils.RunTimeConstants;

public class AnimeListFragment extends Fragment
{
	public FragmentActivity activity;
	private View view = null;
	/**
	 * Set in onCreateView so other code can reach the current instance, for example to call
	 * handleAnimeListState.
	 */
	public static AnimeListFragment animeListFragment = null;
	public Handler animeListHandler;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		animeListFragment = this;
		view = inflater.inflate(R.layout.card_list_fragment, container, false);
		loadAnimeListHandler();
		loadAnimeList();
		return view;
	}
	public void loadAnimeList(){
		// view stays null until onCreateView inflates it, so calls made earlier do nothing.
		if (view != null)
		{	
			RelativeLayout loadingView = (RelativeLayout) view.findViewById(R.id.card_list_loading_view);
			AnimatedGifImageView loadingImageView=(AnimatedGifImageView) view.findViewById(R.id.card_loading_gif_view);
			ListView animeList= (ListView) view.findViewById(R.id.card_list_view);
			// Picks the GIF by the current time modulo the array length; with four GIFs and a time
			// ending in 1003 ms, index 3 is used.
			loadingImageView.setAnimatedGif(RunTimeConstants.listOfLoadingGIF[(int)(System.currentTimeMillis() % RunTimeConstants.listOfLoadingGIF.length)],AnimatedGifImageView.TYPE.FIT_CENTER);
			animeList.setAdapter(new AnimeListAdapter(1,activity));
			// A count is never negative, so handledAnimeListAtleastOnce alone decides whether the
			// list or the loading view is shown.
			if (animeList.getAdapter().getCount()>=0 && RunTimeConstants.handledAnimeListAtleastOnce ){
				animeList.setVisibility(View.VISIBLE);
				loadingView.setVisibility(View.GONE);
			}else{
				animeList.setVisibility(View.GONE);
				loadingView.setVisibility(View.VISIBLE);
			}
		}	
	}
	
	public void handleAnimeListState(){
		// Nothing happens before onCreateView creates the handler. The flag is set before posting
		// so that the rerun of loadAnimeList sees it.
		if (animeListHandler != null) {
			RunTimeConstants.handledAnimeListAtleastOnce=true;
			animeListHandler.obtainMessage().sendToTarget();
		}
	}
	private void loadAnimeListHandler(){
		// Binding to the main looper makes loadAnimeList touch views on the UI thread even when
		// the message is sent from another thread.
		animeListHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message inputMessage) {
				loadAnimeList();
			}
		};
	}
}
