package com.velvora.watchanime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.velvora.watchanime.utils.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends AppDriver {

	@Test
	public void startShowsHomeScreen() {
		startApp();
		assertEquals("Starfall Academy", ((TextView) activity.findViewById(R.id.img_name)).getText().toString());
		HorizontalListView latest = (HorizontalListView) activity.findViewById(R.id.home_latest_update_view);
		assertEquals(3, latest.getChildCount());
		assertEquals("Cosmo Rangers", ((TextView) latest.getChildAt(0).findViewById(R.id.product_grid_icon_name)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.home_loading_view).getVisibility());
		assertTrue(activity.getActionBar().isShowing());
	}
}
