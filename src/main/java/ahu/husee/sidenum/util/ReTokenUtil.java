/*
 * Starts a re-login on a new ReLogin, attaching the caller's listener before executing so the
 * result has somewhere to go.
 */
package ahu.husee.sidenum.util;

import ahu.husee.sidenum.net.ReLogin;
import ahu.husee.sidenum.other.Interface;

import android.content.Context;

public class ReTokenUtil {

	/** token 失效时用保存的账号重新登录（net.ReLogin 存好新 token 后把结果交给 onPassBack） */
	public static void ReToken(Context context, Interface.OnPassBackListener onPassBack) {
		ReLogin reLogin = new ReLogin(context);
		reLogin.setOnPassBack(onPassBack);
		reLogin.ReLoginExecute();
	}
}
