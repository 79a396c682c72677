/*
 * Feeds a ViewPager with one page per product. Each page is inflated from the slide item layout,
 * and its image is loaded asynchronously through the shared image loader. The page view itself is
 * the key that the pager passes back to destroyItem and isViewFromObject. The product list is kept
 * as the same list object the caller passed in.
 */
package com.velvora.watchanime.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velvora.watchanime.R;
import com.velvora.watchanime.bean.AnimeProduct;
import com.velvora.watchanime.fragment.HomeFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * One slider page a product, showing the product's image.
 */
public class HomeImageSlideAdapter extends PagerAdapter {

	ImageLoader imageLoader = ImageLoader.getInstance();
	private FragmentActivity activity;
	private List<AnimeProduct> products;
	private DisplayImageOptions options;

	public HomeImageSlideAdapter(FragmentActivity activity, List<AnimeProduct> products, HomeFragment homeFragment) {
		this.activity = activity;
		this.products = products;
		// While an image loads the stub image shows. A failed download shows the error image, and
		// a null or empty URL shows the empty image. Images are cached in memory and on disk, so
		// swiping back to a page need not download it again.
		options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.ic_error)
				.showStubImage(R.drawable.launcher).showImageForEmptyUri(R.drawable.ic_empty)
				.cacheInMemory().cacheOnDisc().build();
	}

	@Override
	public int getCount() {
		// A null list counts as no pages instead of throwing.
		return products == null ? 0 : products.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = activity.getLayoutInflater().inflate(R.layout.image_slide_item, container, false);
		ImageView imageView = (ImageView) view.findViewById(R.id.image_display);
		imageLoader.displayImage(products.get(position).getImageUrl(), imageView, options, null);
		// The pager expects instantiateItem to attach the view to the container itself; the
		// returned view is the object later handed to destroyItem.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
