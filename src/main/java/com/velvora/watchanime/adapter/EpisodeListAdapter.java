/*
 * Lists the episodes of one show, taken from the shared episode map in RunTimeConstants under the
 * key given to the constructor. Each row is drawn by an EpisodeItemFragment. A tap opens the
 * in-app VideoPlayerFragment on the back stack, or, unless in-app playback is enabled for both the
 * app and the episode, hands a web video search for the episode name to another app.
 */
package com.velvora.watchanime.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velvora.watchanime.R;
import com.velvora.watchanime.bean.EpisodeProduct;
import com.velvora.watchanime.fragment.EpisodeItemFragment;
import com.velvora.watchanime.fragment.ProductDetailFragment;
import com.velvora.watchanime.fragment.VideoPlayerFragment;
import com.velvora.watchanime.utils.ActivityUtil;
import com.velvora.watchanime.utils.RunTimeConstants;

import java.net.URLEncoder;

public class EpisodeListAdapter  extends BaseAdapter {

    private FragmentActivity activity;
    /**
     * Key into RunTimeConstants.episodeList; its entry must exist before the adapter is asked for
     * counts or rows.
     */
    private String pathMD5;
    public EpisodeListAdapter(String pathMD5, FragmentActivity activity) {
        this.activity=activity;
        this.pathMD5=pathMD5;
    }

    @Override
    public int getCount() {

        // There is no null check, so a key missing from the map fails here.
        return RunTimeConstants.episodeList.get(pathMD5).size();

    }

    @Override
    public Object getItem(int arg0) {
        return RunTimeConstants.episodeList.get(pathMD5).get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Fetches by position through getItem and casts the map entry to EpisodeProduct.
        EpisodeProduct episodeProduct = (EpisodeProduct)getItem(i);
        EpisodeItemFragment episodeItemFragment =
                new EpisodeItemFragment(episodeProduct);
        View v = episodeItemFragment.getView(mInflater,viewGroup, null);
        v.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Log.e("VISIBLE", "X " + episodeProduct.getBroadCastEnabled());
                // Plays in the app only when both the global broadCast flag and the episode's own
                // flag are 1; for example, global 1 with episode 0 goes to the web search.
                if(RunTimeConstants.broadCast==1&&episodeProduct.getBroadCastEnabled()==1) {
                    Bundle b = new Bundle();
                    b.putParcelable("singleProduct", episodeProduct);
                    Fragment fragment = new VideoPlayerFragment();
                    fragment.setArguments(b);
                    FragmentTransaction transaction = activity.getSupportFragmentManager()
                            .beginTransaction();
                    transaction.replace(R.id.content_frame, fragment,
                            ProductDetailFragment.ARG_ITEM_ID);
                    transaction.addToBackStack(ProductDetailFragment.ARG_ITEM_ID);
                    transaction.commit();
                }else
                {
                    // Fall back to a web video search for the episode
                    String searchKeyword="http://www.google.com/#q="+ URLEncoder.encode(episodeProduct.getName()+" Anime")+"&tbm=vid";
                    // The episode name plus " Anime" is URL-encoded into the query before parsing,
                    // so spaces and symbols survive.
                    Uri uri = Uri.parse(searchKeyword);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // ACTION_VIEW lets the system pick a browser or another app for the link.
                    activity.startActivity(intent);

                }
                // Both branches close any open search afterwards.
                ActivityUtil.hideSearchMenu();
                ActivityUtil.hideSearchResult();
            }
        });

        return v;

    }
}
