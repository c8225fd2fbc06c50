/*
 * Draws a 3x3 grid of circles and records, in touch order and without repeats, each cell the
 * finger comes within a circle's radius of. On release it joins the cell indices with commas and
 * passes the string to the completion listener. Comparing or saving that string is done separately
 * by verifyPassword and resetPassWord, against the value stored under storeKey. Grid geometry is
 * recomputed from the current size on every use.
 */
package ahu.husee.sidenum.myview;

import ahu.husee.sidenum.store.SharedStore;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势密码。密码是经过的格子序号0-8，用逗号分隔，如"0,4,8"；
 * 原样保存在SharedStore中setStoreLocation给出的键下。
 */
public class LocusPassWordView extends View {
	/**
	 * Cell indices 0-8 in the order touched; cleared on each press and by clearPassword.
	 */
	private List<Integer> path = new ArrayList<Integer>();
	private float touchX, touchY;
	private boolean drawing = false;
	private String storeKey;
	private OnCompleteListener listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public interface OnCompleteListener {
		public void onComplete(String mPassword);
	}

	public LocusPassWordView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCompleteListener(OnCompleteListener listener) {
		this.listener = listener;
	}

	public void setStoreLocation(String key) {
		storeKey = key;
	}

	/**
	 * Side of one cell: a third of the shorter edge, so the grid stays square.
	 */
	private float cell() {
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float cx(int i) {
		// Column is i % 3 and row is i / 3; e.g. in a 300x400 view the cell is 100, so cell 5 (row
		// 1, column 2) sits at (250, 200), with the 300 px grid centred by a 50 px top margin.
		return (getWidth() - cell() * 3) / 2 + cell() * (i % 3 + 0.5f);
	}

	private float cy(int i) {
		return (getHeight() - cell() * 3) / 2 + cell() * (i / 3 + 0.5f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = cell() * 0.3f;
		paint.setStrokeWidth(r / 6);
		paint.setColor(0xff3399ff);
		for (int k = 1; k < path.size(); k++)
			canvas.drawLine(cx(path.get(k - 1)), cy(path.get(k - 1)), cx(path.get(k)), cy(path.get(k)), paint);
		// Rubber-band line from the last selected cell to the finger while the gesture lasts.
		if (drawing && !path.isEmpty())
			canvas.drawLine(cx(path.get(path.size() - 1)), cy(path.get(path.size() - 1)), touchX, touchY, paint);
		for (int i = 0; i < 9; i++) {
			boolean on = path.contains(i);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(on ? 0xff3399ff : 0xffaaaaaa);
			canvas.drawCircle(cx(i), cy(i), r, paint);
			if (on) {
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(cx(i), cy(i), r / 3, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchX = event.getX();
		touchY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			path.clear();
			drawing = true;
			// 接着按移动处理，按下点也可选中格子
		case MotionEvent.ACTION_MOVE:
			float r = cell() * 0.3f;
			for (int i = 0; i < 9; i++) {
				// Cells are scanned in index order, so two hits in one event are added lowest
				// index first.
				if (!path.contains(i) && Math.hypot(touchX - cx(i), touchY - cy(i)) < r)
					path.add(i);
			}
			break;
		case MotionEvent.ACTION_UP:
			drawing = false;
			// A tap that touches no cell leaves the path empty and reports nothing.
			if (!path.isEmpty() && listener != null) {
				StringBuilder pw = new StringBuilder();
				for (int i : path)
					pw.append(pw.length() > 0 ? "," : "").append(i);
				listener.onComplete(pw.toString());
			}
			break;
		}
		invalidate();
		return true;
	}

	public boolean verifyPassword(String password) {
		// The comparison is exact, so the same cells in a different order do not match.
		return password.equals(new SharedStore(getContext()).getString(storeKey, ""));
	}

	public boolean isPasswordEmpty() {
		return new SharedStore(getContext()).getString(storeKey, "").equals("");
	}

	public void resetPassWord(String password) {
		SharedStore store = new SharedStore(getContext());
		store.putString(storeKey, password);
		store.commit();
	}

	public void clearPassword() {
		path.clear();
		invalidate();
	}
}
