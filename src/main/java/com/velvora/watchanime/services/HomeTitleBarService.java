/*
 * Loads the products for the home screen's slider. onStartCommand stores the "tag" extra, the
 * current activity and the current HomeFragment, and starts a worker thread unless the service is
 * marked active. run turns the tag into a file through the master JSON and stores the parsed
 * products in HomeFragment.products. It then shows an alert on failure or calls
 * handleSliderHomeState on the captured fragment. The flag set at the start of run is cleared at
 * its end and again in onDestroy.
 */
package com.velvora.watchanime.services;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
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
import java.util.List;

import org.json.JSONObject;

public class HomeTitleBarService extends Service implements Runnable {

	/**
	 * Checked in run, so no dialog or callback targets a destroyed or finishing activity.
	 */
	private WeakReference<Activity> activityWeakRef;
	Handler mainHandler;
	FragmentActivity activity;
	private HomeFragment homeFragment;
	private static HomeTitleBarService service=null;
	Throwable error;
	String message;
	/**
	 * Key into the master JSON's main list, supplied by the starting intent.
	 */
	String tag;
	String serviceName=this.getClass().getName();

	/**
	 * Resolves the tag to a file name under the main list and decodes it. Any exception, kept in
	 * error, or a null master JSON gives null.
	 */
	public JSONObject getJsonObject(String tag) 
	{
		JSONObject jsonObject=null;
		
		try
			{
				final JSONObject masterJSON = GetJSONObject.getMasterJSON();	
					
				if(masterJSON!=null)
				{
					// A missing key anywhere in this chain throws JSONException, which is caught
					// below, so the method returns null.
					String file=masterJSON.getJSONObject(ServerConstants.JSON_MAIN_LIST).getJSONObject(tag).getString(ServerConstants.JSON_FILE);
					
					jsonObject=GetJSONObject.getDecodedJSONObject(file);
				}
			} catch (Exception e)
			{
				error = e;
			}
		return jsonObject;
	}

	/*
	 * Loads the home slider products on a worker thread and notifies the home fragment
	 */
	@Override
	@SuppressLint("SetTextI18n")
	public void run()
	{
		if (!RunTimeConstants.isServiceActive(serviceName))
		{
			try
			{
				// Marked before the download, so onStartCommand starts no second thread meanwhile.
				RunTimeConstants.activateService(serviceName);

				JSONObject jsonObject = getJsonObject(tag);

				if (jsonObject != null)
				{
					// A missing "status" throws and is reported as the generic error.
					boolean status = jsonObject.getBoolean("status");
					if (status)
					{
						JSONObject jsonData = jsonObject.getJSONObject("data");
						// The parsed list replaces HomeFragment.products outright.
						if (jsonData != null)
							HomeFragment.products = JsonReader.getHome(jsonData);
						else
							message = jsonObject.getString("data");
					} else

						message = jsonObject.getString("data");
				}
			} catch (Exception e)
			{
				error = e;
				e.printStackTrace();
			}

			// May still be the list from an earlier run when the server answered status false, so
			// the slider can be refreshed with old data.
			final List<AnimeProduct> tempSliderList = HomeFragment.products;


			final WeakReference<Activity> reference = activityWeakRef;

			if (reference != null && reference.get() != null && !reference.get().isFinishing())
			{
				// An IOException, such as one from a failed download, selects the time-out text.
				if (error != null && (error instanceof IOException))
				{
					message = activity.getResources().getString(R.string.time_out);
					AlertUtils.showAlertDialog(activity, message, true, false);
				} else
				{
					if (error != null)
					{
						message = activity.getResources().getString(R.string.error_occured);
						AlertUtils.showAlertDialog(activity, message, true, false);
					} else
					{

						HomeFragment.products = tempSliderList;
						// Only a non-empty list triggers the slider refresh.
						if (tempSliderList != null && HomeFragment.products != null && HomeFragment.products.size() != 0)
						{
							homeFragment.handleSliderHomeState();
						}
					}
				}
			}

			// Cleared here so that a later start can load again before onDestroy runs.
			RunTimeConstants.deActivateService(serviceName);
		}
		stopSelf();
	}

	@Override
	public void onDestroy() 
	{
		RunTimeConstants.deActivateService(serviceName);

		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		activity=ActivityUtil.getActivity();
		// The intent must carry extras; otherwise getExtras() returns null and this line throws.
		tag=intent.getExtras().getString("tag");
		homeFragment = HomeFragment.currentFragment;
		activityWeakRef=new WeakReference<>(activity);

		if(!RunTimeConstants.isServiceActive(serviceName))
		{
			new Thread(this).start();
		}
		
		return super.onStartCommand(intent, flags, startId);
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
