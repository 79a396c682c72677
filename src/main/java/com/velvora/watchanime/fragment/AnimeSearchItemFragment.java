/*
 * Shows one anime in search results as its name and an image. The constructor stores the product,
 * and onCreate builds the image options before onCreateView inflates the item, binds the two views
 * and fills them. getView runs the same inflation so a caller can get the item view directly.
 */
package com.velvora.watchanime.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvora.watchanime.R;
import com.velvora.watchanime.bean.AnimeProduct;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

@SuppressLint("ValidFragment")
public class AnimeSearchItemFragment extends Fragment
{
	ImageLoader imageLoader = ImageLoader.getInstance();
	Activity activity;
	DisplayImageOptions options;
	AnimeProduct animeProduct;
	TextView cardItemTitle;
	ImageView cardItemIcon;

	/**
	 * setProductItem reads this product in onCreateView, so it must be non-null by then.
	 */
	public AnimeSearchItemFragment(AnimeProduct animeProduct)
	{
		super();
		this.animeProduct = animeProduct;

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activity = getActivity();
		// Same options as the detail card: launcher while loading, ic_error on failure and
		// ic_empty for an empty URI, cached in memory and on disk.
		options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.ic_error).showStubImage(R.drawable.launcher)
				.showImageForEmptyUri(R.drawable.ic_empty).cacheInMemory().cacheOnDisc().build();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.anime_search_item_fragment, container, false);
		findViewById(view);
		setProductItem(animeProduct);
		return view;
	}

	private void findViewById(View view)
	{
		cardItemIcon = (ImageView) view.findViewById(R.id.anime_search_item_icon);
		cardItemTitle = (TextView) view.findViewById(R.id.anime_search_item_name);

	}

	private void setProductItem(AnimeProduct resultProduct)
	{
		// A null name is shown as the text "null" because of the string concatenation.
		cardItemTitle.setText("" + resultProduct.getName());
		imageLoader.displayImage(resultProduct.getImageUrl(), cardItemIcon, options, null);
	}

	/**
	 * Each call inflates and fills a new view through onCreateView.
	 */
	public View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return onCreateView(inflater, container, savedInstanceState);
	}
}
