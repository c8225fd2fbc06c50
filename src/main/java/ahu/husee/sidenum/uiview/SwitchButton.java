/*
 * A CompoundButton that draws its own pill-shaped track and thumb. It keeps the change listener to
 * itself and calls it from performClick after the toggle.
 */
package ahu.husee.sidenum.uiview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮：监听器只在用户点击时通知，setChecked不通知（刷新时会反复setChecked）。
 */
public class SwitchButton extends CompoundButton {
	private OnCheckedChangeListener listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 没有按钮样式时CompoundButton不可点击，手指点不动开关
		setClickable(true);
	}

	@Override
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		// Not passed to super, so CompoundButton's own notification from setChecked never reaches
		// this listener.
		this.listener = listener;
	}

	@Override
	public boolean performClick() {
		// super.performClick toggles the checked state first, so isChecked() below already reports
		// the new value.
		boolean handled = super.performClick();
		if (listener != null)
			listener.onCheckedChanged(this, isChecked());
		return handled;
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float d = getResources().getDisplayMetrics().density;
		// Defaults to 50x28 dp; e.g. density 2 asks for 100x56 px unless the parent's spec limits
		// it.
		setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec),
				resolveSize((int) (28 * d), heightMeasureSpec));
	}

	// 轨道：开为绿色，关为灰色；白色圆块在开时靠右
	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight(), r = h / 2;
		rect.set(0, 0, getWidth(), h);
		paint.setColor(isChecked() ? 0xff4cd964 : 0xffcccccc);
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(0xffffffff);
		// The thumb radius is 2 px less than half the height, leaving a rim of track around it.
		canvas.drawCircle(isChecked() ? getWidth() - r : r, r, r - 2, paint);
	}
}
