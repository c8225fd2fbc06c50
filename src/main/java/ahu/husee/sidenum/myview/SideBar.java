/*
 * Draws the 27 index characters in equal vertical slots and turns the touch height into a slot
 * index. The listener and the overlay text view are updated only when the slot under the finger
 * changes. Lifting or cancelling clears the highlight and hides the overlay.
 */
package ahu.husee.sidenum.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 联系人字母索引条：竖排A-Z和#，按下或滑动时报告手指下的字母，并在浮层TextView中显示（松开后隐藏）。
 */
public class SideBar extends View {
	private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
	private OnTouchingLetterChangedListener listener;
	private TextView mTextDialog;
	/**
	 * Index of the highlighted character, -1 while no finger is down.
	 */
	private int choose = -1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float slot = (float) getHeight() / LETTERS.length();
		paint.setTextSize(Math.min(slot, getWidth()) * 0.7f);
		for (int i = 0; i < LETTERS.length(); i++) {
			paint.setColor(i == choose ? 0xff3399ff : 0xff666666);
			// The baseline sits at 0.8 of each slot's height, so each letter sits inside its own
			// slot.
			canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f, slot * (i + 0.8f), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			if (mTextDialog != null)
				mTextDialog.setVisibility(View.GONE);
		} else {
			// E.g. height 540 and y 100 give 100/540*27 = 5, the letter F; the clamp keeps drags
			// above or below the bar on A or #.
			int c = (int) (event.getY() / getHeight() * LETTERS.length());
			c = Math.max(0, Math.min(LETTERS.length() - 1, c));
			if (c != choose) {
				choose = c;
				String s = LETTERS.substring(c, c + 1);
				if (listener != null)
					listener.onTouchingLetterChanged(s);
				if (mTextDialog != null) {
					mTextDialog.setText(s);
					mTextDialog.setVisibility(View.VISIBLE);
				}
			}
		}
		invalidate();
		return true;
	}
}
