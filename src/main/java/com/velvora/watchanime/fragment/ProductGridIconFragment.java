/*
 * Builds one tile for a show: its name, its image and a location_view TextView holding the show's
 * episode URL, the same view id that HomeFragment's item click reads. getView lets a caller
 * inflate the tile directly without adding the fragment.
 */
package com.velvora.watchanime.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvora.watchanime.R;
import com.velvora.watchanime.bean.AnimeProduct;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

public class ProductGridIconFragment extends Fragment {

	ImageLoader imageLoader = ImageLoader.getInstance();
	View rootView;
	/**
	 * Stays null when the empty constructor is used, and onCreateView then returns the bare
	 * layout.
	 */
	private AnimeProduct product = null;
	private FragmentActivity activity;
	private DisplayImageOptions options;
	private ImageLoadingListener imageListener;
	public ProductGridIconFragment() {}
	
	@SuppressLint("ValidFragment")
	public ProductGridIconFragment(FragmentActivity activity, AnimeProduct product) {
		this.product = product;
		this.activity = activity;
		options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.ic_error)
				.showStubImage(R.drawable.launcher).showImageForEmptyUri(R.drawable.ic_empty)
				.cacheInMemory().cacheOnDisc()
				.build();
	}
	public AnimeProduct getProduct(){
		return this.product;
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.product_grid_icon, container, false);
		if (product != null){
			TextView nameView = (TextView) rootView.findViewById(R.id.product_grid_icon_name);
			TextView episodeView = (TextView) rootView.findViewById(R.id.product_grid_icon_episode);
			TextView locationView = (TextView) rootView.findViewById(R.id.location_view);
			ImageView mImageView = (ImageView) rootView.findViewById(R.id.product_grid_icon_image);
			if ( product.getName() != null){
				nameView.setText(product.getName());
			}
			if ( product.getName() != null){
				episodeView.setText(product.getName());
			}
			// The episode URL stored here is what a click handler reads to open the show.
			locationView.setText(product.getShowEpisodeURL());
			// No loading listener is passed, so the image appears without a fade.
			imageLoader.displayImage(product.getImageUrl(), mImageView, options, null);
		}
		return rootView;
	}
	/**
	 * Overload that builds the tile view by calling onCreateView with the caller's inflater and
	 * parent.
	 */
	public View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		return onCreateView(inflater, container, savedInstanceState);
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
}
