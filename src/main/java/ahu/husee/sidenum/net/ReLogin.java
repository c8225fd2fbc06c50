/*
 * Signs in again off the main thread with the phone number and password saved in SharedStore, and
 * on success stores the fresh session values back. A listener set through setOnPassBack receives
 * the login result when the task finishes.
 */
package ahu.husee.sidenum.net;

import ahu.husee.sidenum.model.User;
import ahu.husee.sidenum.other.Interface;
import ahu.husee.sidenum.store.SharedStore;

import android.content.Context;
import android.os.AsyncTask;

public class ReLogin {
	
	private Context context;

	private Interface.OnPassBackListener onPassBack;

	public ReLogin(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Returns at once, with no callback, when the stored phone or password is empty. Otherwise it
	 * starts the AsyncTask, and AsyncTask.execute must be invoked on the main thread.
	 */
	public void ReLoginExecute() {
		SharedStore mStore = new SharedStore(context);
		final String username = mStore.getString("sysdataphone", "");
		final String pw = mStore.getString("password", "");
		final String encodeType = new SharedStore(context).getString(
				"encodeType", "1");
		if (username == null || pw == null || username.equals("")
				|| pw.equals(""))
			return;
		new AsyncTask<Void, Void, User>() {

			@Override
			protected User doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance(context);
				return data.LoginByPhone(username, pw, encodeType);
			}

			@Override
			protected void onPostExecute(User user) {
				// Only a user whose errorCode equals SUCCESS overwrites the stored session. A null
				// user or any other code leaves storage as it was.
				if (null != user && null != user.errorCode
						&& user.errorCode.equals(ErrorCode.SUCCESS)) {
					SharedStore mstore = new SharedStore(context);
					mstore.putString("sysdatatoken", user.token);
					mstore.putString("sysdatauserid", user.UserId);
					mstore.putString("sysdatavn",
							user.virtualnumber);
					mstore.putString("sysdatavntype",
							user.virtualnumber_type);
					mstore.putString("sysdataphone",
							user.Mobilephone);
					mstore.putString("Btrial", user.Btrial);
					mstore.putString("sysdatavnid", user.virtualnumberId);
					mstore.putString("password", pw);
					mstore.commit();
				}
				// Runs for every outcome, so the listener may receive null or a failed User and
				// must check errorCode itself. The field is read only here, so a listener set
				// after execute but before completion is still called.
				if (onPassBack != null) {
					onPassBack.passBack(user);
				}
			}

		}.execute();
	}

	public Interface.OnPassBackListener getOnPassBack() {
		return onPassBack;
	}

	public void setOnPassBack(Interface.OnPassBackListener onPassBack) {
		this.onPassBack = onPassBack;
	}

}
