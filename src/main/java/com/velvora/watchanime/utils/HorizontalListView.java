/*
 * Builds one child per adapter item whenever the adapter is set or reports a change. It lays the
 * children out left to right at their natural widths and scrolls by shifting the view's scroll
 * offset within their total width. A GestureDetector reads every touch before normal dispatch, and
 * a tap is matched to the child under its x position plus the scroll offset. Every item's view is
 * built at once and none is reused, so the cost grows with the item count.
 */
package com.velvora.watchanime.utils;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * An AdapterView that lays its adapter's views out side by side and scrolls sideways. A tap on
 * an item goes to the OnItemClickListener with that item's view.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private final GestureDetector gestureDetector;
	/**
	 * Any data change throws away all children and rebuilds them from the adapter.
	 */
	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			addItemViews();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// The detector reports later scroll and tap events only when down returns true.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				int contentWidth = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight();
				int maxScroll = Math.max(0, contentWidth - getWidth());
				// Keeps the offset between 0 and the content width minus the view width. Example:
				// children ending at 500 in a 300-wide view allow scrolling from 0 to 200, and
				// content narrower than the view does not scroll.
				scrollTo(Math.max(0, Math.min(maxScroll, getScrollX() + (int) distanceX)), 0);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Touch x is in view coordinates; adding the scroll offset turns it into the
				// coordinates children are laid out in.
				int x = (int) e.getX() + getScrollX();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight()) {
						performItemClick(child, i, adapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter newAdapter) {
		if (adapter != null)
			adapter.unregisterDataSetObserver(dataObserver);
		adapter = newAdapter;
		if (adapter != null)
			adapter.registerDataSetObserver(dataObserver);
		// Starts a new adapter unscrolled, so a shorter list is not shown past its end.
		scrollTo(0, 0);
		addItemViews();
	}

	private void addItemViews() {
		removeAllViewsInLayout();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View child = adapter.getView(i, null, this);
			LayoutParams params = child.getLayoutParams();
			// addViewInLayout skips the layout request that each addView would trigger; a single
			// requestLayout follows the loop.
			addViewInLayout(child, -1, params == null ? generateDefaultLayoutParams() : params, true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int height = bottom - top;
		int childLeft = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Width is unconstrained so each child takes its natural width; height is capped at
			// this view's height.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
			child.layout(childLeft, 0, childLeft + child.getMeasuredWidth(), child.getMeasuredHeight());
			childLeft += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The non-short-circuit | sends the event on to the children even when the detector has
		// consumed it.
		return gestureDetector.onTouchEvent(event) | super.dispatchTouchEvent(event);
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}
}
