/*
 * Shows one episode row with its name and a "Coming Soon" label when the global broadcast mode is
 * on and the episode has no video URL. It extends the framework android.app.Fragment, not the
 * support Fragment the other fragments here use. The constructor stores the episode, onCreate
 * builds the image options, and onCreateView inflates the row, binds the views and fills them.
 * getView runs that same path for callers that want the view directly.
 */
package com.velvora.watchanime.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvora.watchanime.R;
import com.velvora.watchanime.bean.EpisodeProduct;
import com.velvora.watchanime.utils.RunTimeConstants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

@SuppressLint("ValidFragment")
public class EpisodeItemFragment extends Fragment
{
	ImageLoader imageLoader = ImageLoader.getInstance();
	Activity activity;
	DisplayImageOptions options;
	EpisodeProduct episodeProduct;
	/**
	 * highlight is the label that carries the coming-soon marker.
	 */
	TextView cardItemTitle, cardItemDesc, highlight;
	ImageView cardItemIcon;

	@SuppressLint("ValidFragment")
	public EpisodeItemFragment(EpisodeProduct episodeProduct)
	{
		super();
		this.episodeProduct = episodeProduct;

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activity = getActivity();
		// Launcher while loading, ic_error on failure and ic_empty for an empty URI, cached in
		// memory and on disk.
		options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.ic_error).showStubImage(R.drawable.launcher)
				.showImageForEmptyUri(R.drawable.ic_empty).cacheInMemory().cacheOnDisc().build();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.episode_list_item, container, false);
		findViewById(view);
		setProductItem(episodeProduct);
		return view;
	}

	private void findViewById(View view)
	{
		cardItemIcon = (ImageView) view.findViewById(R.id.episode_item_icon);
		cardItemTitle = (TextView) view.findViewById(R.id.episode_item_title);
		highlight = (TextView) view.findViewById(R.id.episode_item_title_highlight);
	}

	private void setProductItem(EpisodeProduct episodeProduct)
	{
		cardItemTitle.setText("" + episodeProduct.getName());

		// This checks the global RunTimeConstants.broadCast, not the episode's own
		// getBroadCastEnabled. With broadCast 1 and a URL of null or "", the label shows; with
		// broadCast 0 it is hidden whatever the URL.
		if (RunTimeConstants.broadCast == 1 && (episodeProduct.getDefaultVideoURL() == null || "".equals(episodeProduct.getDefaultVideoURL())))
		{
			highlight.setVisibility(View.VISIBLE);
			highlight.setText("Coming Soon");
		}
		else
		{
			// GONE rather than INVISIBLE, so the hidden label takes no layout space.
			highlight.setVisibility(View.GONE);
		}

	}

	/**
	 * Each call inflates a new row through onCreateView.
	 */
	public View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return onCreateView(inflater, container, savedInstanceState);
	}
}
