/*
 * A vertical layout whose first child is a zero-height header TextView added in the constructor
 * and whose second child is the scrollable content. A downward drag while the content sits at its
 * top is intercepted, and the header grows with the drag. On release the header either collapses
 * or locks at the threshold height and calls the listener, staying locked until finishRefresh
 * resets it.
 */
package ahu.husee.sidenum.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新：内容在顶部时下拉出头部，超过阈值松开则刷新，直到finishRefresh。
 */
public class RefreshableView extends LinearLayout {
	public interface RefreshListener {
		void onRefresh(RefreshableView view);
	}

	private RefreshListener listener;
	private TextView header;
	private int threshold, touchSlop;
	private float downY;
	private boolean refreshing = false;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// This is 60dp in pixels, for example 120px at density 2.
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		addView(header, LayoutParams.MATCH_PARENT, 0);
	}

	public void setRefreshListener(RefreshListener listener) {
		this.listener = listener;
	}

	public void finishRefresh() {
		refreshing = false;
		setHeader(0);
	}

	private void setHeader(int height) {
		header.getLayoutParams().height = height;
		header.setText(refreshing ? "正在刷新" : height >= threshold ? "松开刷新" : "下拉刷新");
		header.requestLayout();
	}

	// 内容已滚到顶部且向下拉时接管触摸
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
			downY = ev.getY();
		return !refreshing && ev.getAction() == MotionEvent.ACTION_MOVE
				&& ev.getY() - downY > touchSlop && getChildCount() > 1
				&& !getChildAt(1).canScrollVertically(-1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshing)
			return false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// The header is half the drag and never negative: a 301px pull gives a 150px header,
			// which is past a 120px threshold.
			setHeader((int) Math.max(0, ev.getY() - downY) / 2);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// refreshing is set before setHeader so the header shows the refreshing text.
			// setRefreshListener must have been called before any pull can reach the threshold.
			refreshing = header.getLayoutParams().height >= threshold;
			setHeader(refreshing ? threshold : 0);
			if (refreshing)
				listener.onRefresh(this);
			break;
		}
		return true;
	}
}
