/*
 * Runs the registration screen. The user enters a phone number, a password, a verification code
 * and an optional share code. The code can come by SMS or by voice call through ActionUtil
 * callbacks, and an SMS content observer fills the code field when a message arrives. On submit,
 * DataUtil registers the user on an AsyncTask, the result is saved to mstore, and the loginSuccess
 * hook runs. Subclasses override loginSuccess, bindSuccess and bindFail, and they may call bindVN
 * to bind the number chosen from the intent extras, then tomain. A global layout listener moves
 * the input area so the soft keyboard does not cover it.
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
import ahu.husee.sidenum.util.PhoneUtil;
import ahu.husee.sidenum.util.StringUtil;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({ "InlinedApi", "HandlerLeak" })
public class BaseRegistActivity extends BaseSLActivity {
	private EditText et_phone;
	private EditText et_password;
	private EditText et_vf;
	private Button btn_getsms;
	private View btn_voice;
	// Number chosen before this screen, from the "extravn" extra; when null, the chosen-number
	// label is hidden.
	private String vnumberString;
	protected String vnumberId;
	// "1" marks a trial number: it picks the trial label in initLayout and is the only type that
	// storeTrialVN saves.
	protected String vnumberType;
	protected ActionUtil actionUtil;
	protected ProgressDialog progress;
	protected RegistProgressDialog registprogress;
	// Kept as a field because the click handler sets it and both the registration background task
	// and storeUser read it later.
	protected String password;
	// Registered in initReceiver and unregistered in onDestroy.
	private ContentObserver co;
	private Timer mTimer;
	// Seconds left on the resend countdown, set to 60 by setTimerTask and decremented on the timer
	// thread.
	private int curTime = 0;
	private String channelName;
	// Height the visible window frame has lost, updated on every global layout pass; LayoutInput
	// treats it as the keyboard height.
	private int keyBoardHeight;
	private int screenHeight;
	private LinearLayout ll_area;
	// Original bounds of ll_area, captured once while still 0 and used to restore the area when
	// the keyboard no longer covers it.
	private int top = 0;
	private int bottom = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_regist);
		vnumberString = this.getIntent().getStringExtra("extravn");
		vnumberId = this.getIntent().getStringExtra("extravnid");
		vnumberType = this.getIntent().getStringExtra("extravntype");
		actionUtil = new ActionUtil(this);

		initLayout();
		initReceiver();
	}

	private void initReceiver() {
		// The Handler is created here on the main thread, so setText runs on the UI thread;
		// StringUtil.getVF extracts the code from the text the observer sends in msg.obj.
		co = new SmsReceiverCS(new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				et_vf.setText(StringUtil.getVF(msg.obj.toString()));
			}

		}, BaseRegistActivity.this);
		getContentResolver()
				.registerContentObserver(Uri.parse("content://sms/"), true, co);
	}

	// counts down the resend button once per second
	@SuppressLint("HandlerLeak")
	private Handler doActionHandler = new Handler(){

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// arg1 is the remaining seconds; at 0 the timer stops and the button, disabled
				// since the SMS request, is re-enabled.
				if(msg.arg1!=0){
					btn_getsms.setText(msg.arg1 + "秒后重新获取");
				}else{
					mTimer.cancel();
					btn_getsms.setText(R.string.nav_get_verifycode);
					btn_getsms.setEnabled(true);
				}
				
				break;
			}
		}
	};
	
	private void setTimerTask() {
		// The first tick runs at once and then one runs every 1000 ms; with post-decrement the
		// ticks send 60, 59, … 0, so 61 messages go out and the 0 tick cancels the timer. The
		// handler hop moves view updates off the timer thread.
		curTime=60;
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = curTime--;
				doActionHandler.sendMessage(msg);
			}
		}, 0, 1000);
	}
	
	// keeps the input area above the soft keyboard
	private void LayoutInput(){
		if(top==0)
			top = ll_area.getTop();
		if(bottom==0)
			bottom = ll_area.getBottom();
		// Moves the area only when the keyboard height is known and the gap below the area is
		// smaller than it. Example: screen 1920, keyboard 800, area bottom 1400 and height 600
		// give a gap of 520 < 800, so the area is laid out at 520..1120.
		if(keyBoardHeight!=0&&(screenHeight-ll_area.getBottom())<keyBoardHeight){
			// If the area is taller than the space left above the keyboard, it is pinned to the
			// top at 0 instead.
			if((screenHeight-keyBoardHeight)<ll_area.getHeight()){
				ll_area.layout(ll_area.getLeft(), 0, ll_area.getRight(), ll_area.getHeight());
			}else{
				ll_area.layout(ll_area.getLeft(), (screenHeight-keyBoardHeight)-ll_area.getHeight(), ll_area.getRight(), (screenHeight-keyBoardHeight));
			}
		}else if((bottom-top)>0)
			ll_area.layout(ll_area.getLeft(),  top, ll_area.getRight(), bottom);
	}
	private void initLayout() {

		registprogress = new RegistProgressDialog(this, R.style.FullDialog);
		progress = new ProgressDialog(this, R.style.FullDialog);

		setHeaderView(R.id.header);
		setTitle(R.string.nav_regist);
		
		try {
			// The channel is read from the manifest meta-data; when it is null or empty, regist
			// falls back to "husee".
			ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), android.content.pm.PackageManager.GET_META_DATA);
			channelName = appInfo.metaData.getString("HUSEE_CHANNEL");
			System.out.println("HUSEE_CHANNEL:"+channelName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		this.screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		 
		ll_area= (LinearLayout)findViewById(R.id.lv_numbers);

		final View content = findViewById(R.id.content);
		content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			public void onGlobalLayout() {

				Rect r = new Rect();
				content.getWindowVisibleDisplayFrame(r);
				// Example: screen 1920 with a visible frame 0..1120 gives 800. Anything the frame
				// loses counts toward this value, so it is not exactly zero when no keyboard is
				// shown.
				int heightDifference = screenHeight - (r.bottom - r.top);
				getResources().getIdentifier("status_bar_height",  
				            "dimen", "android");  
				
				BaseRegistActivity.this.keyBoardHeight = heightDifference;
				
				LayoutInput();

			}
		});

		if (vnumberString == null) {
			findViewById(R.id.tv_choose_tvn).setVisibility(View.GONE);
		} else {
			findViewById(R.id.tv_choose_tvn).setVisibility(View.VISIBLE);
			TextView tv_vn = (TextView) findViewById(R.id.tv_choose_tvn);
			if (vnumberType != null && vnumberType.equals("1")) {
				tv_vn.setText(getResources().getString(R.string.nav_choosed_trialnumber) + vnumberString);
			} else{
				tv_vn.setText(getResources().getString(R.string.nav_choosed_normalnumber) + vnumberString);
			}
		}
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_password = (EditText) findViewById(R.id.et_pw);
		et_phone.requestFocus();
		PhoneUtil.getCashPhone(et_phone, this);
		et_vf = (EditText) findViewById(R.id.et_vf);
		findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone = et_phone.getText().toString().trim();
				// The number is normalised by PhoneUtil.getPhone, then must be at least 10
				// characters and the password at least 6; the verification and share codes are not
				// checked here.
				phone = PhoneUtil.getPhone(phone);
				String vf = et_vf.getText().toString();
				password = et_password.getText().toString();
				if (phone != null && phone.length() >= 10) {
					if (password != null && password.length() >= 6) {
						EditText et_share_code = (EditText) findViewById(R.id.et_share_code);
						BaseRegistActivity.this.regist(phone, vf, et_share_code.getText().toString());
					} else{
						Toast.makeText(BaseRegistActivity.this, R.string.toast_error_pw,
								Toast.LENGTH_SHORT).show();
					}

				} else{
					Toast.makeText(BaseRegistActivity.this, R.string.toast_error_phone,
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		btn_getsms = (Button) findViewById(R.id.btn_get_verifycode);
		btn_voice = findViewById(R.id.btn_get_voiceverifycode);
		btn_getsms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = et_phone.getText().toString().trim();
				phone = PhoneUtil.getPhone(phone);
				if (phone != null && phone.length() >= 10)
					getSmsVF(phone);
				else
					Toast.makeText(BaseRegistActivity.this, R.string.toast_error_phone,
							Toast.LENGTH_SHORT).show();
			}
		});

		btn_voice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the SMS button, this checks the raw text for at least 6 characters and
				// strips "+86"; getVoiceVF then normalises the number.
				String phone = et_phone.getText().toString().trim();
				if (phone != null && phone.length() >= 6) {
					phone = phone.replace("+86", "");
					getVoiceVF(phone);
				} else
					Toast.makeText(BaseRegistActivity.this, R.string.toast_error_phone,
							Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void getVoiceVF(String phone) {

		if (phone != null && !phone.equals("")) {
			phone = PhoneUtil.getPhone(phone);
			btn_voice.setEnabled(false);
			progress.show();
			// The callback is registered on actionUtil before the request starts; it returns early
			// once the activity is destroyed so it never touches views that are gone.
			actionUtil.setOnPassBackListener(new Interface.OnPassBackListener() {

				public void passBack(BaseModel model) {
					if(isdestroy)
						return;
					btn_voice.setEnabled(true);
					progress.dismiss();
					if (model != null && model.errorCode != null) {
						// Voice success is tested against the literal "0", while the SMS path
						// compares with ErrorCode.SUCCESS.
						if (model.errorCode.equals("0")) {
							Toast("声讯验证码获取成功，请接听稍后系统打来的电话，将听到的数字填到上面输入框！");
						} else {
							Toast("获取声讯验证码失败！");
						}
					} else {
						Toast("获取声讯验证码失败！");
					}
				}
			});
			actionUtil.StartStartVoiceVerify(phone, "1");
		} else
			Toast("请先输入手机号！");
	}

	private void getSmsVF(String phone) {

		if (phone != null && !phone.equals("")) {
			btn_getsms.setEnabled(false);
			progress.show();
			actionUtil.setOnPassBackListener(new Interface.OnPassBackListener() {

				public void passBack(BaseModel model) {
					if(isdestroy)
						return;
					progress.dismiss();
					if (model != null && model.errorCode != null) {
						if (model.errorCode.equals(ErrorCode.SUCCESS)) {
							Toast("获取短信验证码成功！");
							et_vf.requestFocus();
							// On success the button stays disabled until the countdown reaches 0;
							// on any failure it is re-enabled at once.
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

	// Shows the registration dialog and calls DataUtil.RegistByVerifyCode off the main thread,
	// passing phone in two argument positions along with the password field.
	private void regist(final String phone, final String verifycode, final String sharecode) {

		registprogress.show();
		new AsyncTask<Void, Void, User>() {

			@Override
			protected User doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance(BaseRegistActivity.this);
				if(channelName==null||channelName.equals(""))
					channelName="husee";
				return data.RegistByVerifyCode(phone, password, phone, verifycode, sharecode, channelName);
			}

			@Override
			protected void onPostExecute(User result) {
				registprogress.dismiss();
				// Success saves the session and then calls loginSuccess. A server error shows
				// errorInfo. A null result or a missing code shows the generic failure text.
				if (result != null && result.errorCode != null) {
					if (result.errorCode != null && result.errorCode.equals(ErrorCode.SUCCESS)) {
						storeUser(result);
						loginSuccess(result);
					} else {
						Toast("" + result.errorInfo);
					}
				} else {
					Toast.makeText(BaseRegistActivity.this, R.string.regist_fail,
							Toast.LENGTH_LONG).show();
				}
			}
		}.execute();
	}

	// Empty hook that subclasses override to continue after a successful registration.
	protected void loginSuccess(User result) {
	
	}

	// With no chosen number (id or type null), closes the screen. Otherwise it asks
	// DataUtil.StartTrialNumber to bind numId; success saves the trial number and calls
	// bindSuccess. The dialog is dismissed only on failure here; on success it stays up until
	// onDestroy.
	protected void bindVN(final String token,final String UserId,final String numId) {
		if(vnumberId==null||vnumberType==null){
			registprogress.dismiss();
			finish();
			return;
		}
		registprogress.show();
		new AsyncTask<Void, Void, BaseModel>() {

			@Override
			protected BaseModel doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance(BaseRegistActivity.this);
				return data.StartTrialNumber(token,UserId,numId);
			}

			@Override
			protected void onPostExecute(BaseModel result) {
			
				if (result != null){
					if(result.errorCode != null && result.errorCode.equals(ErrorCode.SUCCESS)){
						storeTrialVN(vnumberString);
						bindSuccess();
					}else{
						Toast(result.errorInfo + ",请重新选择!");
						registprogress.dismiss();
						bindFail();
					}
				}else{
					Toast.makeText(BaseRegistActivity.this, R.string.bind_fail,
							Toast.LENGTH_LONG).show();
					registprogress.dismiss();
				}
				
			}
		}.execute();
	}
	
	// Empty hooks for subclasses, called from bindVN after the bind result comes back.
	protected void bindSuccess(){
		
	}
	
	protected void bindFail(){
		
	}

	protected void tomain() {
		Intent main = new Intent(BaseRegistActivity.this, NewMainActivity.class);
		//清除所有的task栈
		main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// The extra "extralauncher" set to false goes to NewMainActivity; the finish() override
		// also applies its own transition before the one set below.
		main.putExtra("extralauncher", false);
		startActivity(main);
		finish();
		this.overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
	}

	// Saves the session token, user id, number, type, phone, the entered password and trial flag,
	// resets the "vnnortify" and "firsttrial" flags, and commits them in one batch.
	private void storeUser(User user) {
		mstore.putString("sysdatatoken", user.token);
		mstore.putString("sysdatauserid", user.UserId);
		System.out.println(user.UserId);
		mstore.putString("sysdatavn", user.virtualnumber);
		mstore.putString("sysdatavntype", user.virtualnumber_type);
		mstore.putString("sysdataphone", user.Mobilephone);
		mstore.putString("password", password);
		mstore.putString("Btrial", user.Btrial);
		mstore.putBoolean("vnnortify", false);
		mstore.putBoolean("firsttrial", false);
		mstore.commit();
	}

	private void storeTrialVN(String vn) {
		// Only a trial number (type "1") overwrites the stored number; the commit runs either way.
		// Its only caller, bindVN, has already rejected a null vnumberType.
		if (vnumberType.equals("1")) {
			mstore.putString("sysdatavn", vn);
			mstore.putString("sysdatavntype", "1");
			mstore.putString("Btrial", "1");
		}
		mstore.commit();
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed already finishes; the explicit finish() and the transition below
		// keep the slide animation.
		super.onBackPressed();
		finish();
		this.overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		progress.dismiss();
		registprogress.dismiss();
		getContentResolver().unregisterContentObserver(co);
		if(mTimer!=null)
			mTimer.cancel();
	}
	
	@Override
	public void onActivityResult(int requestCode,
                                 int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);                                 
    }
}
