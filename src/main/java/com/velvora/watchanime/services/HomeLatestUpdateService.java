/*
 * Loads the home screen's latest-update grid. onStartCommand reads the "tag" extra, captures the
 * current HomeFragment and activity, and starts a worker thread unless this service is marked
 * active. run resolves the tag to a file through the master JSON and replaces
 * HomeFragment.latestUpdateProductsGridIcon with the parsed products. It then shows an alert on
 * failure or calls handleLatestUpdateState on the captured fragment. run clears its own active
 * flag before stopSelf, and onDestroy clears it again.
 */
package com.velvora.watchanime.services;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.velvora.watchanime.R;
import com.velvora.watchanime.bean.AnimeProduct;
import com.velvora.watchanime.fragment.HomeFragment;
import com.velvora.watchanime.json.GetJSONObject;
import com.velvora.watchanime.json.JsonReader;
import com.velvora.watchanime.utils.ActivityUtil;
import com.velvora.watchanime.utils.AlertUtils;
import com.velvora.watchanime.utils.RunTimeConstants;
import com.velvora.watchanime.utils.ServerConstants;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

public class HomeLatestUpdateService extends Service implements Runnable {

	private WeakReference<Activity> activityWeakRef;
	FragmentActivity activity=null;
	/**
	 * Taken at start, so the callback goes to the fragment that was current when the load was
	 * requested.
	 */
	HomeFragment homeFragment;
	Throwable error;
	String message;
	/**
	 * Names the entry under the master JSON's main list whose file holds the latest updates.
	 */
	String tag;
	String serviceName=this.getClass().getName();
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
			activity=ActivityUtil.getActivity();
			tag = intent.getExtras().getString("tag");
			
			homeFragment = HomeFragment.currentFragment;
			activityWeakRef=new WeakReference<>(activity);
			
			if(!RunTimeConstants.isServiceActive(serviceName))
			{
				new Thread(this).start();
			}
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Same lookup as the other list services. A failure yields null and is kept in error.
	 */
	public JSONObject getJsonObject(String tag) 
	{
		JSONObject jsonObject=null;
		
		try
			{
				final JSONObject masterJSON = GetJSONObject.getMasterJSON();	
					
				if(masterJSON!=null)
				{
					// Each lookup throws JSONException when its key is missing; the catch turns
					// that into a null result.
					String file=masterJSON.getJSONObject(ServerConstants.JSON_MAIN_LIST).getJSONObject(tag).getString(ServerConstants.JSON_FILE);
					
					jsonObject=GetJSONObject.getDecodedJSONObject(file);
				}
			} catch (Exception e)
			{
				error=e;
			}
		return jsonObject;
	}

	/*
	 * Loads the latest updates on a worker thread and notifies the home fragment
	 */
	@Override
	public void run() 
	{
		if (!RunTimeConstants.isServiceActive(serviceName)) 
		{
			try 
			{	
				RunTimeConstants.activateService(serviceName);

				JSONObject jsonObject=getJsonObject(tag);
												
				if (jsonObject!=null) 
				{
					// A missing or non-boolean "status" throws, which leads to the generic error
					// alert below.
					boolean status = jsonObject.getBoolean("status");
					if (status) 
					{
						
						JSONObject jsonData = jsonObject.getJSONObject("data");
						
						if (jsonData != null)
							HomeFragment.latestUpdateProductsGridIcon = JsonReader.getLatestUpdate(jsonData);
						else
							message = jsonObject.getString("data");
					}
					else
						message = jsonObject.getString("data");
				}
			}	
			catch (Exception e) {
				error=e;
				e.printStackTrace();
			}

			// When the server answered status false, this still holds the list from an earlier run,
			// so the fragment can be notified with old data.
			final ArrayList<AnimeProduct> tempLatestUpdateList=HomeFragment.latestUpdateProductsGridIcon;

			final WeakReference<Activity> reference=activityWeakRef;
			
			if(reference!=null && reference.get()!=null && !reference.get().isFinishing())
			{
				// The time-out message covers any IOException, not only a timeout.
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
						
						HomeFragment.latestUpdateProductsGridIcon=tempLatestUpdateList;
						// Only a non-empty list reaches the fragment; an empty one ends the run
						// silently.
						if(tempLatestUpdateList!=null && HomeFragment.latestUpdateProductsGridIcon!=null 
								&& HomeFragment.latestUpdateProductsGridIcon.size()!=0)
						{
							homeFragment.handleLatestUpdateState();
						}
					}
				}
			}
			// Cleared here as well as in onDestroy, so a new start can begin another load before
			// the system destroys this service.
			RunTimeConstants.deActivateService(serviceName);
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
		// Clears the flag if the service is destroyed before run reaches its own deactivation.
		RunTimeConstants.deActivateService(serviceName);

		super.onDestroy();
	}
}
