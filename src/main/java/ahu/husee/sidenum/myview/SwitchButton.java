/*
 * A two-state slide switch drawn as a rounded background with a knob bitmap half the view's width,
 * showing the on or off image. The view is its own touch listener. DOWN starts sliding, MOVE makes
 * the knob follow the finger, and UP flips the state wherever the finger ends and notifies the
 * OnChangedListener. CANCEL instead picks the state from the release X and notifies only when it
 * changes. The knob images are rescaled in onDraw, once the view's size is known.
 */
package ahu.husee.sidenum.myview;

import ahu.husee.sidenum.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滑动开关。
 */
public class SwitchButton extends View implements View.OnTouchListener {
	private Bitmap bg_off, bg_on;
	/**
	 * Pixel inset: padding / 2 (6) is the horizontal margin and padding / 4 (3) the knob's top
	 * offset.
	 */
	private int padding = 12;
	private int round = 1;
	private boolean onSlip = false;// 是否点击
	/**
	 * While sliding, nowX is the finger's x. After a toggle it holds the knob's rest position.
	 */
	private float downX, nowX;// 按下时的x，当前的x
	private boolean nowStatus = false;// 当前状态
	private OnChangedListener listener;
	private Paint paint = new Paint();

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SwitchButton(Context context) {
		super(context);
		init();
	}

	public void init() {
		bg_on = BitmapFactory.decodeResource(this.getResources(), R.drawable.bg_switch_open);
		bg_off = BitmapFactory.decodeResource(this.getResources(), R.drawable.bg_switch_close);
		paint.setColor(getResources().getColor(R.color.switch_bg_default));
		this.setOnTouchListener(this);
	}

	/**
	 * The new image is decoded at resource size and is rescaled in onDraw before it is drawn.
	 */
	public void setBackgroundClose(int drawable) {
		bg_off = BitmapFactory.decodeResource(this.getResources(), drawable);
		invalidate();
	}

	public void setBackgroundOn(int drawable) {
		bg_on = BitmapFactory.decodeResource(this.getResources(), drawable);
		invalidate();
	}

	public void setBackgroundColorRes(int color) {
		paint.setColor(getResources().getColor(color));
		invalidate();
	}

	/**
	 * Scales both images to half the view width and the height minus padding / 2. A 120 x 40 view
	 * gives a 60 x 34 knob. Both are cut with bg_on's size, so bg_off must be at least that large.
	 */
	private void resizeThumb() {
		// 获得图片的宽高
		int width = bg_on.getWidth();
		int height = bg_on.getHeight();

		// 计算缩放比例
		float scaleWidth = (float) getWidth() / 2 / width;
		float scaleHeight = ((float) getHeight() - padding / 2) / height;

		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		// 得到新的图片
		bg_on = Bitmap.createBitmap(bg_on, 0, 0, width, height, matrix, true);
		bg_off = Bitmap.createBitmap(bg_off, 0, 0, width, height, matrix, true);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		float x = 0;

		if (bg_off.getWidth() != getWidth() / 2 - padding)
			resizeThumb();
		// 背景
		canvas.drawRoundRect(new RectF(2, getPaddingTop(), getWidth() - 2, getHeight() - getPaddingBottom()), round,
				round, paint);

		// While sliding, the knob is centred on the finger and pinned once the finger passes the
		// right edge.
		if (onSlip) {// 是否是在滑动状态,
			if (nowX > getWidth()) {
				x = getWidth() - bg_on.getWidth() / 2;
			} else {
				x = nowX - bg_on.getWidth() / 2;
			}
		} else {
			if (nowStatus) {// 根据当前的状态设置滑块的x值
				x = getWidth() - bg_on.getWidth();
			} else {
				x = 0;
			}
		}
		// Keeps the knob inside the margins. For width 120 and a 60 px knob, x stays within 6 to
		// 54.
		if (x < padding / 2) {
			x = padding / 2;
		} else if (x > getWidth() - bg_on.getWidth() - padding / 2) {
			x = getWidth() - bg_on.getWidth() - padding / 2;
		}
		int tx = (int) x;
		if (tx > getWidth() - bg_on.getWidth()) {
			tx = getWidth() - bg_on.getWidth();
		}
		// nowX keeps its last value between gestures, so a finger past the middle, or
		// setChecked(true), also selects the on image.
		if (nowStatus || nowX >= getWidth() / 2) {// 根据当前的状态设置ON/OFF图片
			drawImage(canvas, bg_on, tx, padding / 4, getWidth() / 2, getHeight() - padding / 2, 0, 0);
		} else {
			drawImage(canvas, bg_off, tx, padding / 4, getWidth() / 2, getHeight() - padding / 2, 0, 0);
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A DOWN beyond the right or bottom edge returns false, so that gesture is not taken.
			if (event.getX() > getWidth() || event.getY() > getHeight()) {
				return false;
			}
			onSlip = true;
			downX = event.getX();
			nowX = downX;
			break;
		case MotionEvent.ACTION_MOVE:
			nowX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			onSlip = false;
			// UP always flips the state, even if the knob was dragged back to where it started.
			if (nowStatus) {
				nowX = 0;
				nowStatus = false;
			} else {
				nowX = getWidth() - bg_on.getWidth();
				nowStatus = true;
			}
			if (listener != null) {
				listener.OnChanged(this, nowStatus);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			onSlip = false;
			boolean before = nowStatus;
			// On cancel an on switch turns off if X is at or left of (width - knob width), and an
			// off switch turns on if X is past the knob width.
			if (nowStatus) {
				if (event.getX() <= getWidth() - bg_on.getWidth()) {
					nowStatus = false;
					nowX = 0;
				}
			} else {
				if (event.getX() > bg_on.getWidth()) {
					nowStatus = true;
					nowX = getWidth() - bg_on.getWidth();
				}
			}
			if (listener != null && nowStatus != before) {
				listener.OnChanged(this, nowStatus);
			}
			break;
		}
		invalidate();
		return true;
	}

	public void setOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * Changes state without calling the listener.
	 */
	public void setChecked(boolean bool) {
		if (bool == true) {
			nowX = getWidth();
		} else {
			nowX = 0;
		}
		nowStatus = bool;
		invalidate();
	}

	public interface OnChangedListener {
		public void OnChanged(SwitchButton switchManager, boolean checkState);
	}

	/**
	 * 图片选择画布
	 */
	public static void drawImage(Canvas canvas, Bitmap blt, int x, int y, int w, int h, int bx, int by) {
		Rect src = new Rect();// 图片 >>原矩形
		Rect dst = new Rect();// 屏幕 >>目标矩形
		src.left = bx;
		src.top = by;
		src.right = bx + w;
		src.bottom = by + h;

		dst.left = x;
		dst.top = y;
		dst.right = x + w;
		dst.bottom = y + h;
		canvas.drawBitmap(blt, src, dst, null);
	}
}
