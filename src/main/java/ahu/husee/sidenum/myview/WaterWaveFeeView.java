/*
 * A WaterWaveView whose wave height is set from a fee string in bands, with the label always
 * blanked to a space. Text that does not parse changes only the label. Otherwise fees up to 0 give
 * 0.1, and the limits 10, 30, 100 and 300 step through 0.2 to 0.5, with 0.6 above 300. For
 * example, "45" gives 0.4.
 */
package ahu.husee.sidenum.myview;

import android.content.Context;
import android.util.AttributeSet;

public class WaterWaveFeeView extends WaterWaveView {

	public WaterWaveFeeView(Context context) {
		super(context);
	}

	public WaterWaveFeeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/**
	 * 根据费用的大小设置动画波的高度
	 * @param text 费用大小
	 */
	public void setFee(String text){
		double fee = 0;
		try {
			fee = Double.parseDouble(text);
		} catch (Exception e) {
			super.setText(" ");
			return;
		}
		super.setText(" ");
		if (fee <= 0) {
			super.setWaterLevel(0.1f);
		} else if (fee <= 10) {
			super.setWaterLevel(.2f);
		} else if (fee <= 30) {
			super.setWaterLevel(.3f);
		} else if (fee <= 100) {
			super.setWaterLevel(.4f);
		} else if (fee <= 300) {
			super.setWaterLevel(.5f);
		} else {
			super.setWaterLevel(.6f);
		}
	}
}
