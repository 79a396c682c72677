/*
 * Hosts the app's single content frame and swaps fragments in it, while also running the banner
 * and interstitial ads, the search menu and a version check. onCreate sets up the image loader,
 * the ad listeners and the version handler, then shows the home fragment unless a saved state
 * exists. The interstitial, banner, menu item and handler sit in public static fields that other
 * classes use. isMinimized links onPause, onResume and the interstitial's load callback, so an ad
 * that loads while paused is shown on return rather than over another app.
 */
package com.velvora.watchanime;

import android.app.SearchManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.velvora.watchanime.adapter.AnimeListSearchAdapter;
import com.velvora.watchanime.fragment.AnimeListFragment;
import com.velvora.watchanime.fragment.HomeFragment;
import com.velvora.watchanime.fragment.ProductDetailFragment;
import com.velvora.watchanime.fragment.VideoPlayerFragment;
import com.velvora.watchanime.utils.ActivityUtil;
import com.velvora.watchanime.utils.AdBuilderUtil;
import com.velvora.watchanime.utils.AlertUtils;
import com.velvora.watchanime.utils.RunTimeConstants;

public class MainActivity extends FragmentActivity implements SearchView.OnQueryTextListener,View.OnClickListener {

	HomeFragment homeFragment;
	ProductDetailFragment pdtDetailFragment;
	AnimeListFragment animeListFragment;

	/**
	 * Set true in onPause, and cleared on resume or when an interstitial finishes loading in the
	 * background; it decides whether a loaded interstitial may be shown.
	 */
	boolean isMinimized = false;
    /**
     * Read only in onBackPressed; while true, Back shows the interstitial again instead of
     * navigating.
     */
    private boolean isFullScreenAd = false;

	AnimeListSearchAdapter animeListSearchAdapter;

	ListView searchlistView;

	/**
	 * The fragment last placed by switchContent or found again in onCreate; onSaveInstanceState
	 * and onBackPressed read it.
	 */
	private Fragment contentFragment;
	public static MenuItem animeListMenu;
	public static InterstitialAd mInterstitialAd;

	public static AdView mBannerAdView;
	RelativeLayout mainLayout;
    public static Handler versionHandler;

	/**
	 * mInterstitialAd is null until onCreate runs, so this must not be called before then.
	 */
	public static void requestNewInterstitial() {
		mInterstitialAd.loadAd(AdBuilderUtil.getNewAdRequest());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtil.setActivity(this);
		// Every screen shows images through the image loader; later calls keep the first setup.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		setContentView(R.layout.activity_main);
        mainLayout = (RelativeLayout)findViewById(R.id.main_layout);
		// The ad unit id is set here, before the first load request, which comes from onPause.
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getResources().getString(
				R.string.fullscreen_ad_unit_id));
        loadVersionHandler();
		MobileAds.initialize(getApplicationContext(), getResources()
				.getString(R.string.app_ad_id));
		mBannerAdView = (AdView) findViewById(R.id.banerAdView);
		mBannerAdView.loadAd(AdBuilderUtil.getNewAdRequest());
		// Keeps the banner's visibility from the layout as the view's tag, before the listeners
		// below change it.
		mBannerAdView.setTag(mBannerAdView.getVisibility());

        mainLayout.setOnClickListener(this);
		mBannerAdView.setAdListener(new AdListener() {

			public void onAdClosed() {
				// Nothing to do when the banner ad is closed.
			}

			public void onAdLoaded() {
				RunTimeConstants.bannerAdState = true;
				mBannerAdView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdFailedToLoad(int errCode) {
				// Only error code 0 clears the banner flag, but every failure hides the banner.
				if (errCode == 0)
					RunTimeConstants.bannerAdState = false;
				mBannerAdView.setVisibility(View.GONE);
			}
		});
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// Shows the ad at once only while in the foreground. If it loaded while paused,
				// the flag is cleared so onResume shows it instead. Example: onPause sets
				// isMinimized, the ad loads and clears it, and onResume then finds it loaded and
				// shows it.
				if (!RunTimeConstants.isAdFreePage() && !isMinimized) {
					mInterstitialAd.show();
					RunTimeConstants.fullScreenAdState = true;
				}
				if (!RunTimeConstants.isAdFreePage() && isMinimized)
					isMinimized = false;
			}

			@Override
			public void onAdFailedToLoad(int errCode) {
				super.onAdFailedToLoad(errCode);
				if (errCode == 0)
					RunTimeConstants.fullScreenAdState = false;
			}

			@Override
			public void onAdClosed() {
				super.onAdClosed();
				// Resumes playback of the shared player once the ad is dismissed.
				if (VideoPlayerFragment.player != null)
					VideoPlayerFragment.player.setPlayWhenReady(true);
			}
		});

		FragmentManager fragmentManager = getSupportFragmentManager();
		searchlistView = (ListView) findViewById(R.id.search_result_list_view);
		
		// On recreation the fragment manager restores fragments itself; only a product detail
		// fragment is looked up again by tag to set contentFragment, and home is not rebuilt.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("content")) {
				if (savedInstanceState.getString("content").equals(
						ProductDetailFragment.ARG_ITEM_ID)) {
					if (fragmentManager.findFragmentByTag(ProductDetailFragment.ARG_ITEM_ID) != null) {
						contentFragment = fragmentManager
								.findFragmentByTag(ProductDetailFragment.ARG_ITEM_ID);
					}
				}
			}
		} else {
			homeFragment = new HomeFragment();
			switchContent(homeFragment, HomeFragment.ARG_ITEM_ID);
		}
		// Locks the screen to portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A loaded interstitial is shown on resume only when isMinimized is false.
		if (!isMinimized) {
			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
			}
		}
		// Cleared on every resume, so the next interstitial load callback shows its ad directly.
		isMinimized = false;
        // If an update dialog was raised before, the flag is cleared and the check runs again, so
        // the dialog comes back on each return while the remote version stays unsupported.
        if(RunTimeConstants.EXIT_APP)
        {
            RunTimeConstants.EXIT_APP = false;
            versionHandler.obtainMessage().sendToTarget();

        }
	}

	@Override
	public void onPause() {
		super.onPause();
		isMinimized = true;
		// Preloads the next interstitial while the app is in the background.
		requestNewInterstitial();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Any content other than home is saved under the product detail tag, which is the only
		// case onCreate looks up again.
		if ((contentFragment instanceof HomeFragment))
			outState.putString("content", HomeFragment.ARG_ITEM_ID);
		else
			outState.putString("content", ProductDetailFragment.ARG_ITEM_ID);
		super.onSaveInstanceState(outState);
	}

	public void switchContent(Fragment fragment, String tag) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		// Empties the back stack synchronously, so after the switch there is at most one entry and
		// Back returns to the bottom fragment.
		while (fragmentManager.popBackStackImmediate()) {
		}
		if (fragment != null) {
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			transaction.setCustomAnimations(android.R.anim.fade_in,
					android.R.anim.fade_in);
			transaction.replace(R.id.content_frame, fragment, tag);
			// Home stays off the back stack, so Back while home is showing finds an empty stack
			// and finishes.
			if (!(fragment instanceof HomeFragment)) {
				transaction.addToBackStack(tag);
			}
			transaction.commit();
			// Runs the commit now, so contentFragment and the back stack count match the screen
			// before this returns.
			fragmentManager.executePendingTransactions();
			contentFragment = fragment;
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = true;
		switch (item.getItemId()) {
		case R.id.action_anime_list:
			loadAnimeList();
			break;
		case R.id.action_contact_us:
			String message = "Mail us at support@example.com";
			AlertUtils.showAlertDialog(this, message, false, true);
			// falls through to the default handling
		default:
			flag = super.onOptionsItemSelected(item);
			break;
		}
		return flag;
	}

	@Override
	public void onBackPressed() {
		FragmentManager fm = getSupportFragmentManager();
        if (!isFullScreenAd) {
            // Back first closes open search results, then pops the back stack, and ends the
            // activity only when the stack is empty.
            if (ActivityUtil.isSearchResultVisible()) {
                ActivityUtil.hideSearchMenu();
                ActivityUtil.hideSearchResult();
            } else if (fm.getBackStackEntryCount() > 0) {
                super.onBackPressed();
            } else if (contentFragment instanceof HomeFragment|| fm.getBackStackEntryCount() == 0) {
                finish();
            }
        }
        else
        {
            mInterstitialAd.show();
        }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void loadAnimeList() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		// The list fragment is created once and reused on later menu taps.
		if (animeListFragment == null)
			animeListFragment = new AnimeListFragment();
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		}
		// It is tagged with the home id, but it is not a HomeFragment, so it still goes on the
		// back stack.
		switchContent(animeListFragment, HomeFragment.ARG_ITEM_ID);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		animeListSearchAdapter = new AnimeListSearchAdapter(MainActivity.this);
		animeListMenu = menu.findItem(R.id.action_anime_list);
		MenuItem searchMenu = menu.findItem(R.id.action_search_anime);
		// Scales the search icon to a 100 dp square.
		searchMenu.setIcon(resizeImage(R.drawable.search_icon, dpToPx(100),
				dpToPx(100)));
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		SearchView searchView = (SearchView) searchMenu.getActionView();
		searchView
				.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		searchView.setSubmitButtonEnabled(true);
		searchView.setOnQueryTextListener(this);
		// searchlistView was looked up in onCreate, so it exists by the time the menu is built.
		searchlistView.setAdapter(animeListSearchAdapter);
		// Hands the result list and the search menu item to ActivityUtil, whose show and hide
		// calls the adapters and back handling rely on.
		ActivityUtil.setSearchMenu(searchlistView, searchMenu);
		return true;
	}

	public int dpToPx(int dp) {
		DisplayMetrics displayMetrics = getApplicationContext().getResources()
				.getDisplayMetrics();
		// Divides the horizontal physical dpi by the 160 baseline; for example, xdpi 320 turns 100
		// dp into round(100 × 2.0) = 200 px.
		return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
	}

	/**
	 * Scales to exactly w × h without keeping the aspect ratio, with filtering on; for example, a
	 * 50×40 image sized to 200×200 uses scales 4.0 and 5.0.
	 */
	private Drawable resizeImage(int image_src, int w, int h) {
		Bitmap originalBitmap = BitmapFactory.decodeResource(getResources(),
				image_src);
		int width = originalBitmap.getWidth();
		int height = originalBitmap.getHeight();
		float scaleWidth = ((float) w) / width;
		float scaleHeight = ((float) h) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, width,
				height, matrix, true);
		return new BitmapDrawable(resizedBitmap);
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Returning false leaves submission to SearchView's default action, which sends the query
		// to the searchable activity set up in onCreateOptionsMenu.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// An empty query hides the results, and any text shows them, even before the data has
		// loaded.
		if (newText.length() == 0) {
			ActivityUtil.hideSearchResult();
		} else
			ActivityUtil.showSearchResult();

		// Filtering needs the shared product list; while it is null or empty, the result list
		// keeps its last contents.
		if (RunTimeConstants.animeProductList != null && RunTimeConstants.animeProductList.size() != 0)
			animeListSearchAdapter.getFilter().filter(newText);

		return true;
	}

	@Override
	public void onClick(View v) {
		// Removes this listener on the first tap, so only one layout tap ever reaches here.
		mainLayout.setOnClickListener(null);
	}

    private void loadVersionHandler()
    {
        // Bound to the main looper, so the dialog is built on the UI thread whichever thread posts
        // the message.
        versionHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message inputMessage) {
                final int version = 3;
                // 3 is this build's level, and a remote value of 0 or above 3 blocks use. Example:
                // a remote value of 4 shows the dialog if the flag is clear, then sets EXIT_APP.
                if (RunTimeConstants.remoteAppSupportedVersion == 0
                        || RunTimeConstants.remoteAppSupportedVersion > version) {
                    String message = "Kindly update this application to continue using our service.For any further queries please write us at support@example.com";
                    // The dialog appears only while the flag is clear, so repeated messages do not
                    // stack dialogs; onResume clears the flag first to show it again.
                    if (!RunTimeConstants.EXIT_APP)
                        AlertUtils.showAlertDialog(ActivityUtil.getActivity(),
                                message, true, false);

                    RunTimeConstants.EXIT_APP = true;
                }
            }
        };
    }
}
