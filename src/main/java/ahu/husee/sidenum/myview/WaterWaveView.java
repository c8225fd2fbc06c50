/*
 * Draws a circle tinted at a quarter of the water colour's alpha, fills it from the bottom up to a
 * sine-wave surface at waterLevel, and centres text over it. startWave turns on a self-repeating
 * redraw: each onDraw advances the wave phase and posts the next frame 30 ms later.
 */
package ahu.husee.sidenum.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 圆形水位球：正弦水波涨到waterLevel（0..1），中间显示文字。
 */
public class WaterWaveView extends View {
	private String text = "";
	private float waterLevel = 0.1f, phase = 0;
	private boolean waving = false;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path path = new Path();

	public WaterWaveView(Context context) {
		this(context, null);
	}

	public WaterWaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xff1e9be8);
		textPaint.setColor(0xff333333);
		textPaint.setTextAlign(Paint.Align.CENTER);
		setTextSize(16);
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	/** 字号，单位sp */
	public void setTextSize(float size) {
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				size, getResources().getDisplayMetrics()));
		invalidate();
	}

	public void setWaterLevel(float waterLevel) {
		this.waterLevel = waterLevel;
		invalidate();
	}

	public void setWaterColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	public void startWave() {
		waving = true;
		invalidate();
	}

	// 每帧移动波的相位；脱离窗口后postInvalidateDelayed不再生效，动画随之停止
	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		float r = Math.min(w, h) / 2f;
		path.reset();
		path.addCircle(w / 2f, h / 2f, r, Path.Direction.CW);
		canvas.save();
		// Clipping to the circle keeps the wave polygon, which spans the full width and height,
		// inside the ball.
		canvas.clipPath(path);
		// Alpha is saved and restored so the pale background does not change the colour used for
		// the water.
		int alpha = paint.getAlpha();
		paint.setAlpha(alpha / 4);
		canvas.drawPath(path, paint);
		paint.setAlpha(alpha);
		path.reset();
		// Level 0 puts the surface at the circle's bottom and 1 at its top; e.g. h 200, r 100 and
		// level 0.1 give top 180. Amplitude is a twelfth of the radius.
		float top = h / 2f + r - 2 * r * waterLevel, amp = r / 12;
		path.moveTo(0, h);
		// Samples every 4 px, one full sine period across the width, shifted by phase; the polygon
		// starts and ends at the bottom corners.
		for (int x = 0; x <= w; x += 4)
			path.lineTo(x, top + amp * (float) Math.sin(2 * Math.PI * x / w + phase));
		path.lineTo(w, h);
		path.close();
		canvas.drawPath(path, paint);
		canvas.restore();
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Subtracting the midpoint of ascent and descent centres the text vertically.
		canvas.drawText(text, w / 2f, h / 2f - (fm.ascent + fm.descent) / 2, textPaint);
		if (waving) {
			phase += 0.15f;
			postInvalidateDelayed(30);
		}
	}
}
