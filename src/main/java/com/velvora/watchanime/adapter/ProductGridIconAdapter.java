/*
 * Adapts a product list for an adapter view. Each item's view is built by a new
 * ProductGridIconFragment made for that item's product.
 */
package com.velvora.watchanime.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velvora.watchanime.bean.AnimeProduct;
import com.velvora.watchanime.fragment.ProductGridIconFragment;

import java.util.ArrayList;

/**
 * Icons of the home screen's horizontal lists, one a product.
 */
public class ProductGridIconAdapter extends BaseAdapter {

	private ArrayList<AnimeProduct> products;
	private FragmentActivity activity;

	public ProductGridIconAdapter(ArrayList<AnimeProduct> products, FragmentActivity activity) {
		this.products = products;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return products == null ? 0 : products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id names the same product only while the list order stays
		// the same.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		// A new fragment object and a new view are built on every call, because the recycled view
		// argument is ignored.
		return new ProductGridIconFragment(activity, products.get(position)).getView(activity.getLayoutInflater(),
				viewGroup, null);
	}
}
