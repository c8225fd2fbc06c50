package ahu.husee.sidenum.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 可挂多个滚动监听的ListView：列表自己的滚动事件分发给每个addOnScrollListener加入的监听。
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {
	private List<OnScrollListener> listeners = new ArrayList<OnScrollListener>();

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	public void addOnScrollListener(OnScrollListener l) {
		listeners.add(l);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		for (OnScrollListener l : listeners)
			l.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		for (OnScrollListener l : listeners)
			l.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}
}
