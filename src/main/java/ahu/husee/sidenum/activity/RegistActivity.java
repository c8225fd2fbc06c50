/*
 * Registers a new account from a phone number, password, SMS verification code and optional share
 * code, and passes along the virtual number id from the launching intent. Requesting a code
 * disables the button, and a timer counts down 60 seconds before enabling it again. Meanwhile an
 * SMS content observer fills in the code field when the message arrives. Registration runs on an
 * AsyncTask. On success the user is stored, a re-login is started, and a delayed broadcast reaches
 * this activity's own receiver, which finishes it. Listed error codes show the server's message or
 * an already-registered dialog.
 */
package ahu.husee.sidenum.activity;

import ahu.husee.sidenum.R;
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
import ahu.husee.sidenum.uiview.CustomDialog;
import ahu.husee.sidenum.util.PhoneUtil;
import ahu.husee.sidenum.util.StringUtil;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.Log;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class RegistActivity extends BaseSLActivity {
	protected ActionUtil actionUtil;
	private EditText et_phone;
	private EditText et_password;

	private EditText et_vf;
	private Button btn_getsms;
	private String phone;
	private String vf;
	private String password;
	private String virnumberid;
	private String virnumber;

	/**
	 * Registered in onResume and cleared by the receiver itself when it fires. Null means no
	 * receiver is currently registered.
	 */
	private MyReceiver receiver;
	private CustomDialog netDialog;
	private Timer mTimer;
	private SharedStore mstore;
	protected ProgressDialog progress;
	protected RegistProgressDialog registprogress;
	/**
	 * Watches the SMS content provider; it is built and registered in initReceiver.
	 */
	private ContentObserver co;
	/**
	 * Channel read from the manifest meta-data key HUSEE_CHANNEL. It may stay null, in which case
	 * regist sends "husee".
	 */
	private String channelName;
	private TextView tv_choose_tvn;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getActionBar();
		actionBar.hide();
		setContentView(R.layout.activity_regist_new);
		setTitles(R.string.app_name);
		actionUtil = new ActionUtil(this);
		mstore = new SharedStore(this);
		virnumberid = this.getIntent().getStringExtra("virnumberid");
		virnumber = this.getIntent().getStringExtra("virnumber");
		Log.e("RegistActivity", "RegistActivity--->" + virnumberid + "---"
				+ virnumber);
		initLayout();
		initReceiver();
	}

	private void initLayout() {
		try {
			// Meta-data is filled in only when GET_META_DATA is requested; without the flag
			// metaData is null.
			ApplicationInfo appInfo = this.getPackageManager()
					.getApplicationInfo(this.getPackageName(),
							PackageManager.GET_META_DATA);
			channelName = appInfo.metaData.getString("HUSEE_CHANNEL");
			System.out.println("HUSEE_CHANNEL:" + channelName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		registprogress = new RegistProgressDialog(this, R.style.FullDialog);
		progress = new ProgressDialog(this, R.style.FullDialog);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_password = (EditText) findViewById(R.id.et_pw);
		tv_choose_tvn=(TextView) findViewById(R.id.tv_choose_tvn);
		et_phone.requestFocus();
		PhoneUtil.getCashPhone(et_phone, this);
		et_vf = (EditText) findViewById(R.id.et_vf);

		findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phone = et_phone.getText().toString().trim();
				phone = PhoneUtil.getPhone(phone);
				vf = et_vf.getText().toString();
				password = et_password.getText().toString();
				// Input checks: the normalized phone must be at least 10 characters and the
				// password at least 6. If either check fails, the click does nothing and shows no
				// message.
				if (phone != null && phone.length() >= 10) {
					if (password != null && password.length() >= 6) {
						if (vf != null) {
							Log.e("", "相关信息--->" + phone);
							MobclickAgent.onEvent(getApplicationContext(),
									"Login_Counts");
							EditText shareCode = (EditText) findViewById(R.id.et_share_code);
							// regist reads the password from the field set just above, not from a
							// parameter.
							regist(phone, vf, shareCode.getText().toString(),
									virnumberid);
						}
					}
				}

			}
		});

		btn_getsms = (Button) findViewById(R.id.btn_get_verifycode);
		btn_getsms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tempphone = et_phone.getText().toString().trim();
				tempphone = PhoneUtil.getPhone(tempphone);
				// Applies the same 10-character phone rule as the submit button.
				if (tempphone != null && tempphone.length() >= 10) {
					MobclickAgent.onEvent(getApplicationContext(),
							"Verify_Counts");
					getSmsVF(tempphone);
				}
			}
		});
	}

	private void initReceiver() {
		// 注册短信接收事件
		co = new SmsReceiverCS(new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				super.handleMessage(msg);
				et_vf.setText(StringUtil.getVF(msg.obj.toString()));
			}
		}, this);
		// Passing true also reports changes to descendant URIs of the SMS provider.
		this.getContentResolver().registerContentObserver(
				Uri.parse("content://sms/"), true, co);
	}

	/**
	 * Ticks at once and then every 1000 ms on a timer thread, so UI changes go through
	 * doActionHandler on the main thread.
	 */
	private void setTimerTask() {
		curTime = 60;
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			// 自定义计时器
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				// Sends the current value and then decrements it: 60, 59, down to 0. That is 61
				// ticks spanning about 60 seconds.
				message.arg1 = curTime--;
				doActionHandler.sendMessage(message);
			}
		}, 0, 1000);
	}

	private int curTime = 0;
	@SuppressLint("HandlerLeak")
	private Handler doActionHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			int msgId = msg.what;
			switch (msgId) {
			case 1:
				// At 0 the timer stops and the button is restored. The button stays disabled from
				// getSmsVF until this point.
				if (msg.arg1 == 0) {
					mTimer.cancel();
					btn_getsms.setText(R.string.nav_get_verifycode);
					btn_getsms.setEnabled(true);
				} else
					btn_getsms.setText(msg.arg1 + "秒后重新获取");
				break;
			default:
				break;
			}
		}
	};

	private void getSmsVF(String phone) {
		if (phone != null && !phone.equals("")) {
			// Disabled before the request so repeated taps cannot ask for more codes. Each failure
			// path below enables it again.
			btn_getsms.setEnabled(false);
			progress.show();
			// The listener is set before the request is sent, so a fast response is not missed.
			actionUtil.setOnPassBackListener(new Interface.OnPassBackListener() {
				@Override
				public void passBack(BaseModel baseModel) {
					progress.dismiss();
					if (baseModel != null && baseModel.errorCode != null) {
						if (baseModel.errorCode.equals(ErrorCode.SUCCESS)) {
							Toast("获取短信验证码成功！");
							et_vf.requestFocus();
							setTimerTask();
						} else {
							btn_getsms.setEnabled(true);
							Toast("获取短信验证码失败！");
						}
					} else {
						btn_getsms.setEnabled(true);
						Toast("获取短信验证码失败！");
					}
				}
			});
			actionUtil.UserCreateSmsVerifyCode(phone, "1");
		} else
			Toast("请先输入手机号！");
	}

	private void regist(final String phone, final String verifycode,
			final String sharecode, final String virnumberid) {
		registprogress.show();
		// The network call runs off the main thread, and onPostExecute runs back on the main
		// thread to update the UI.
		new AsyncTask<Void, Void, User>() {
			@Override
			protected User doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance(RegistActivity.this);
				// Fallback channel when the manifest supplied none.
				if (channelName == null || channelName.equals("")) {
					channelName = "husee";
				}
				return data.RegistByVerifyCode1(phone, password, phone,
						verifycode, sharecode, channelName, virnumberid);
			}

			@Override
			protected void onPostExecute(final User result) {
				registprogress.dismiss();
				// A null result or a null code only dismisses the progress dialog. Codes not
				// listed below also show nothing.
				if (result != null && result.errorCode != null) {
					if (result.errorCode != null
							&& result.errorCode.equals(ErrorCode.SUCCESS)) {
						// Stores the returned account first, then starts a re-login and MyWait.
						// MyWait's broadcast ends this screen after 1.5 seconds.
						storeUser(result);
						ActionUtil actionUtil = new ActionUtil(
								RegistActivity.this);
						actionUtil.ReLogin("RegistActivity");
						new MyWait().start();
					} else if (result.errorCode != null
							&& result.errorCode.equals("0x2044")) {
						// Codes 0x2044 and 0x2043 show the server's errorInfo followed by a hint
						// to request the code again. 0x2045 asks the user to re-enter instead.
						tv_choose_tvn.setVisibility(View.VISIBLE);
						tv_choose_tvn.setText(result.errorInfo+",请重新获取");
						Log.e("", "返回码是多少--->" + result.errorCode);
					} else if (result.errorCode != null
							&& result.errorCode.equals("0x2043")) {
						tv_choose_tvn.setVisibility(View.VISIBLE);
						tv_choose_tvn.setText(result.errorInfo+",请重新获取");
					}else if (result.errorCode != null
							&& result.errorCode.equals("0x2045")) {
						tv_choose_tvn.setVisibility(View.VISIBLE);
						tv_choose_tvn.setText(result.errorInfo+",请重新输入");
					} else if (result.errorCode != null
							&& result.errorCode.equals("0x203c")) {
						// Already registered: the positive button opens LoginActivity and the
						// negative one dismisses the dialog.
						netDialog = new CustomDialog(
								RegistActivity.this,
								getResources().getString(R.string.regist),
								"该号码已注册",
								new String[] { "确定", "以后再说" },
								R.style.FullDialog);
						netDialog.show();
						netDialog
								.setAlterListener(new CustomDialog.OnAlterBackListener() {
									@Override
									public void positive() {
										Intent intent = new Intent(
												RegistActivity.this,
												LoginActivity.class);
										startActivity(intent);
									}

									@Override
									public void nagative() {
										netDialog.dismiss();
									}
								});
					}
				}
			}
		}.execute();
	}

	/**
	 * Sends the phone lookup. On a non-null reply it closes the progress dialog, then opens
	 * RegistFinishActivity with phone, code and password if errorCode is "0", and finishes
	 * otherwise. A null reply leaves the dialog showing.
	 */
	private void judgeNumType() {
		actionUtil.GetUserLandForXH(phone);
		actionUtil.setOnPassBackListener(new Interface.OnPassBackListener() {
			@Override
			public void passBack(BaseModel baseModel) {
				if (baseModel != null) {
					registprogress.dismiss();
					Log.e("", "" + baseModel);
					if (baseModel.errorCode.equals("0")) {
						Intent intent = new Intent(RegistActivity.this,
								RegistFinishActivity.class);
						intent.putExtra("phone", phone);
						intent.putExtra("vf", vf);
						intent.putExtra("password", password);
						startActivity(intent);
					} else {
						finish();
					}
				}
			}
		});
	}

	/**
	 * Writes the account fields and some defaults to the shared store. None of it is persisted
	 * until commit runs at the end.
	 */
	private void storeUser(final User mUser) {
		mstore.putString("sysdatatoken", mUser.token);
		mstore.putString("sysdatauserid", mUser.UserId);
		System.out.println(mUser.UserId);
		mstore.putString("sysdatavn", mUser.virtualnumber);
		mstore.putString("sysdatavntype", mUser.virtualnumber_type);
		mstore.putString("sysdataphone", mUser.Mobilephone);
		// The password comes from the form field, not from the server reply.
		mstore.putString("password", password);
		mstore.putString("Btrial", mUser.Btrial);
		mstore.putString("ISSHARESTATUS", mUser.isshare);
		// 设置第一次显示vn提醒
		mstore.putBoolean("vnnortify", false);
		// 设置第一次显示可以试用提醒
		mstore.putBoolean("firsttrial", false);
		// 设置默认加密方式
		mstore.putString("encodeType", "1");
		mstore.commit();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Unregisters any earlier receiver so that resuming again never leaves two registered.
		if (receiver != null)
			unregisterReceiver(receiver);
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("RegistFinishActivity");
		registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// receiver is null once it has fired, so it is not unregistered a second time; Android
		// rejects that with IllegalArgumentException.
		if (receiver != null)
			unregisterReceiver(receiver);
	}

	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			// Unregisters itself and clears the field so that onResume and onDestroy skip it.
			context.unregisterReceiver(this);
			receiver = null;
			String action = intent.getAction();
			if ("RegistFinishActivity".equals(action)) {
				String LoginStates = intent.getStringExtra("LoginStates");
				// Any non-null LoginStates ends the activity; MyWait sends "1".
				if (LoginStates != null) {
					finish();
				}
			}
		}
	}

	/**
	 * Background thread that waits 1.5 seconds and then sends the broadcast that MyReceiver turns
	 * into finish.
	 */
	class MyWait extends Thread {
		@Override
		public void run() {
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Intent intentBroadcast = new Intent();
			intentBroadcast.setAction("RegistFinishActivity");
			intentBroadcast.putExtra("LoginStates", "1");
			sendBroadcast(intentBroadcast);
		}
	}
}
