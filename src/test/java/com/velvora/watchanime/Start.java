package com.velvora.watchanime;

import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvora.watchanime.utils.ServerConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: MainActivity under Robolectric, the app's host here, against the stub server
 * at the address that the system property watchanime.server gives. It runs each service that
 * the app starts, then prints what the home screen shows. The README says how to run it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends AppDriver {

	@Override
	@Before
	public void startServer() {
		resetAppState();
	}

	@Override
	@After
	public void stopServer() {
		ImageLoader.getInstance().destroy();
	}

	@Test
	public void start() {
		System.out.println("WatchAnime against " + ServerConstants.SERVER_URL);
		startApp();
		System.out.println("Slider: " + ((TextView) activity.findViewById(R.id.img_name)).getText());
		print("Latest updates", R.id.home_latest_update_view);
		print("Most viewed", R.id.home_most_viewed_view);
	}

	void print(String title, int listId) {
		ViewGroup list = (ViewGroup) activity.findViewById(listId);
		StringBuilder names = new StringBuilder(title + ":");
		for (int i = 0; i < list.getChildCount(); i++)
			names.append(i == 0 ? " " : ", ").append(text(list.getChildAt(i), R.id.product_grid_icon_name));
		System.out.println(names);
	}
}
