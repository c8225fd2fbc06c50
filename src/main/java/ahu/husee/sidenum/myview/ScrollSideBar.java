/*
 * A vertical side bar that follows a ListView's scroll position with a thumb bitmap drawn over a
 * thin line, and lets the user drag the thumb to jump the list to a row. setListView must be
 * called first: it reads the list's SectionListAdapter, measures every row to get the content
 * height, and installs a scroll listener. While the bar is untouched and the list is moving, the
 * list's scroll offset is mapped to a thumb Y. While it is touched, the finger's Y is mapped to a
 * row index, the list jumps there, and an optional TextView shows that row's index label.
 * selectedPosition (the thumb's top Y) is shared by both directions and by onDraw.
 */
package ahu.husee.sidenum.myview;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.adapter.SectionListAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Hashtable;

@SuppressLint("DrawAllocation")
public class ScrollSideBar extends View {

	private int selected = -1;

	private ListView list;

	// 相关适配器
	private SectionListAdapter adapter;

	// 点击后的背景图片
	private Bitmap thumb_hl;
	// 这里是默认的背景图片
	private Bitmap thumb_normal;
	// 边线颜色
	private int thumb_line_color;
	// 实际显示的背景图片
	private Bitmap thumb;

	/**
	 * Optional popup label shown while dragging; every use checks it for null.
	 */
	private TextView mDialogText;
	/**
	 * Number of rows the list shows at once, taken from the first onScroll report. When it equals
	 * getListCount, the thumb height becomes 0 and touches do nothing.
	 */
	private int visiualCount = 1;
	/**
	 * Thumb top in pixels, kept within 0 to (view height - thumb height).
	 */
	private int selectedPosition = 0;
	/**
	 * Row index to row height plus divider. measureHeight fills it, and getScroll corrects the
	 * entry for the first visible row.
	 */
	private Hashtable<Integer, Integer> listViewItemHeights = new Hashtable<Integer, Integer>();
	/**
	 * Content height minus this view's height. It starts at 1 so the scroll-to-thumb division has
	 * a nonzero divisor before the first measure.
	 */
	private int listcontentheight = 1;
	private int listScrollY = 0;
	private static final int STATE_TOUCH = 0;
	private static final int STATE_UNTOUCH = 1;
	/**
	 * While the bar is touched, scroll events stop moving the thumb, so the drag and the list
	 * don't fight over selectedPosition.
	 */
	private int touchState = STATE_UNTOUCH;
	private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
	private final int thumb_height_dp = 50;
	private final int thumb_width_dp = 15;
	private int thumb_height = 0;
	private int thumb_width = 0;
	private int thumb_width_half = 0;
	private int touY = 0;
	private int remain_real_position = 0;

	public ScrollSideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ScrollSideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ScrollSideBar(Context context) {
		super(context);
		init(context);
	}

	/**
	 * An absent or empty list counts as 1 row, so the result can be used as a divisor. It also
	 * makes onDraw's count check always pass.
	 */
	private int getListCount() {
		return (list == null || list.getCount() == 0 ? 1 : list.getCount());
	}

	private String getIndexer(int position) {
		return (adapter == null ? "" : adapter.getIndexer(position));
	}

	/**
	 * Converts the dp sizes to pixels. At density 2 the thumb is 30 x 100 px and the line is drawn
	 * at x = 15, the thumb's centre.
	 */
	private void init(Context context) {

		DisplayMetrics metrics = context.getApplicationContext().getResources().getDisplayMetrics();
		float density = metrics.density;
		thumb_height = (int) (density * thumb_height_dp);
		thumb_width = (int) (density * thumb_width_dp);
		thumb_width_half = thumb_width / 2;
		thumb_hl = BitmapFactory.decodeResource(this.getResources(), R.drawable.bg_thumb);
		thumb_normal = BitmapFactory.decodeResource(this.getResources(), R.drawable.bg_thumb_normal);
		resizeThumb();
		thumb = thumb_normal;
		thumb_line_color = context.getResources().getColor(R.color.thumb_line_right);
	}

	/**
	 * Both images are cut with thumb_hl's width and height, so the normal image must be at least
	 * that large.
	 */
	private void resizeThumb() {
		// 获得图片的宽高
		int width = thumb_hl.getWidth();
		int height = thumb_hl.getHeight();

		// 计算缩放比例
		float scaleWidth = (float) thumb_width / width;
		float scaleHeight = (float) thumb_height / height;

		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		// 得到新的图片
		thumb_hl = Bitmap.createBitmap(thumb_hl, 0, 0, width, height, matrix, true);
		thumb_normal = Bitmap.createBitmap(thumb_normal, 0, 0, width, height, matrix, true);
	}

	public void setListView(ListView _list) {
		list = _list;
		// The adapter must already be set on the list. If it is null, measuring is skipped and
		// index labels are empty.
		adapter = (SectionListAdapter) list.getAdapter();
		nortifySizeChanged();
		// A PinnedHeaderListView gets an added listener. Any other list has its single scroll
		// listener replaced.
		if (_list instanceof PinnedHeaderListView) {
			PinnedHeaderListView listview = (PinnedHeaderListView) _list;
			listview.addOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollStae) {
					scrollState = scrollStae;
				}

				@SuppressLint("NewApi")
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// 未设置可视化项个数，第一次设置且可视化项个数<=item总数 （避免刚刚初始化后给予count 值 0）
					if (visiualCount <= 1 && visiualCount <= totalItemCount)
						visiualCount = visibleItemCount;
					if (touchState == STATE_UNTOUCH && scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						// Re-measures only when the content height is still no taller than this
						// view, for example when it still holds the initial 1. The return value is
						// ignored.
						getScrollHeight();
						int listScrollY = getScroll(firstVisibleItem);

						int pos = 0;
						// Maps list scroll to thumb travel: scrollY x (bar height - thumb height)
						// / (content - bar height), the last already held in listcontentheight. For
						// example, 500 x (800 - 100) / (1800 - 800) = 350. Multiplying first keeps
						// integer precision.
						pos = listScrollY * (getMeasuredHeight() - getScrollBarHeight())
								/ listcontentheight;
						System.err.println("listScrollY:" + listScrollY + "------" + "listcontentheight:"
								+ listcontentheight);

						setPositionThumb(pos);
					}
				}
			});
		} else {
			list.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollStae) {
					scrollState = scrollStae;
				}

				@SuppressLint("NewApi")
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// 未设置可视化项个数，第一次设置且可视化项个数<=item总数 （避免刚刚初始化后给予count 值 0）
					if (visiualCount <= 1 && visiualCount <= totalItemCount)
						visiualCount = visibleItemCount;
					if (touchState == STATE_UNTOUCH && scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						getScrollHeight();
						int listScrollY = getScroll(firstVisibleItem);

						int pos = 0;
						pos = listScrollY * (getMeasuredHeight() - getScrollBarHeight())
								/ listcontentheight;
						setPositionThumb(pos);
					}
				}
			});
		}
	}

	/**
	 * Only re-measures while listcontentheight has not grown past this view's height.
	 */
	private int getScrollHeight() {
		if (listcontentheight > this.getMeasuredHeight()) {
			return listcontentheight;
		} else {
			nortifySizeChanged();
			return listcontentheight;
		}
	}

	public void nortifySizeChanged() {
		if (adapter != null) {
			measureHeight();
		} else {
			return;
		}
	}

	/**
	 * Inflates every adapter row without recycling and measures it unconstrained, so the cost
	 * grows with the row count. For 20 rows of 100 px with 1 px dividers and an 800 px bar: 2000 +
	 * 19 - 800 = 1219. The map is replaced as a whole, so rows that no longer exist drop out.
	 */
	private void measureHeight() {
		int totalHeight = 0;
		Hashtable<Integer, Integer> newlistViewItemHeights = new Hashtable<Integer, Integer>();
		for (int i = 0; i < adapter.getCount(); i++) {
			View listItem = adapter.getView(i, null, list);
			if (listItem != null) {
				listItem.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				totalHeight += listItem.getMeasuredHeight();
				newlistViewItemHeights.put(i, listItem.getMeasuredHeight() + list.getDividerHeight());
			}
		}
		// 增加divider
		totalHeight += list.getDividerHeight() * (adapter.getCount() - 1);
		totalHeight = totalHeight - getMeasuredHeight();
		listcontentheight = totalHeight;
		listViewItemHeights = newlistViewItemHeights;
		System.err.println("listcontentheight:" + listcontentheight);
	}

	/**
	 * Scroll offset is the hidden part of the first visible row plus the stored heights of all
	 * rows above it. For example, with first row 3, top -40 and rows of 101 px: 40 + 303 = 343.
	 * Rows missing from the map add 0.
	 */
	@SuppressLint("NewApi")
	private int getScroll(int pos) {
		View c = list.getChildAt(0); // 第一个可视item
		int scrollY = 0;

		if (c != null) {
			scrollY = -c.getTop();
			listViewItemHeights.put(pos, c.getHeight() + list.getDividerHeight());
		}
		for (int i = 0; i < pos; i++) {
			if (listViewItemHeights.get(i) != null)
				scrollY += listViewItemHeights.get(i);
		}
		listScrollY = scrollY;
		return scrollY;
	}

	private void scrollTO(int pos) {
		if (list != null)
			list.setSelection(pos);
	}

	public void setTextView(TextView mDialogText) {
		this.mDialogText = mDialogText;
	}

	/**
	 * The thumb follows the finger directly, clamped to the track. The row is derived from the
	 * same Y. Events are always consumed, even when every row is visible and nothing else happens.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		touY = (int) event.getY();
		if (touY < 0)
			touY = 0;
		if (touY > this.getMeasuredHeight() - getScrollBarHeight())
			touY = this.getMeasuredHeight() - getScrollBarHeight();
		selectedPosition = touY;
		if (visiualCount != getListCount()) {

			int i = 0;
			{
				if (this.getMeasuredHeight() != getScrollBarHeight() && getListCount() != visiualCount) {
					// Each row step takes track / (count - visible) px. For example, 700 / (50 -
					// 15) = 20 px, so Y 350 selects row 17. Multiplying first keeps a step under
					// 1 px from rounding to 0.
					i = selectedPosition * (getListCount() - visiualCount) / (this.getMeasuredHeight() - getScrollBarHeight());
				}
				if (i >= getListCount()) {
					i = getListCount() - 1;
				} else if (i < 0) {
					i = 0;
				}

				// Row 0 shows the fixed "Search" text at a smaller size; every other row shows its
				// adapter indexer.
				if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
					thumb = thumb_hl;
					touchState = STATE_TOUCH;
					if (mDialogText != null) {
						mDialogText.setVisibility(View.VISIBLE);
						if (i == 0) {
							mDialogText.setText("Search");
							mDialogText.setTextSize(16f);
						} else {
							mDialogText.setText(getIndexer(i));
							mDialogText.setTextSize(34f);
						}
					}
					scrollTO(i);
				} else {
					thumb = thumb_normal;
					if (mDialogText != null) {
						mDialogText.setVisibility(View.INVISIBLE);
					}
				}
				// Only UP or CANCEL hands thumb control back to the scroll listener.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					touchState = STATE_UNTOUCH;
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL)
					touchState = STATE_UNTOUCH;

			}
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setTextSize(15);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);

		if (getListCount() > 0) {
			paint.setColor(thumb_line_color);
			canvas.drawLine(thumb_width_half, 0, thumb_width_half, getHeight(), paint);
			canvas.drawBitmap(thumb, 0, selectedPosition, paint);
		}
		// Invalidating inside onDraw schedules the next draw, so the bar redraws continuously.
		invalidate();
		super.onDraw(canvas);
	}

	public int getSelected() {
		return selected;
	}

	/**
	 * Clamps to the track. For an 800 px view and a 100 px thumb, pos 900 becomes 700 and -5
	 * becomes 0.
	 */
	public void setPositionThumb(int pos) {
		if (pos < 0) {
			pos = 0;
		}
		selectedPosition = pos > (this.getMeasuredHeight() - getScrollBarHeight()) ? (this.getMeasuredHeight() - getScrollBarHeight())
				: pos;
		invalidate();
	}

	/**
	 * Takes pos as a distance from the bottom of the track. For an 800 px view and a 100 px thumb,
	 * pos 200 puts the thumb top at 500.
	 */
	protected void setRemainPositionThumb(int pos) {
		remain_real_position = this.getMeasuredHeight() - getScrollBarHeight() - pos;
		if (remain_real_position < 0) {
			remain_real_position = 0;
		}
		if (remain_real_position > (this.getMeasuredHeight() - getScrollBarHeight())) {
			remain_real_position = this.getMeasuredHeight() - getScrollBarHeight();
		}
		selectedPosition = remain_real_position;
		invalidate();
	}

	/**
	 * When all rows fit on screen, the thumb height counts as 0 and the track is the whole view
	 * height.
	 */
	private int getScrollBarHeight() {
		return visiualCount == getListCount() ? 0 : thumb_height;
	}
}
