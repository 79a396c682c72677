package com.velvora.watchanime.utils;

import android.support.v4.view.ViewPager;

/**
 * Marks the current page of a ViewPager. The indicator takes the pager's page events and passes
 * them on to its own listener.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

	void setViewPager(ViewPager view);

	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
