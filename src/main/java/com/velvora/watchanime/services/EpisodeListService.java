/*
 * Fetches the episode list and summary for one show and caches them in the shared RunTimeConstants
 * maps, under a key derived from the show's URL. onStartCommand stores the requested URL and
 * starts a worker thread unless this service is already marked active. run serves a cached key
 * without a request; otherwise it downloads and stores both entries and sets currentProductKey. It
 * then alerts on failure or tells the current ProductDetailFragment to refresh. Every start
 * overwrites url, so run compares it with its own copy at the end and loads again when the two
 * differ.
 */
package com.velvora.watchanime.services;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.velvora.watchanime.R;
import com.velvora.watchanime.bean.EpisodeProduct;
import com.velvora.watchanime.fragment.ProductDetailFragment;
import com.velvora.watchanime.json.GetJSONObject;
import com.velvora.watchanime.json.JsonReader;
import com.velvora.watchanime.utils.ActivityUtil;
import com.velvora.watchanime.utils.AlertUtils;
import com.velvora.watchanime.utils.RunTimeConstants;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

public class EpisodeListService extends Service implements Runnable {

	private WeakReference<Activity> activityWeakRef;
	FragmentActivity activity=null;
	Throwable error;
	/**
	 * Overwritten by every start, even while a load runs; run uses it to spot a newer request.
	 */
	String url;
	String message;
	String serviceName=this.getClass().getName();
	ProductDetailFragment productDetailFragment=null;
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
			activity=ActivityUtil.getActivity();
			// Needs an intent carrying a "url" extra. Without extras, getExtras() returns null and
			// this line throws.
			url=intent.getExtras().getString("url");
			
			productDetailFragment=ProductDetailFragment.currentFragment;
			activityWeakRef=new WeakReference<>(activity);
			
			if(!RunTimeConstants.isServiceActive(serviceName))
			{
				new Thread(this).start();
			}
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * An empty URL returns null without a request. A failed download or decode also returns null,
	 * and is kept in error.
	 */
	public JSONObject getJsonObject(String url) 
	{
		JSONObject jsonObject=null;
		
		try
			{
					// A null url throws here; the catch keeps the exception in error and null is
					// returned.
					if (!(url.equals(""))) 
					{
						jsonObject = GetJSONObject.getDecodedJSONObject(url);
					}
			} catch (Exception e)  {
			error=e;
			e.printStackTrace();
			}
		return jsonObject;
	}

	/*
	 * Loads the episode list on a worker thread, reusing a cached list when present
	 */
	@Override
	public void run() 
	{
		String url=this.url;
		String key=RunTimeConstants.getUniqueKey(url);
		
		if (!RunTimeConstants.isServiceActive(serviceName)) 
		{
			try 
			{	
				RunTimeConstants.activateService(serviceName);
				
				// Cache hit: nothing is downloaded, and the code below still notifies the fragment
				// because the stored list is found.
				if(RunTimeConstants.episodeList.containsKey(key))
				{
					RunTimeConstants.currentProductKey=key;
				}
				else							
				{
					JSONObject jsonObject=getJsonObject(url);
					
					if (jsonObject!=null) 
					{
						boolean status = jsonObject.getBoolean("status");
						if (status) 
						{
							
							JSONObject jsonData = jsonObject.getJSONObject("data");
							
							if (jsonData != null)
							{
								if(!RunTimeConstants.episodeList.containsKey(key))
								{

									// The summary is stored first, so a missing "summary" throws
									// before the episode list is put, and the key stays uncached.
									RunTimeConstants.summaryList.put(key, jsonObject.getString("summary")); 
		                    		RunTimeConstants.episodeList.put(key, JsonReader.getEpisodeList(jsonData));
		                    		
		                    		RunTimeConstants.currentProductKey=key;
								}
							}
						}
					}
				}
			}	
			catch (Exception e) {
				error=e;
				e.printStackTrace();
			}

			// Null when neither the cache nor this run stored anything, for example after a false
			// status.
			final ArrayList<EpisodeProduct> episodeList=RunTimeConstants.episodeList.get(key);

			final WeakReference<Activity> reference=activityWeakRef;
			if(reference!=null && reference.get()!=null && !reference.get().isFinishing())
			{
				if(error!=null && (error instanceof IOException))
				{
					message=activity.getResources().getString(R.string.time_out);
					AlertUtils.showAlertDialog(activity, message, true, false);
				}
				else
				{
					if(error!=null)
					{
						message=activity.getResources().getString(R.string.error_occured);
						AlertUtils.showAlertDialog(activity, message, true, false);
					}
					else
					{
						if(episodeList!=null)
							RunTimeConstants.episodeList.put(key,episodeList);
						
						if(episodeList!=null && RunTimeConstants.episodeList.get(key)!=null
								&& RunTimeConstants.episodeList.get(key).size()!=0)
						{
							if(ProductDetailFragment.currentFragment!=null)
							{
								ProductDetailFragment.currentFragment.handleEpisodeListState();
							}
						}
					}
				}
			}
		}
		// A show opened while this one loaded is fetched next, on this thread.
		if(!url.equals(this.url))
		{
			// Must be cleared, because the next run checks the flag and would otherwise skip the
			// load.
			RunTimeConstants.deActivateService(serviceName);
			// Reset so that a failure for the previous show does not raise an alert for the next
			// one.
			error=null;
			// Each newer URL adds one nested call. Only the innermost call reaches stopSelf, and
			// the return stops the outer calls from repeating it.
			run();
			return;
		}
		stopSelf();
	}
	
	@Override
	@Nullable
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onDestroy() 
	{
		RunTimeConstants.deActivateService(serviceName);

		super.onDestroy();
	}
}
