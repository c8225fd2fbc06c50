/*
 * Draws a full ring in one color and a 90-degree arc of another color on top of it. The arc's
 * start angle comes from the uptime clock, so each frame shows it further round. While running,
 * draw() invalidates itself to request the next frame. start() sets the flag and triggers the
 * first draw, and stop() only clears the flag, so the loop ends after the current frame.
 */
package ahu.husee.sidenum.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * 加载动画：底色圆环上旋转的一段弧线（ProgressBar的indeterminate drawable）。
 */
public class LoadingDrawable extends Drawable implements Animatable {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private float stroke;
	private int arcColor, ringColor, speed, alpha = 255;
	private boolean running = false;

	/**
	 * @param width 线宽（dp）
	 * @param arcColorRes 弧线颜色资源
	 * @param ringColorRes 圆环颜色资源
	 * @param speed 转速（度/秒）
	 */
	public LoadingDrawable(Context context, int width, int arcColorRes,
			int ringColorRes, int speed) {
		// The line width arrives in dp and is turned into pixels here; width 3 at density 2 gives
		// a 6px stroke.
		stroke = width * context.getResources().getDisplayMetrics().density;
		arcColor = context.getResources().getColor(arcColorRes);
		ringColor = context.getResources().getColor(ringColorRes);
		this.speed = speed;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		// The radius is half the shorter side minus a full stroke: 100x80 bounds with a 6px stroke
		// give r = 40 - 6 = 34.
		float r = Math.min(b.width(), b.height()) / 2f - stroke;
		oval.set(b.exactCenterX() - r, b.exactCenterY() - r, b.exactCenterX() + r,
				b.exactCenterY() + r);
		paint.setColor(ringColor);
		paint.setAlpha(alpha);
		canvas.drawOval(oval, paint);
		paint.setColor(arcColor);
		paint.setAlpha(alpha);
		// The start angle is in degrees: at speed 360 and uptime 1500 ms, 1500*360/1000 = 540, and
		// 540 mod 360 = 180.
		canvas.drawArc(oval, SystemClock.uptimeMillis() * speed / 1000 % 360, 90,
				false, paint);
		if (running)
			invalidateSelf();
	}

	@Override
	public void start() {
		running = true;
		invalidateSelf();
	}

	@Override
	public void stop() {
		running = false;
	}

	@Override
	public boolean isRunning() {
		return running;
	}

	@Override
	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
