package ahu.husee.sidenum.util;

import java.io.ByteArrayOutputStream;

import android.graphics.Bitmap;
import android.util.Base64;

public class ImageUtil {

	/**
	 * 把图片压成 JPEG 并转成 Base64 文字（上传身份证照片用）
	 * @param flags Base64 的 flags，0 即 Base64.DEFAULT
	 */
	public static String bitmaptoString(Bitmap bitmap, int flags) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return Base64.encodeToString(out.toByteArray(), flags);
	}
}
