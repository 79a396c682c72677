/*
 * Loads the home screen's most-viewed grid in the same way the latest-update loader does.
 * onStartCommand stores the "tag" extra and the current HomeFragment, then starts a worker thread
 * unless the service is marked active. run decodes the file the tag points to and replaces
 * HomeFragment.mostViewedProductsGridIcon with the parsed list. It then alerts on failure or calls
 * handleMostViewedState. The active flag is set at the start of run and cleared both at its end
 * and in onDestroy.
 */
package com.velvora.watchanime.services;

import android.annotation.SuppressLint;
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

public class HomeMostViewedService extends Service implements Runnable {

	private WeakReference<Activity> activityWeakRef;
	FragmentActivity activity=null;
	/**
	 * Fragment that is current at start; run notifies this one, not whichever fragment is current
	 * when loading ends.
	 */
	HomeFragment homeFragment=null;
	Throwable error;
	String message;
	String tag;
	String serviceName=this.getClass().getName();
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
			activity=ActivityUtil.getActivity();

			// Throws when the intent has no extras. A missing "tag" gives null, which makes the
			// main-list lookup throw and getJsonObject return null.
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
	 * Returns null when the master JSON is absent or any lookup or decode step throws. The
	 * exception is kept in error.
	 */
	public JSONObject getJsonObject(String tag) 
	{
		JSONObject jsonObject=null;
		
		try
			{
				final JSONObject masterJSON = GetJSONObject.getMasterJSON();	
					
				if(masterJSON!=null)
				{
					String file=masterJSON.getJSONObject(ServerConstants.JSON_MAIN_LIST).getJSONObject(tag).getString(ServerConstants.JSON_FILE);
					
					jsonObject=GetJSONObject.getDecodedJSONObject(file);
				}
			} catch (Exception e) {
				error=e;
			}
		return jsonObject;
	}

	/*
	 * Loads the most viewed list on a worker thread and notifies the home fragment
	 */
	@Override
	@SuppressLint("SetTextI18n")
	public void run()
	{
		if (!RunTimeConstants.isServiceActive(serviceName))
		{
			try 
			{	
				// Set before the request, so starts that arrive meanwhile see the service as busy.
				RunTimeConstants.activateService(serviceName);

				JSONObject jsonObject=getJsonObject(tag);
												
				if (jsonObject!=null)
				{
					boolean status = jsonObject.getBoolean("status");
					if (status) 
					{
						JSONObject jsonData = jsonObject.getJSONObject("data");
						if (jsonData != null) 
						{
							// Replaces the shared grid list rather than appending to it.
							HomeFragment.mostViewedProductsGridIcon = JsonReader.getMostViewed(jsonData);
						} 
						else
						{
							message = jsonObject.getString("data");
						}
					} 
					else 
					{
						// A false status sets no error, so the code below still notifies the
						// fragment with any list an earlier run stored.
						message = jsonObject.getString("data");
					}
				}
			}	
			catch (Exception e) {
				error=e;
				e.printStackTrace();
			}

			final ArrayList<AnimeProduct> tempMostViewedList= HomeFragment.mostViewedProductsGridIcon;

			final WeakReference<Activity> reference=activityWeakRef;
			if(reference!=null && reference.get()!=null && !reference.get().isFinishing())
			{
				// An IOException from the download shows the time-out text; other exceptions show
				// the generic error.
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
						
						HomeFragment.mostViewedProductsGridIcon =tempMostViewedList;
						// An empty or null list skips the fragment callback.
						if(tempMostViewedList !=null && HomeFragment.mostViewedProductsGridIcon !=null 
								&& HomeFragment.mostViewedProductsGridIcon.size()!=0)
						{
							homeFragment.handleMostViewedState();
						}
					}
				}
			}
			// Lets the next start load again without waiting for onDestroy.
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
		RunTimeConstants.deActivateService(serviceName);

		super.onDestroy();
	}
}
