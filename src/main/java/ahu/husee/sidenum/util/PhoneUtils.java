/*
 * Reaches the hidden telephony object through reflection on TelephonyManager and wraps it in the
 * app's own small interface. Lookup failures come out of getITelephony as checked exceptions,
 * while a failed answer comes out later as RuntimeException.
 */
package ahu.husee.sidenum.util;

import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

/**
 * 取电话服务，用来自动接听小号来电。ITelephony 是应用自己的接口：SDK 35 的
 * com.android.internal.telephony.ITelephony 已没有 answerRingingCall()，所以用反射调用；
 * 方法不存在或没有权限时抛 RuntimeException，PhoneStateService.answer() 就改发耳机键广播。
 */
public class PhoneUtils {

	public interface ITelephony {
		void answerRingingCall();
	}

	public static ITelephony getITelephony(TelephonyManager tm) throws Exception {
		Method method = TelephonyManager.class.getDeclaredMethod("getITelephony");
		// The method is not public, so access checks are turned off before invoke.
		method.setAccessible(true);
		final Object telephony = method.invoke(tm);
		return new ITelephony() {
			@Override
			public void answerRingingCall() {
				try {
					telephony.getClass().getMethod("answerRingingCall").invoke(telephony);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		};
	}
}
