/*
 * Loads the anime catalogue in the background and hands it to the list screen. onStartCommand
 * records the current activity and starts a worker thread that runs run, unless RunTimeConstants
 * reports this service name as active. run marks it active, resolves the list file through
 * getJsonObject, and appends the parsed products to the shared RunTimeConstants.animeProductList.
 * It then shows an alert on failure or asks AnimeListFragment to refresh. The active flag is
 * cleared only in onDestroy, which follows the stopSelf at the end of run.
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
import com.velvora.watchanime.fragment.AnimeListFragment;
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

public class AnimeListService extends Service implements Runnable {

	/**
	 * Lets run check that the activity is still alive and not finishing before it shows a dialog
	 * or notifies the fragment.
	 */
	private WeakReference<Activity> activityWeakRef;
	FragmentActivity activity=null;
	/**
	 * Exception kept from getJsonObject or run. An IOException selects the time-out message; any
	 * other exception selects the generic error message.
	 */
	Throwable error;
	String message;
	/**
	 * Fully qualified class name, used as this service's key when RunTimeConstants tracks which
	 * services are active.
	 */
	String serviceName=this.getClass().getName();
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
			activity=ActivityUtil.getActivity();
			activityWeakRef=new WeakReference<>(activity);
			
			// A start that arrives while a load is running spawns no second thread.
			if(!RunTimeConstants.isServiceActive(serviceName))
			{
				new Thread(this).start();
			}
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Looks the tag up under the master JSON's main list to get a file name, then decodes that
	 * file. Returns null when the master JSON is null or any step throws; a throw is kept in error.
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
			} catch (Exception e)
			{
			error=e;
			e.printStackTrace();
			}
		return jsonObject;
	}

	/*
	 * Loads the anime list on a worker thread and notifies the list fragment
	 */
	@Override
	public void run() 
	{
		if (!RunTimeConstants.isServiceActive(serviceName)) 
		{
			try 
			{	
				// Set before any network work, so starts that arrive meanwhile are turned away by
				// the check in onStartCommand.
				RunTimeConstants.activateService(serviceName);

				JSONObject jsonObject=getJsonObject(ServerConstants.JSON_ANIME_LIST_DEFLATE);
												
				if (jsonObject!=null) 
				{
					boolean status = jsonObject.getBoolean("status");
					if (status) 
					{
						JSONObject jsonData = jsonObject.getJSONObject("data");
						if (jsonData != null)
						{
							// addAll appends to whatever the shared list already holds instead of
							// replacing it.
							RunTimeConstants.animeProductList.addAll(JsonReader.getAnimeProductList(jsonData));
						}
					}
				}
			}	
			catch (Exception e) {
				error=e;
				e.printStackTrace();
			}

			final ArrayList<AnimeProduct> tempAnimeList=RunTimeConstants.animeProductList;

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
						RunTimeConstants.animeProductList=tempAnimeList;
						// An empty list ends the run with no alert and no fragment callback.
						if(tempAnimeList!=null && RunTimeConstants.animeProductList!=null && RunTimeConstants.animeProductList.size()!=0)
						{
							RunTimeConstants.handledAnimeListAtleastOnce=true;
							
							if(AnimeListFragment.animeListFragment!=null)
							{
								AnimeListFragment.animeListFragment.handleAnimeListState();
							}
						}
					}
				}
			}
		}
		// Reached on both paths. The system then calls onDestroy, which clears the active flag.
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
