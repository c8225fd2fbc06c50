/*
 * Runs phone-number registration. The get-code button requests an SMS verification code; on
 * success, a Timer posts a message each second to doActionHandler for a 60-second countdown on
 * that button. A content observer on the SMS provider, registered in onCreateView and removed in
 * onDestroyView, fills the code field from incoming messages. The confirm button first calls
 * GetUserLandForXH for the phone. An errorCode of "0" opens RegistFinishActivity, and any other
 * code runs registration on a background thread. A successful registration saves the user's
 * session values in SharedStore, reports the login through the listener and finishes the host
 * activity. actionUtil is shared by both requests, so each one installs its own pass-back
 * listener, replacing the previous one.
 */
package ahu.husee.sidenum.fragment;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.activity.LoginAndRegistActivity;
import ahu.husee.sidenum.activity.RegistFinishActivity;
import ahu.husee.sidenum.model.BaseModel;
import ahu.husee.sidenum.model.User;
import ahu.husee.sidenum.myview.ProgressDialog;
import ahu.husee.sidenum.myview.RegistProgressDialog;
import ahu.husee.sidenum.net.ActionUtil;
import ahu.husee.sidenum.net.DataUtil;
import ahu.husee.sidenum.net.ErrorCode;
import ahu.husee.sidenum.other.Interface;
import ahu.husee.sidenum.other.SmsReceiverCS;
import ahu.husee.sidenum.store.SharedStore;
import ahu.husee.sidenum.util.PhoneUtil;
import ahu.husee.sidenum.util.StringUtil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.umeng.socialize.utils.Log;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({ "ValidFragment", "HandlerLeak" })
public class FragmentRegist extends BaseFragment {

	protected ActionUtil actionUtil;
	protected RegistProgressDialog registprogress;
	protected ProgressDialog progress;
	private LoginAndRegistActivity.LoginIsSuccessListener mlistener;
	private ContentObserver co;
	private EditText et_phone, et_password, et_vf;
	// Seconds left before a new code may be requested. setTimerTask sets it to 60, the timer
	// thread decrements it, and the main-thread handler reads it.
	private int curTime = 0;
	private Timer mTimer;
	private Button btn_getsms;
	private SharedStore mstore;
	private String password;
	private String channelName;

	// The listener is kept so loginSuccess can report the new login state to the host activity.
	public FragmentRegist(
			LoginAndRegistActivity.LoginIsSuccessListener loginIsSuccessListener) {

		this.mlistener = loginIsSuccessListener;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Both helpers are created on attach because the click handlers and storeUser use them
		// after the view exists.
		actionUtil = new ActionUtil(activity);
		mstore = new SharedStore(activity);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View layout = inflater.inflate(R.layout.fragment_regist, null);
		initLayout(layout);
		initReceiver();
		return layout;
	}

	private void initLayout(final View layout) {
		// 获取渠道信息
		try {
			ApplicationInfo appInfo = getActivity().getPackageManager()
					.getApplicationInfo(getActivity().getPackageName(),
							PackageManager.GET_META_DATA);
			// The channel comes from manifest meta-data; if it is missing or empty, regist falls
			// back to "husee".
			channelName = appInfo.metaData.getString("HUSEE_CHANNEL");
			System.out.println("HUSEE_CHANNEL:" + channelName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		registprogress = new RegistProgressDialog(getActivity(),
				R.style.FullDialog);
		progress = new ProgressDialog(getActivity(), R.style.FullDialog);

		et_phone = (EditText) layout.findViewById(R.id.et_phone);
		et_password = (EditText) layout.findViewById(R.id.et_pw);
		et_phone.requestFocus();
		PhoneUtil.getCashPhone(et_phone, getActivity());
		et_vf = (EditText) layout.findViewById(R.id.et_vf);
		layout.findViewById(R.id.btn_sure).setOnClickListener(
				new View.OnClickListener() {
					private String phone;
					private String vf;

					@Override
					public void onClick(View v) {
						phone = et_phone.getText().toString().trim();
						phone = PhoneUtil.getPhone(phone);
						vf = et_vf.getText().toString();
						password = et_password.getText().toString();
						// Checks run in order: phone of at least 10 characters, then password of
						// at least 6 characters, then a non-null code. Only the first failure is
						// toasted.
						if (phone == null || phone.length() < 10) {
							Toast(R.string.toast_error_phone);
						} else if (password == null || password.length() < 6) {
							Toast(R.string.toast_error_pw);
						} else if (vf == null) {
							Toast(R.string.toast_error_vf);
						} else {
							Log.e("", "相关信息--->" + phone + "\n--->" + vf);
							registprogress.show();
							actionUtil.GetUserLandForXH(phone);
							actionUtil
									.setOnPassBackListener(new Interface.OnPassBackListener() {
										@Override
										public void passBack(BaseModel model) {
											if (model != null) {
												registprogress.dismiss();
												Log.e("", "" + model);
												// A "0" reply sends phone, code and password on to
												// RegistFinishActivity; any other non-null reply
												// registers directly from this screen.
												if (model.errorCode
														.equals("0")) {
													Intent intent = new Intent(
															getActivity(),
															RegistFinishActivity.class);
													intent.putExtra("phone",
															phone);
													intent.putExtra("vf", vf);
													intent.putExtra("password",
															password);
													getActivity()
															.startActivity(
																	intent);
												} else {
													EditText shareCode = (EditText) layout
															.findViewById(R.id.et_share_code);
													// The share code is read when the reply arrives, so
													// it reflects whatever is in the field at that
													// moment.
													regist(phone, vf,
															shareCode.getText()
																	.toString());
												}
											}
										}
									});
						}
					}

				});
		btn_getsms = (Button) layout.findViewById(R.id.btn_get_verifycode);
		btn_getsms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = et_phone.getText().toString().trim();
				phone = PhoneUtil.getPhone(phone);
				if (phone == null || phone.length() < 10) {
					Toast(R.string.toast_error_phone);
				} else {
					getSmsVF(phone);
				}
			}
		});
	}

	private void initReceiver() {
		// The observer hands message text to this handler in msg.obj, and StringUtil.getVF pulls
		// the code out of it for the code field.
		co = new SmsReceiverCS(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				et_vf.setText(StringUtil.getVF(msg.obj.toString()));
			}
		}, getActivity());

		getActivity().getContentResolver().registerContentObserver(
				Uri.parse("content://sms/"), true, co);
	}

	@Override
	public void onDestroyView() {
		// Unregistering here pairs with the registration in onCreateView, so each created view
		// adds and removes exactly one observer.
		getActivity().getContentResolver().unregisterContentObserver(co);
		super.onDestroyView();
	}

	private void setTimerTask() {
		// The task runs at once and then every 1000 ms. Each tick posts message 1 and then
		// decrements, so after 60 ticks curTime reaches 0, and the next handled message stops the
		// timer.
		curTime = 60;
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				doActionHandler.sendMessage(message);
				curTime--;
			}
		}, 0, 1000);
	}

	@SuppressLint("HandlerLeak")
	private Handler doActionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// At zero the timer is cancelled and the button is restored and re-enabled. It has
				// stayed disabled since the successful request in getSmsVF.
				if (curTime <= 0) {
					mTimer.cancel();
					btn_getsms.setText(R.string.nav_get_verifycode);
					btn_getsms.setEnabled(true);
					break;
				}
				btn_getsms.setText(curTime + "秒后重新获取");
				break;

			default:
				break;
			}
		}
	};

	private void getSmsVF(String phone) {
		// Null or empty phones skip the request and only toast.
		if (phone != null && !phone.equals("")) {
			btn_getsms.setEnabled(false);
			progress.show();
			actionUtil.setOnPassBackListener(new Interface.OnPassBackListener() {
				@Override
				public void passBack(BaseModel model) {
					if (!isDestory) {
						progress.dismiss();
						// 获取失败时可以再次获取
						btn_getsms.setEnabled(model == null || !ErrorCode.SUCCESS.equals(model.errorCode));
						if (model == null || model.errorCode == null) {
							Toast("获取短信验证码失败！");
						} else if (model.errorCode.equals(ErrorCode.SUCCESS)) {
							Toast("获取短信验证码成功！");
							et_vf.requestFocus();
							setTimerTask();
						} else
							Toast("获取短信验证码失败！");

					}
				}
			});
			// The listener is installed before the request so the reply reaches this handler.
			actionUtil.UserCreateSmsVerifyCode(phone, "1");
		} else
			Toast("请先输入手机号！");
	}

	private void regist(final String phone, final String verifycode,
			final String sharecode) {
		registprogress.show();
		new AsyncTask<Void, Void, User>() {
			@Override
			protected User doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance(getActivity());
				// The fallback is written back to the field, so later registrations reuse "husee"
				// without checking again.
				if (channelName == null || channelName.equals("")) {
					channelName = "husee";
				}
				// The network call runs in doInBackground, off the main thread. The password comes
				// from the field set by the last confirm click.
				return data.RegistByVerifyCode(phone, password, phone,
						verifycode, sharecode, channelName);
			}

			@Override
			protected void onPostExecute(User result) {
				registprogress.dismiss();
				// A null result or null errorCode gives the generic failure toast. A non-success
				// code shows the server's errorInfo text.
				if (result == null || result.errorCode == null) {
					Toast(R.string.regist_fail);
				} else {
					if (result.errorCode != null
							&& result.errorCode.equals(ErrorCode.SUCCESS)) {
						// The user is stored before loginSuccess finishes the activity, so the
						// session values are saved by the time the screen closes.
						storeUser(result);
						loginSuccess(result);
					} else
						Toast("" + result.errorInfo);
				}
			};
		}.execute();
	}

	private void loginSuccess(User user) {
		mlistener.setLoginStates(1);
		getActivity().finish();
		getActivity().overridePendingTransition(R.anim.left_enter,
				R.anim.right_exit);
	}

	private void storeUser(User user) {

		// These keys hold the session values (token, user id, virtual number and type, phone)
		// taken from the registration reply.
		mstore.putString("sysdatatoken", user.token);
		mstore.putString("sysdatauserid", user.UserId);
		System.out.println(user.UserId);
		mstore.putString("sysdatavn", user.virtualnumber);
		mstore.putString("sysdatavntype", user.virtualnumber_type);
		mstore.putString("sysdataphone", user.Mobilephone);
		// 存密码
		mstore.putString("password", password);
		mstore.putString("Btrial", user.Btrial);
		// 虚拟号码的状态是否已提示修改
		mstore.putBoolean("vnnortify", false);
		mstore.putBoolean("firsttrial", false);
		mstore.putString("encodeType", "1");
		mstore.commit();
	}

	@Override
	public void OnSelected() {

	}
}
