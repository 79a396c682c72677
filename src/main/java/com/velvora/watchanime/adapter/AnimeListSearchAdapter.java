/*
 * Backs the search result list with a filtered copy of the shared product list, ranking names that
 * start with the typed text ahead of names that only contain it. pdtList stays null until the
 * first filter result is published, so the list is empty until then. MainActivity runs getFilter
 * on each query change. Rows and taps work as in the main anime list, opening the product detail
 * screen and starting the episode fetch.
 */
package com.velvora.watchanime.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.velvora.watchanime.R;
import com.velvora.watchanime.bean.AnimeProduct;
import com.velvora.watchanime.fragment.AnimeSearchItemFragment;
import com.velvora.watchanime.fragment.ProductDetailFragment;
import com.velvora.watchanime.services.EpisodeListService;
import com.velvora.watchanime.utils.ActivityUtil;
import com.velvora.watchanime.utils.RunTimeConstants;

import java.util.ArrayList;
import java.util.List;

public class AnimeListSearchAdapter extends BaseAdapter implements Filterable {
	private FragmentActivity activity;
	/**
	 * Replaced as a whole by publishResults; positions in getView and in clicks refer to the
	 * latest result.
	 */
	private List<AnimeProduct> pdtList = null;

	public AnimeListSearchAdapter(FragmentActivity activity) {

		this.activity = activity;
	}

	@Override
	public int getCount() {
		// Null before any filtering has run, which gives 0 rows.
		return pdtList==null?0:pdtList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return pdtList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		LayoutInflater mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Builds a new row view on every call and ignores the recycled view.
		AnimeSearchItemFragment animeItemFragment = new AnimeSearchItemFragment(pdtList.get(i));
		final int position = i;
		View v = animeItemFragment.getView(mInflater, viewGroup, null);
		v.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Bundle b = new Bundle();
				// Looks up by position at tap time, so a newer filter result published in between
				// changes which product opens.
				AnimeProduct pdt = pdtList.get(position);
				b.putParcelable("singleProduct", pdt);
				Intent msgIntent = new Intent(activity, EpisodeListService.class);
				msgIntent.putExtra("url", pdt.getShowEpisodeURL());
				activity.startService(msgIntent);
				ProductDetailFragment fragment = new ProductDetailFragment(pdt.getShowEpisodeURL());
				fragment.setArguments(b);
				FragmentTransaction transaction = activity
						.getSupportFragmentManager().beginTransaction();
				transaction.replace(R.id.content_frame, fragment,
						ProductDetailFragment.ARG_ITEM_ID);
				transaction.addToBackStack(ProductDetailFragment.ARG_ITEM_ID);
				transaction.commit();
				ActivityUtil.hideSearchMenu();
				ActivityUtil.hideSearchResult();
			}
		});
		return v;

	}

	@Override
	public Filter getFilter() {
		// A new Filter is made on each call; Filter runs performFiltering on a worker thread and
		// publishResults on the UI thread.
		Filter viewFilter = new Filter() {

			@Override
			protected FilterResults performFiltering(CharSequence charS) {
				// The query is lowercased and each name is lowercased below, so matching ignores
				// case.
				charS = charS.toString().toLowerCase();
				FilterResults result = new FilterResults();
				if (charS != null && charS.toString().length() > 0) {
					// Names starting with the query come first, then names containing it
					List<AnimeProduct> matches = new ArrayList<AnimeProduct>();
					List<AnimeProduct> otherProducts = new ArrayList<AnimeProduct>();
					// Reads the shared list directly, and each product lands in exactly one
					// bucket. Example: for "na", Naruto matches by prefix and Hanabi in the second
					// pass, giving [Naruto, Hanabi]; names matching neither are dropped.
					for (AnimeProduct item : RunTimeConstants.animeProductList) {
						if (item.getName().toLowerCase().startsWith(charS.toString())) {
							matches.add(item);
						} else {
							otherProducts.add(item);
						}
					}
					for (AnimeProduct item : otherProducts) {
						if (item.getName().toLowerCase().contains(charS.toString())) {
							matches.add(item);
						}
					}
					result.values = matches;
					result.count = matches.size();
				} else {
					// An empty query publishes the shared list itself, so the count equals the
					// full list.
					result.values = RunTimeConstants.animeProductList;
					result.count = RunTimeConstants.animeProductList.size();
				}
				return result;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence charSequence,
										  FilterResults filterResults) {
				// Swaps in the new list and redraws the rows.
				pdtList = (List<AnimeProduct>) filterResults.values;
				notifyDataSetChanged();
			}
		};
		return viewFilter;
	}
}
