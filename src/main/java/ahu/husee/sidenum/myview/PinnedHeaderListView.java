/*
 * Adds nothing to ListView beyond the constructor used when inflating from a layout.
 */
package ahu.husee.sidenum.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 搜索结果列表（pop_search_contact）。ContactsAdapter没有固定头部，按普通ListView显示。
 */
public class PinnedHeaderListView extends ListView {

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
