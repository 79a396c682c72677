/*
 * Feeds the anime list view straight from the shared product list in RunTimeConstants, so the
 * adapter keeps no copy and shows whatever that list holds when the view asks. Each row is built
 * by an AnimeDetailFragment. Tapping a row starts EpisodeListService for the show's episode URL
 * and replaces the content frame with a ProductDetailFragment on the back stack.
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

import com.velvora.watchanime.R;
import com.velvora.watchanime.bean.AnimeProduct;
import com.velvora.watchanime.fragment.AnimeDetailFragment;
import com.velvora.watchanime.fragment.ProductDetailFragment;
import com.velvora.watchanime.services.EpisodeListService;
import com.velvora.watchanime.utils.ActivityUtil;
import com.velvora.watchanime.utils.RunTimeConstants;

public class AnimeListAdapter  extends BaseAdapter {
	
	private FragmentActivity activity;
	int pageNo;

    public AnimeListAdapter(int pageNo, FragmentActivity activity) {
        this.pageNo = pageNo;
        this.activity=activity;
	}

	@Override
	public int getCount() {
        // A null shared list counts as empty, so the list can be shown before data arrives.
        return RunTimeConstants.animeProductList==null?0:RunTimeConstants.animeProductList.size();
	}

	@Override
	public Object getItem(int arg0) {
        // Reads the shared list with no bounds check; positions come from the list view, kept
        // under getCount.
        return RunTimeConstants.animeProductList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
        // The recycled view argument is not reused, so every call builds a new row.
        LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        AnimeDetailFragment animeDetailFragment = new AnimeDetailFragment(RunTimeConstants.animeProductList.get(i));
        final int position = i;
        View v = animeDetailFragment.getView(mInflater, viewGroup, null);
        v.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Bundle b = new Bundle();
                // The product is read again by position at tap time, so it reflects the shared
                // list at that moment.
                AnimeProduct pdt = RunTimeConstants.animeProductList.get(position);
                b.putParcelable("singleProduct", pdt);
                Intent msgIntent = new Intent(activity, EpisodeListService.class);
                msgIntent.putExtra("url", pdt.getShowEpisodeURL());
                // The episode fetch starts before the detail screen opens, and gets the URL in the
                // "url" extra.
                activity.startService(msgIntent);

                // The same product also goes to the fragment as a Parcelable under
                // "singleProduct".
                ProductDetailFragment fragment = new ProductDetailFragment(pdt.getShowEpisodeURL());
                fragment.setArguments(b);
                FragmentTransaction transaction = activity.getSupportFragmentManager()
                        .beginTransaction();
                transaction.replace(R.id.content_frame, fragment,
                        ProductDetailFragment.ARG_ITEM_ID);
                transaction.addToBackStack(ProductDetailFragment.ARG_ITEM_ID);
                transaction.commit();
                // Closes any open search so it does not cover the detail screen.
                ActivityUtil.hideSearchMenu();
                ActivityUtil.hideSearchResult();
                }
        });
        return v;

	}
}
