/*
 * Shows one show's title, image, collapsible summary and episode list. The show is looked up in
 * the shared RunTimeConstants maps by a key derived from its URL, falling back to the parcelable
 * "singleProduct" argument. Episodes are read from RunTimeConstants.episodeList. Until they are
 * present the loading view stays up, and handleEpisodeListState later posts to a static handler
 * that retries with RunTimeConstants.currentProductKey. A toggle button swaps the area below the
 * header between the summary and the episode list.
 */
package com.velvora.watchanime.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvora.watchanime.R;
import com.velvora.watchanime.adapter.EpisodeListAdapter;
import com.velvora.watchanime.bean.AnimeProduct;
import com.velvora.watchanime.bean.EpisodeProduct;
import com.velvora.watchanime.utils.AnimatedGifImageView;
import com.velvora.watchanime.utils.RunTimeConstants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Shows a single anime with its summary and episode list.
 */
@SuppressLint("ValidFragment")
public class ProductDetailFragment extends Fragment implements View.OnClickListener{
	/**
	 * Tag under which this fragment is added to the back stack.
	 */
	public static final String ARG_ITEM_ID = "pdt_detail_fragment";
	/**
	 * Shared image loader instance used for the show image.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	View view;
	DisplayImageOptions options;
	private ImageLoadingListener imageListener;
	AnimeProduct product;
	ListView episodeListView;
	ViewGroup.LayoutParams summaryContainerLayoutParams;
	TextView pdtTitleTxt;
	TextView pdtSummaryTxt;
	View div1, div2;
	FragmentActivity activity;
	ImageView pdtImg;
	RelativeLayout  episodeLoadingView;
	private ImageView summaryToggleView;
    private  RelativeLayout viewContainer, headerLayout;
    private  ScrollView summaryContainer;
    /**
     * Set at the end of onCreateView to the fragment whose view was created last.
     */
    public static ProductDetailFragment currentFragment = null;
	/**
	 * Unique key derived from the URL passed to the constructor; it stays null when the empty
	 * constructor is used.
	 */
	private String key;
	/**
	 * True while the summary is hidden and the episodes are shown; onClick uses it to decide which
	 * way to toggle.
	 */
	private boolean shrink = true;
	/**
	 * Height of the summary container measured when the episodes load, and restored by
	 * expandSummary.
	 */
	private int summaryHeight = 0;
    private  LinearLayout summaryLayout;
	private AnimatedGifImageView loadingImageView;
	/**
	 * Static and replaced on each onCreateView, so only the most recently created fragment
	 * receives episode updates.
	 */
	public static Handler productDetailHandler;

	/**
	 * Mandatory empty constructor for the fragment manager to instantiate the
	 * fragment (e.g. upon screen orientation changes).
	 */
	public ProductDetailFragment() {
	}
	/**
	 * Stores only the key; the product itself is looked up in onCreateView.
	 */
	public ProductDetailFragment(String episodeURL) {
		this.key = RunTimeConstants.getUniqueKey(episodeURL);
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		// The launcher drawable is used as the placeholder, the failure image and the empty-URL
		// image, and loaded images are cached in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.launcher)
				.showStubImage(R.drawable.launcher)
				.showImageForEmptyUri(R.drawable.launcher)
				.cacheInMemory()
				.cacheOnDisc().build();

		// Fades each image in the first time it is shown.
		imageListener = new ImageDisplayListener();
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_pdt_detail, container, false);
		findViewById(view);

		Bundle args = getArguments();
		if (product == null) {
			// The map lookup uses the key taken from the constructor.
			product = RunTimeConstants.animeProduct.get(key);
		}
		// A fragment restored with its activity has lost its key, but keeps its arguments.
		if (product == null && args != null) {
			product = args.getParcelable("singleProduct");
		}
		
		if (product != null) setProductItem(product);
		// The handler is created before the first load attempt, so a later completion notice can
		// retry the load.
		loadEpisodeListHandler();
		loadEpisodeList();
		currentFragment = this;
		return view;
	}
	
	private void findViewById(View view) {
		episodeListView = (ListView) view.findViewById(R.id.episode_list);
		pdtTitleTxt = (TextView) view.findViewById(R.id.product_id_text);
		summaryLayout = (LinearLayout) view.findViewById(R.id.layout_detail);
		pdtImg = (ImageView) view.findViewById(R.id.product_detail_img);
		pdtSummaryTxt = (TextView) view.findViewById(R.id.anime_summary);
		episodeLoadingView = (RelativeLayout) view.findViewById(R.id.episode_list_loading);
		loadingImageView = (AnimatedGifImageView) view.findViewById( R.id.episode_loading_gif_view );
		summaryToggleView = (ImageView) view.findViewById(R.id.summary_toggle);
	    summaryContainer = (ScrollView) view.findViewById(R.id.anime_summary_container);
	    // Kept so shrinkSummary and expandSummary can rewrite the container's height.
	    summaryContainerLayoutParams = summaryContainer.getLayoutParams();
	    viewContainer = (RelativeLayout) view.findViewById(R.id.pdt_name_layout);
	    headerLayout = (RelativeLayout) view.findViewById(R.id.header_layout);
		
		// The toggle stays disabled until an episode list has been shown.
		summaryToggleView.setEnabled(false);
	}
	
	//Load Static Elements
	private void setProductItem(AnimeProduct resultProduct) {
		pdtTitleTxt.setText(""+resultProduct.getName());
		imageLoader.displayImage(resultProduct.getImageUrl(), pdtImg, options, imageListener);
		summaryLayout.setVisibility(View.VISIBLE);
		// Picks a loading animation from the current time modulo the number of animations.
		loadingImageView.setAnimatedGif(RunTimeConstants.listOfLoadingGIF[(int) ((System.currentTimeMillis()) % RunTimeConstants.listOfLoadingGIF.length)], AnimatedGifImageView.TYPE.FIT_CENTER);
		summaryToggleView.setOnClickListener(this);
	}
	
	
	/**
	 * Alternative setter that also fills in the summary; nothing in this class calls it.
	 */
	@SuppressWarnings("unused")
	private void setProductItem(String imageURL, String name, String description) {
		pdtTitleTxt.setText(""+name);
		pdtSummaryTxt.setText(description);
		imageLoader.displayImage(imageURL, pdtImg, options, imageListener);
	}
	
	private void loadEpisodeList(){
		if (product != null){
			// The key is derived from the show's episode URL and may differ from the key given to
			// the constructor.
			String key = RunTimeConstants.getUniqueKey(product.getShowEpisodeURL());
			loadEpisodeList(key);
		}
	}
	
	//Load Dynamic Elements
	private void loadEpisodeList(String key){
		// Nothing happens until episodes exist for the key, so the loading view stays visible
		// until then.
		if (RunTimeConstants.episodeList.containsKey(key)){
			// Replaces product with the map entry for this key, which may be null.
			product = RunTimeConstants.animeProduct.get(key);
			ArrayList<EpisodeProduct> episodeList = RunTimeConstants.episodeList.get(key);
			if (episodeList != null && episodeList.size() != 0 && product != null){
				String imgURL = product.getImageUrl();
				if (imgURL != null && imgURL.length() != 0){
					imageLoader.displayImage(imgURL, pdtImg, options, imageListener);
				}
				pdtTitleTxt.setText(product.getName());
				episodeListView.setAdapter(new EpisodeListAdapter(key, activity));
		    	episodeListView.setVisibility(View.VISIBLE);
		        episodeLoadingView.setVisibility(View.GONE);
		        String desc = RunTimeConstants.summaryList.get(key);
		        // Appends a video search link for the title plus " Anime"; URLEncoder turns spaces
		        // into '+', so "Naruto Anime" becomes "Naruto+Anime". Linkify then makes the link
		        // clickable.
		        desc += "\n\n"+"http://www.google.com/#q="+URLEncoder.encode(pdtTitleTxt.getText()+" Anime")+"&tbm=vid\n\n\n";
		        pdtSummaryTxt.setText(desc);
		        pdtSummaryTxt.setMovementMethod(LinkMovementMethod.getInstance());
		        Linkify.addLinks(pdtSummaryTxt, Linkify.ALL);
		        // Measured before shrinking, because shrinkSummary sets the height to 0.
		        summaryHeight = summaryContainer.getHeight();
		        shrinkSummary();
		        summaryToggleView.setEnabled(true);
			}
			// With no product under the shared key, this fragment's own show is loaded instead.
			if (product == null && !key.equals(this.key)){
				loadEpisodeList(this.key);
			}
		}
	}
	
	/**
	 * Does nothing until a fragment has created its view and set up the handler.
	 */
	public void handleEpisodeListState() {
		if (productDetailHandler != null){
			productDetailHandler.obtainMessage().sendToTarget();
		}
	}
	
	private void loadEpisodeListHandler(){
		productDetailHandler = new Handler(Looper.getMainLooper()) {

			@Override
			public void handleMessage(Message inputMessage) {
				// Uses the globally current key rather than this fragment's key; loadEpisodeList
				// falls back to this fragment's key when no product is stored under it.
				loadEpisodeList(RunTimeConstants.currentProductKey);
			}

		};
	}


	@Override
	public void onClick(View view) {
		// The summary toggle is the only view that reports clicks here.
		switch (view.getId()){
		case R.id.summary_toggle:
			if (shrink){
				expandSummary();
			} else {
				shrinkSummary();
			}
			break;
			default:
			break;
		}
		
	}

	/**
	 * Shows the summary in place of the episode list, at the height measured when the episodes
	 * loaded.
	 */
	private void expandSummary() {
		summaryToggleView.setImageDrawable(activity.getResources().getDrawable(R.drawable.shrink));
		summaryContainer.setVisibility(View.VISIBLE);
		episodeListView.setVisibility(View.GONE);
		summaryContainerLayoutParams.height = summaryHeight;
		summaryContainer.setLayoutParams(summaryContainerLayoutParams);
		pdtSummaryTxt.invalidate();
		shrink  = false;
	}
	/**
	 * Collapses the summary to height 0 and gives its space back to the episode list.
	 */
	private void shrinkSummary() {
		summaryToggleView.setImageDrawable(activity.getResources().getDrawable(R.drawable.expand));
		summaryContainer.setVisibility(View.GONE);
		episodeListView.setVisibility(View.VISIBLE);
		summaryContainerLayoutParams.height = 0;
		summaryContainer.setLayoutParams(summaryContainerLayoutParams);
		pdtSummaryTxt.invalidate();
		shrink  = true;
	}
	
	/**
	 * Fades an image in over 500 ms only the first time its URI is displayed. Later displays of
	 * the same URI appear at once.
	 */
	private static class ImageDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so the record is shared by all instances and grows by one entry
		 * for each new URI.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
