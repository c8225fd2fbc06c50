/*
 * A view animation that builds each frame's matrix with a Camera: first a Z translation that grows
 * or shrinks with progress, then a Y rotation interpolated from fromDeg to toDeg.
 */
package ahu.husee.sidenum.opensdk;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕Y轴的3D翻转动画，以(centerX, centerY)为中心；reverse时深度随进度从0增到depthZ，否则从depthZ减到0。
 */
public class Rotate3d extends Animation {
	private final float fromDeg, toDeg, centerX, centerY, depthZ;
	private final boolean reverse;
	private final Camera camera = new Camera();

	public Rotate3d(float fromDeg, float toDeg, float centerX, float centerY, float depthZ, boolean reverse) {
		this.fromDeg = fromDeg;
		this.toDeg = toDeg;
		this.centerX = centerX;
		this.centerY = centerY;
		this.depthZ = depthZ;
		this.reverse = reverse;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		Matrix matrix = t.getMatrix();
		// The same Camera is reused every frame, so save and restore stop its state from building
		// up across frames.
		camera.save();
		camera.translate(0, 0, depthZ * (reverse ? interpolatedTime : 1 - interpolatedTime));
		// E.g. 0 to 90 degrees at interpolatedTime 0.5 rotates 45 degrees.
		camera.rotateY(fromDeg + (toDeg - fromDeg) * interpolatedTime);
		camera.getMatrix(matrix);
		camera.restore();
		// 先把中心移到原点再旋转，最后移回
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
