package com.velvora.watchanime.utils;

import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

/**
 * The current activity, and the search results list and menu item that it hands on.
 */
public class ActivityUtil {

	private static FragmentActivity activity;
	private static ListView searchResultList;
	private static MenuItem searchMenu;

	public static FragmentActivity getActivity() {
		return activity;
	}

	public static void setActivity(FragmentActivity currentActivity) {
		activity = currentActivity;
	}

	public static void setSearchMenu(ListView resultList, MenuItem menu) {
		searchResultList = resultList;
		searchMenu = menu;
	}

	/**
	 * The list and the menu item exist only once the options menu is created.
	 */
	public static void showSearchResult() {
		if (searchResultList != null)
			searchResultList.setVisibility(View.VISIBLE);
	}

	public static void hideSearchResult() {
		if (searchResultList != null)
			searchResultList.setVisibility(View.GONE);
	}

	public static boolean isSearchResultVisible() {
		return searchResultList != null && searchResultList.getVisibility() == View.VISIBLE;
	}

	public static void hideSearchMenu() {
		if (searchMenu != null)
			searchMenu.collapseActionView();
	}
}
