/*
 * Shows one anime as a card with its title, a description cut to 100 characters and an image
 * loaded through Universal Image Loader, and logs Firebase analytics about it. The constructor
 * stores the product, and onCreate builds the image options, records the start time and gets the
 * analytics instance. onCreateView inflates the card, binds the views, fills them and fills both
 * analytics bundles. onDestroy then adds the elapsed time and logs both bundles, so the item
 * fields reach the events only if onCreateView ran first.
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

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvora.watchanime.R;
import com.velvora.watchanime.bean.AnimeProduct;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The product arrives through a constructor argument rather than an arguments Bundle, which is the
 * pattern this lint check flags.
 */
@SuppressLint("ValidFragment")
public class AnimeDetailFragment extends Fragment
{
	ImageLoader imageLoader = ImageLoader.getInstance();
	Activity activity;
	DisplayImageOptions options;
	AnimeProduct animeProduct;
	TextView cardItemDesc, cardItemTitle;
	ImageView cardItemIcon;
	private FirebaseAnalytics mFirebaseAnalytics;
	private long startTime;
	/**
	 * animeBundle carries the viewing time and bundle describes the list selection; setProductItem
	 * fills both and onDestroy logs both.
	 */
	Bundle animeBundle = new Bundle();
	Bundle bundle = new Bundle();

	@SuppressLint("ValidFragment")
	public AnimeDetailFragment(AnimeProduct animeProduct)
	{
		super();
		this.animeProduct = animeProduct;

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activity = getActivity();
		// While loading it shows launcher, on failure ic_error and for an empty URI ic_empty, and
		// it caches images in memory and on disk.
		options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.ic_error).showStubImage(R.drawable.launcher)
				.showImageForEmptyUri(R.drawable.ic_empty).cacheInMemory().cacheOnDisc().build();
		startTime = System.currentTimeMillis();

		// Obtain the FirebaseAnalytics instance.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.anime_card_item, container, false);
		findViewById(view);
		setProductItem(animeProduct);
		return view;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		animeBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "time");
		// Elapsed milliseconds become seconds, for example 12,500 ms is logged as 12.5.
		animeBundle.putDouble(FirebaseAnalytics.Param.VALUE, (System.currentTimeMillis() - startTime) / 1000.0);

		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, animeBundle);
		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

	}

	private void findViewById(View view)
	{
		cardItemIcon = (ImageView) view.findViewById(R.id.card_item_icon);
		cardItemTitle = (TextView) view.findViewById(R.id.card_item_title);
		cardItemDesc = (TextView) view.findViewById(R.id.card_item_desc);

	}

	private void setProductItem(AnimeProduct resultProduct)
	{
		// Concatenating with "" turns a null name into the text "null" instead of passing null to
		// setText.
		cardItemTitle.setText("" + resultProduct.getName());

		String desc = resultProduct.getDescription();
		final int maxTextSize = 100;
		// getDescription must be non-null because length() is called on it. A 150-character
		// description keeps 97 characters plus "...", giving 100, and because of >= a description
		// of exactly 100 characters is also cut to 97 plus "...".
		if (desc.length() >= maxTextSize)
		{
			desc = desc.substring(0, maxTextSize - 3);
			desc = desc + "...";
		}
		cardItemDesc.setText(desc);

		animeBundle.putString(FirebaseAnalytics.Param.ITEM_ID, "AnimeListTime");
		animeBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, resultProduct.getName());
		animeBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "time");

		bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Anime");
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, resultProduct.getName());
		bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "list");

		imageLoader.displayImage(resultProduct.getImageUrl(), cardItemIcon,
				options, null);
	}

	/**
	 * Runs the whole onCreateView, so each call inflates a fresh card and rewrites the same bundle
	 * keys, and the caller gets the card view without a fragment transaction.
	 */
	public View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return onCreateView(inflater, container, savedInstanceState);
	}
}
