/*
 * Draws one highlight block a page wide, placed at an explicit pixel position during a drag or
 * otherwise at the current page's slot.
 */
package ahu.husee.sidenum.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 标签页指示条：画一段宽为 width/numPages 的色块。
 */
public class PagerBar extends View {
	private int numPages = 1, currentPage = 0;
	// 拖动时的像素位置，-1表示按currentPage计算（宽度在布局后才有）
	private int position = -1;
	private Paint paint = new Paint();

	public PagerBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xff1e9be8);
	}

	public void setNumPages(int numPages) {
		this.numPages = numPages;
		invalidate();
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
		position = -1;
		invalidate();
	}

	public void setPosition(int position) {
		this.position = position;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth() / numPages;
		// E.g. width 600, 3 pages and page 2 give x 400 and block width 200; setCurrentPage resets
		// position so the page index takes over again.
		int x = position >= 0 ? position : getWidth() * currentPage / numPages;
		canvas.drawRect(x, 0, x + w, getHeight(), paint);
	}
}
