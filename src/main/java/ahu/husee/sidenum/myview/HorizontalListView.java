/*
 * Lays every adapter item out side by side in one row and scrolls the row through the view's own
 * scroll offset. Each layout pass rebuilds the children from the adapter, measures each at its
 * natural width and full height, and records how far the row may scroll. The gesture detector then
 * clamps drags to that range and maps taps to children. The data observer only requests a layout,
 * so adapter changes reach the screen through onLayout.
 */
package ahu.husee.sidenum.myview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表：子项排成一行，手指拖动横向滚动，点击时回调OnItemClickListener；
 * notifyDataSetChanged后重新读取适配器。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	/**
	 * Largest scroll offset, content width minus view width and never below 0; set in onLayout and
	 * read by onScroll.
	 */
	private int maxScroll = 0;
	private GestureDetector mGesture;
	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Adding distanceX scrolls the row along with the drag; e.g. maxScroll 300,
				// scrollX 290 and distance 20 give 310, clamped to 300.
				scrollTo(Math.max(0, Math.min(maxScroll, getScrollX() + (int) distanceX)), 0);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Adding the scroll offset turns the screen x into the children's coordinates.
				// Child i is adapter position i because onLayout adds one child per position in
				// order.
				int x = (int) e.getX() + getScrollX();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight()) {
						performItemClick(child, i, mAdapter.getItemId(i));
						break;
					}
				}
				return true;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null)
			mAdapter.unregisterDataSetObserver(mObserver);
		mAdapter = adapter;
		mAdapter.registerDataSetObserver(mObserver);
		removeAllViewsInLayout();
		scrollTo(0, 0);
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/**
	 * 每个位置复用上次同一位置的子项
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Current children are collected before removal so the adapter can recycle them below.
		View[] old = new View[getChildCount()];
		for (int i = 0; i < old.length; i++)
			old[i] = getChildAt(i);
		removeAllViewsInLayout();
		if (mAdapter == null)
			return;
		int x = 0;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// The view that held the same position last pass is passed as convertView; positions
			// beyond the old count get null.
			View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
			LayoutParams lp = child.getLayoutParams();
			// Adding in layout avoids requesting another layout; a view without params gets
			// wrap-content width and full height.
			addViewInLayout(child, -1, lp != null ? lp : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// E.g. 900 px of content in a 600 px view gives 300; content narrower than the view gives
		// 0.
		maxScroll = Math.max(0, x - (right - left));
		// Pulls the current offset back into range when the content has shrunk.
		scrollTo(Math.min(getScrollX(), maxScroll), 0);
		invalidate();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch goes to the gesture detector and is consumed, so children never receive
		// touches themselves.
		mGesture.onTouchEvent(ev);
		return true;
	}
}
