/*
 * Wraps a bitmap in a BitmapDrawable using the single-argument constructor, which is given no
 * resources for density.
 */
package ahu.husee.sidenum.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BitmapUtils {

	/** Bitmap 转 Drawable */
	public static Drawable convertBitToDra(Bitmap bitmap) {
		return new BitmapDrawable(bitmap);
	}
}
