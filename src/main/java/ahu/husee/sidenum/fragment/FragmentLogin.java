/*
 * Password login form: it checks the phone and password, calls ActionUtil.Login, and handles the
 * reply in the pass-back listener set up in initLayout. Land records the username and shows the
 * progress dialog before the call, and each reply branch dismisses that dialog. On success the
 * login type is saved, a login broadcast is sent, the listener gets setLoginStates(1) and the
 * activity closes. Other buttons open verification-code login, which closes this activity, or
 * password setting.
 */
package ahu.husee.sidenum.fragment;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.activity.LoginAndRegistActivity;
import ahu.husee.sidenum.activity.LoginVFActivity;
import ahu.husee.sidenum.activity.SetPWActivity;
import ahu.husee.sidenum.model.BaseModel;
import ahu.husee.sidenum.model.User;
import ahu.husee.sidenum.myview.ProgressDialog;
import ahu.husee.sidenum.net.ActionUtil;
import ahu.husee.sidenum.net.ErrorCode;
import ahu.husee.sidenum.other.Interface;
import ahu.husee.sidenum.store.SharedStore;
import ahu.husee.sidenum.util.PhoneUtil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

@SuppressLint("ValidFragment")
public class FragmentLogin extends BaseFragment {
	private String usernameString, pw;
	private EditText et_pw, et_phone;
	private ProgressDialog progress;
	private ActionUtil actionUtil;
	private LoginAndRegistActivity.LoginIsSuccessListener mlistener;

	public FragmentLogin(LoginAndRegistActivity.LoginIsSuccessListener mlistener) {
		this.mlistener = mlistener;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_login, null);
		initLayout(layout);
		return layout;
	}

	private void initLayout(View layout) {
		actionUtil = new ActionUtil(getActivity());
		progress = new ProgressDialog(getActivity(), R.style.FullDialog);
		et_phone = (EditText) layout.findViewById(R.id.et_phone);
		et_phone.requestFocus();
		PhoneUtil.getCashPhone(et_phone, getActivity());
		et_pw = (EditText) layout.findViewById(R.id.et_pw);
		layout.findViewById(R.id.btn_login).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String phone = et_phone.getText().toString().trim();
						pw = et_pw.getText().toString().trim();
						// The number is normalised by PhoneUtil.getPhone before the length check,
						// and "+86" is removed only after it; for example, "+8613800138000" (14
						// characters) passes and becomes "13800138000", while a 10-digit number is
						// rejected.
						phone = PhoneUtil.getPhone(phone);
						System.out.println("phone:" + phone);
						if ((phone == null) || (phone.length() < 11)) {
							Toast(getResources().getString(R.string.toast_error_phone));
						} else {
							phone = phone.replace("+86", "");
							// The password is trimmed first, so fewer than 6 characters after
							// trimming is rejected.
							if ((pw == null) || (pw.length() < 6)) {
								Toast(getResources().getString(R.string.toast_error_pw));
							} else {
								Land(phone, pw);
							}
						}
					}
				});
		layout.findViewById(R.id.btn_login_vf).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								LoginVFActivity.class);
						startActivity(intent);
						getActivity().finish();
					}
				});
		layout.findViewById(R.id.btn_set_password).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								SetPWActivity.class);
						startActivity(intent);
					}
				});
		actionUtil.setOnPassBackListener(new Interface.OnPassBackListener() {

			@Override
			public void passBack(BaseModel result) {
				// Replies that arrive after the fragment is destroyed are dropped, so nothing
				// touches the UI or the activity after that.
				if (!isDestory) {
					if (result == null) {
						Toast(getResources().getString(R.string.nav_login_fail));
						progress.dismiss();
					} else {
						User user = (User) result;
						if (result.errorCode != null
								&& result.errorCode.equals(ErrorCode.SUCCESS)) {
							// 保存登陆方式
							SharedStore mStore = new SharedStore(getActivity());
							// Records that the password method was used for this login.
							mStore.putString("encodeType", "1");
							mStore.commit();
							// Holds the number passed to Land, which no longer has the +86 prefix.
							user.Mobilephone = usernameString;
							progress.dismiss();
							sendLandBroadcast();
							toMain();
						} else {
							Toast(result.errorInfo);
							progress.dismiss();
						}
					}
				}
			}
		});
	}

	/**
	 * 登陆
	 * 
	 * @param username
	 * @param pw
	 */
	private void Land(String username, String pw) {
		// Kept so the asynchronous reply can attach the number to the returned user.
		this.usernameString = username;
		progress.show();
		actionUtil.Login(username, pw);
	}

	private void toMain() {
		// The listener comes only from the constructor, so the host must supply it when creating
		// this fragment.
		mlistener.setLoginStates(1);
		getActivity().finish();
		getActivity().overridePendingTransition(R.anim.left_enter,
				R.anim.right_exit);
	}

	private void sendLandBroadcast() {
		// Carries land=true so receivers of this action know a login finished.
		Intent intent = new Intent("android.broadcast.personcenter");
		intent.putExtra("land", true);
		getActivity().sendBroadcast(intent);
	}

	@Override
	public void OnSelected() {
	}

}
