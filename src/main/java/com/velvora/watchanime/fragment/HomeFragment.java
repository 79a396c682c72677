/*
 * Shows the home screen: an auto-advancing image slider and two horizontal lists of shows, one for
 * most viewed and one for latest updates. The data sits in static lists filled outside this class.
 * onResume binds those lists at once when all three are present; otherwise sendRequest starts the
 * fetch services and shows a loading overlay. Each service reports back through a handle*State
 * method, which posts to a main-looper handler that binds its adapter and hides the overlay.
 * Dragging the slider pauses auto-advance, and lifting the finger restarts it after a longer
 * delay. Tapping a show opens ProductDetailFragment in its place.
 */
package com.velvora.watchanime.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvora.watchanime.MainActivity;
import com.velvora.watchanime.R;
import com.velvora.watchanime.adapter.HomeImageSlideAdapter;
import com.velvora.watchanime.adapter.ProductGridIconAdapter;
import com.velvora.watchanime.bean.AnimeProduct;
import com.velvora.watchanime.services.AnimeListService;
import com.velvora.watchanime.services.EpisodeListService;
import com.velvora.watchanime.services.HomeLatestUpdateService;
import com.velvora.watchanime.services.HomeMostViewedService;
import com.velvora.watchanime.services.HomeTitleBarService;
import com.velvora.watchanime.utils.ActivityUtil;
import com.velvora.watchanime.utils.AlertUtils;
import com.velvora.watchanime.utils.AnimatedGifImageView;
import com.velvora.watchanime.utils.CheckNetworkConnection;
import com.velvora.watchanime.utils.CirclePageIndicator;
import com.velvora.watchanime.utils.HorizontalListView;
import com.velvora.watchanime.utils.PageIndicator;
import com.velvora.watchanime.utils.RunTimeConstants;
import com.velvora.watchanime.utils.ServerConstants;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * Identifier string for this fragment; nothing in this class reads it.
	 */
	public static final String ARG_ITEM_ID = "home_fragment";

	/**
	 * Posts the slider's auto-advance step. runnable() recreates it on each call, so it stays null
	 * until the first slide set is bound.
	 */
	public static Handler handler;
	/**
	 * The pending auto-advance step; runnable() replaces it together with handler.
	 */
	public static Runnable animateViewPager;
	/**
	 * Delays in milliseconds: 5 s between automatic page turns, and 10 s before the first turn
	 * after the user lifts a finger.
	 */
	public static final long ANIM_VIEWPAGER_DELAY = 5000;
	public static final long ANIM_VIEWPAGER_DELAY_USER_VIEW = 10000;
	/**
	 * Set in onCreateView and onResume so the slider handler, an anonymous class, can pass the
	 * live fragment to the slide adapter.
	 */
	public static HomeFragment currentFragment = null;
	public FragmentActivity activity;
	
	/**
	 * Filled outside this class. onResume binds them directly only when both of these and products
	 * are non-null.
	 */
	public static ArrayList<AnimeProduct> mostViewedProductsGridIcon;
	public static ArrayList<AnimeProduct> latestUpdateProductsGridIcon;
	String message;
	/**
	 * Main-looper handlers created in onCreateView; the handle*State methods post empty messages
	 * to them so views are only touched on the UI thread.
	 */
	public static Handler sliderHandler;
	public static Handler mostViewedHandler;
	public static Handler latestUpdateHandler;
	/**
	 * Slides for the pager; its size is the wrap point of the auto-advance loop.
	 */
	public static List<AnimeProduct> products;
	public static ViewPager mViewPager;
	public PageIndicator mIndicator;
	public static HorizontalListView mLatestUpdateView;
	public static HorizontalListView mMostViewedView;
	public TextView imgNameTxt;
	public RelativeLayout homeLoadingView;
	/**
	 * True while the user drags the pager. The step checks it before advancing and re-posting, so
	 * a drag ends the loop.
	 */
	boolean stopSliding = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached because the handlers and services use it later.
		activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		currentFragment = this;
		View view = inflater.inflate(R.layout.activity_home, container, false);
		findViewById(view);
		
		AnimatedGifImageView loadingImageView = (AnimatedGifImageView) view.findViewById( R.id.home_loading_gif_view );
		// Picks a loading animation from the current time modulo the array length; with 4 entries
		// and a time ending in ...1002, index 2 is chosen.
		loadingImageView.setAnimatedGif(RunTimeConstants.listOfLoadingGIF[(int) ((System.currentTimeMillis()) % RunTimeConstants.listOfLoadingGIF.length)], AnimatedGifImageView.TYPE.FIT_CENTER);
		
        // The caption is refreshed when either the indicator or the pager reports that scrolling
        // has gone idle.
        mIndicator.setOnPageChangeListener(new PageChangeListener());
        mViewPager.setOnPageChangeListener(new PageChangeListener());
        mViewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Stops the parent from intercepting the gesture so horizontal drags stay with the
				// pager.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				switch (event.getAction()) {
		            case MotionEvent.ACTION_DOWN:
		                break;
		            case MotionEvent.ACTION_MOVE:
		            	// Only the first move event cancels the pending step; setting stopSliding
		            	// keeps later moves from repeating it.
		            	if (handler != null && !stopSliding){
		            		stopSliding = true;
		            		handler.removeCallbacks(animateViewPager);
		            	}
		                break;
		            case MotionEvent.ACTION_UP:
		            	// Rebuilds the loop and waits the longer 10 s before the next automatic
		            	// turn. With no slides the loop stays stopped.
		            	if (products != null && products.size() != 0){
		            		stopSliding = false;
		            		runnable(products.size());
		            		handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY_USER_VIEW);
		            	}
		                break;
				}
				// Returning false leaves the touch to the pager's own swipe handling.
				return false;
			}
        	
        });
		
		// The handlers are created here, before onResume can call sendRequest, so they already
		// exist when a service reports back.
		loadHomeSliderHandler();
		loadMostViewedHandler();
		loadLatestUpdateHandler();
		return view;
	}
	
	/**
	 * Looks up the layout's views and makes this fragment the item click listener of both
	 * horizontal lists.
	 */
	private void findViewById(View view) {
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        mIndicator = (CirclePageIndicator)view.findViewById(R.id.indicator);
        imgNameTxt = (TextView) view.findViewById(R.id.img_name);
        homeLoadingView = (RelativeLayout) view.findViewById(R.id.home_loading_view);

        mLatestUpdateView = (HorizontalListView) view.findViewById(R.id.home_latest_update_view);
        mLatestUpdateView.setOnItemClickListener(this);

        mMostViewedView = (HorizontalListView) view.findViewById(R.id.home_most_viewed_view);
        mMostViewedView.setOnItemClickListener(this);
    }
	

	/**
	 * Builds the auto-advance loop for a slider of the given size. It re-posts itself every 5 s
	 * until stopSliding is set, and replaces any loop still pending. With size 3 the pages go 0, 1,
	 * 2, 0; the jump back to 0 is not animated.
	 */
	public void runnable(final int size) {
	    if (handler != null)
	        handler.removeCallbacks(animateViewPager);
	    handler = new Handler();
	    animateViewPager = new Runnable() {
	        public void run() {
	            if(!stopSliding){
	                if (mViewPager.getCurrentItem() == size - 1) {
	                    mViewPager.setCurrentItem(0);
	                } else {
	                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
	                }
	                handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
	            }
	     }
		};
	}
	
	@Override
	public void onResume() {
		currentFragment = this;
		// All three lists must already be loaded, for example when the view is recreated after an
		// earlier fetch; otherwise everything is requested again.
		if (products != null && mostViewedProductsGridIcon != null && latestUpdateProductsGridIcon != null){
			mViewPager.setAdapter(new HomeImageSlideAdapter(activity, products, this));
			mIndicator.setViewPager(mViewPager);
	    	// Shows the name of the slide currently on screen.
	    	imgNameTxt.setText(""+products.get(mViewPager.getCurrentItem()).getName());
			runnable(products.size());
			// onPause cancelled any earlier loop, so a fresh one starts here with the normal 5 s
			// delay.
			handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
			
			
		    mMostViewedView.setAdapter(new ProductGridIconAdapter(mostViewedProductsGridIcon, activity));
		    mLatestUpdateView.setAdapter(new ProductGridIconAdapter(latestUpdateProductsGridIcon, activity));
		}
		else {
			sendRequest();
		}
		super.onResume();
	}
	
	@Override
	public void onPause() {
		// Stops auto-advance while the fragment is not in the foreground.
		if (handler != null){
			handler.removeCallbacks(animateViewPager);
		}
		super.onPause();
	}

	private void sendRequest() {
    	// When offline, only the alert dialog is shown and no service is started.
    	if (CheckNetworkConnection.isConnectionAvailable(activity)){
    		AlertUtils.hideAlertDialog();
    		Intent anim_list_intent = new Intent(getActivity(), 
					AnimeListService.class);
			// The anime list service gets no tag, unlike the three home feeds below.
			getActivity().startService(anim_list_intent);
			// The action bar stays hidden and the overlay stays visible until one of the handlers
			// runs.
			activity.getActionBar().hide();
			homeLoadingView.setVisibility(View.VISIBLE);
			
			//For slider
			Intent serviceIntent = new Intent(getActivity(), 
					HomeTitleBarService.class);
			// The "tag" extra names the JSON feed each service fetches.
			serviceIntent.putExtra("tag", ServerConstants.JSON_SLIDER_HOME);
			getActivity().startService(serviceIntent);
			
			//For latest update
			serviceIntent = new Intent(getActivity(), 
					HomeLatestUpdateService.class);
			serviceIntent.putExtra("tag", ServerConstants.JSON_LATEST_UPDATE);
			getActivity().startService(serviceIntent);
			
			//For most viewed
			serviceIntent = new Intent(getActivity(), 
					HomeMostViewedService.class);
			serviceIntent.putExtra("tag", ServerConstants.JSON_MOST_VIEWED);
			getActivity().startService(serviceIntent);
    	} else{
    		message = getResources().getString(R.string.no_internet_connection);
    		AlertUtils.showAlertDialog(activity, message, true, false);
    	}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Called when the matching service is done. obtainMessage().sendToTarget() queues an empty
	 * message, so the handler's handleMessage runs on the main thread.
	 */
	public void handleSliderHomeState() {
		sliderHandler.obtainMessage().sendToTarget();
	}
	public void handleMostViewedState() {
		mostViewedHandler.obtainMessage().sendToTarget();
	}
	public void handleLatestUpdateState() {
		latestUpdateHandler.obtainMessage().sendToTarget();
	}
	
	private void loadHomeSliderHandler(){
		sliderHandler = new Handler(Looper.getMainLooper()) {

			@Override
			public void handleMessage(Message inputMessage) {
				// Uses currentFragment, the fragment that most recently created or resumed its
				// view, as the adapter's owner.
				mViewPager.setAdapter(new HomeImageSlideAdapter(activity, products, currentFragment));
				mIndicator.setViewPager(mViewPager);
				if (products != null) {
					imgNameTxt.setText(""+products.get(mViewPager.getCurrentItem()).getName());
					// Restarts auto-advance for the new slide count.
					runnable(products.size());
					handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
				}
				
				// Every one of the three handlers clears the overlay, so whichever feed arrives
				// first reveals the screen.
				activity.getActionBar().show();
				homeLoadingView.setVisibility(View.GONE);
				//Loading next interstitial ad
				MainActivity.requestNewInterstitial();
			}

		};
	}
	
	private void loadMostViewedHandler(){
		mostViewedHandler = new Handler(Looper.getMainLooper()) {

			@Override
			public void handleMessage(Message inputMessage) {
			    mMostViewedView.setAdapter(new ProductGridIconAdapter(mostViewedProductsGridIcon, activity));
			    
			    activity.getActionBar().show();
				homeLoadingView.setVisibility(View.GONE);
			}

		};
	}
	
	private void loadLatestUpdateHandler(){
		latestUpdateHandler = new Handler(Looper.getMainLooper()) {

			@Override
			public void handleMessage(Message inputMessage) {
			    mLatestUpdateView.setAdapter(new ProductGridIconAdapter(latestUpdateProductsGridIcon, activity));
			    
			    activity.getActionBar().show();
				homeLoadingView.setVisibility(View.GONE);
			}

		};
	}
	

	/**
	 * Keeps the caption under the slider in step with the visible page.
	 */
	private class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {
        }

		@Override
        public void onPageSelected(int position) {
        }

		@Override
        public void onPageScrollStateChanged(int state) {
            // The caption changes only once the pager settles, not during a swipe.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                if (products != null) {
                	imgNameTxt.setText(""+products.get(mViewPager.getCurrentItem()).getName());
                }
            }
        }
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		
		String urlString = null;
		// The tapped item carries its show URL in a location_view TextView; an item without one is
		// ignored.
		LinearLayout iconLayout = (LinearLayout) view;
		TextView location = (TextView) iconLayout.findViewById(R.id.location_view);
		if (location != null) {
			urlString = (String) location.getText();
			Bundle args = new Bundle();
			// Starts loading the episodes for this URL while the detail screen is already being
			// shown.
			Intent mServiceIntent = new Intent(activity, EpisodeListService.class);
			mServiceIntent.putExtra("url", urlString);
			activity.startService(mServiceIntent);
			Fragment pdtDetailFrag = new ProductDetailFragment(urlString);
			// Also passes the product found under the URL's unique key, so the detail fragment can
			// recover it from its arguments after a restore.
			args.putParcelable("singleProduct", RunTimeConstants.animeProduct.get(RunTimeConstants.getUniqueKey(urlString)));
			pdtDetailFrag.setArguments(args);
			FragmentManager fragmentManager = activity.getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			// Replaces the content frame and adds the change to the back stack, so Back returns
			// here and onResume rebinds the home lists.
			transaction.replace(R.id.content_frame, pdtDetailFrag, ProductDetailFragment.ARG_ITEM_ID);
			transaction.addToBackStack(ProductDetailFragment.ARG_ITEM_ID);
			transaction.commit();
			ActivityUtil.hideSearchMenu();
			ActivityUtil.hideSearchResult();
		}
		
	}


}
