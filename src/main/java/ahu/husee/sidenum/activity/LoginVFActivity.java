/*
 * Runs a phone-number login screen that signs in with a one-time verification code. The user types
 * a phone number and asks for a code by SMS or by voice call through the shared ActionUtil, whose
 * single pass-back listener each request replaces. A content observer on the SMS provider passes
 * incoming messages to a handler that writes StringUtil.getVF of the text into the code field.
 * Confirming calls DataUtil.LoginForVF on a background thread; on success the user is written to
 * mstore, a package-scoped broadcast is sent, ReLogin runs and the activity finishes. A timer
 * locks the SMS button for a 60 second countdown, and a global layout listener keeps the input
 * area above the soft keyboard.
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
public class LoginVFActivity extends BaseSLActivity{
	private EditText et_phone, et_vf;
	private Button btn_getsms;
	private View btn_voice;
	private Timer mTimer;
	// top and bottom cache the input area's original bounds, and 0 means not yet recorded.
	// keyBoardHeight is screenHeight minus the height of the visible window frame.
	private int curTime = 0, top = 0, bottom = 0, keyBoardHeight,
			screenHeight;
	 private String vnumberString;
    /**
     * 虚拟号码ID
     */
    protected String vnumberId;
    private LinearLayout ll_area;
    /**
     * 虚拟号码类型，"1"为试用号码
     */
    protected String vnumberType;
    private String mPhone;
    protected ProgressDialog progress;
	private ContentObserver co;
	protected RegistProgressDialog registprogress;
	protected ActionUtil actionUtil;
 
    @SuppressLint("HandlerLeak")
	private Handler doActionHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int msgId = msg.what;
			switch (msgId) {
			case 1:
				if (0 == msg.arg1) {
					mTimer.cancel();
					btn_getsms.setText(R.string.nav_get_verifycode);
					btn_getsms.setEnabled(true);
				}else{	
				    btn_getsms.setText(msg.arg1+"秒后重新获取");
					}
				break;
			default:
				break;
			}			
		}
	};

   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_vf);
	    vnumberString = getIntent().getStringExtra("extravn");
	    vnumberId = getIntent().getStringExtra("extravnid");
	    vnumberType = getIntent().getStringExtra("extravntype");
	    actionUtil = new ActionUtil(this);
		initLayout();
		initReceiver();
	}
	private void initReceiver(){
		co = new SmsReceiverCS(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				et_vf.setText(StringUtil.getVF(msg.obj.toString()));
			}
		},LoginVFActivity.this);
		this.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, co);
	}
	// Starts a 60 second countdown. The first tick fires at once, then one every 1000 ms. Each
	// tick hands the UI handler the count in arg1 and then decrements curTime on the timer thread.
	private void setTimerTask() {
		curTime = 60;
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				message.arg1 = curTime--;
				doActionHandler.sendMessage(message);
			}
		}, 0, 1000);
	}
	// Records the area's original top and bottom on the first call. If the keyboard covers the
	// area's bottom, the area is moved up so its bottom meets the keyboard's top edge. For
	// example, with screenHeight 1920, a keyboard of 800 and an area 600 high ending at 1500: 420
	// is less than 800, and 1120 is at least 600, so the area spans 520 to 1120. If the space
	// above the keyboard is shorter than the area, the area is pinned at top 0. Otherwise it goes
	// back to its recorded bounds, once those have a positive height.
	private void LayoutInput() {
		if (top == 0) {
			top = ll_area.getTop();
		}
		if (bottom == 0) {
			bottom = ll_area.getBottom();
		}

		if (keyBoardHeight != 0
				&& (screenHeight - ll_area.getBottom()) < keyBoardHeight) {
			if (screenHeight - keyBoardHeight < ll_area.getHeight()) {
				ll_area.layout(ll_area.getLeft(), 0, ll_area.getRight(),
						ll_area.getHeight());
			} else {
				ll_area.layout(ll_area.getLeft(), screenHeight - keyBoardHeight
						- ll_area.getHeight(), ll_area.getRight(), screenHeight
						- keyBoardHeight);
			}
		} else if (bottom - top > 0) {
			ll_area.layout(ll_area.getLeft(), top, ll_area.getRight(), bottom);
		}
	}
    @SuppressWarnings("deprecation")
	private void initLayout() {
    	registprogress = new RegistProgressDialog(this, R.style.FullDialog);
    	progress = new ProgressDialog(this, R.style.FullDialog);
    	setHeaderView(R.id.header);
		setTitles(R.string.title_login_vf);
		
    	// This is the full display height in pixels, the reference for every keyboard calculation
    	// below.
    	screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        ll_area = (LinearLayout) findViewById(R.id.lv_numbers);
        final View content = findViewById(R.id.content);
        content.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        content.getWindowVisibleDisplayFrame(r);
                        // The difference also counts anything outside the visible frame, such as
                        // the status bar, so it is not zero even when no keyboard is shown.
                        final int heightDifference = screenHeight
                                - (r.bottom - r.top);

                        getResources()
                                .getIdentifier("status_bar_height", "dimen",
                                        "android");
                        keyBoardHeight = heightDifference;
                        LayoutInput();
                    }
                });
        // The chosen-number label appears only when a number was passed in. A type of "1" picks
        // the trial-number prefix, and any other type, or null, picks the normal prefix.
        if (vnumberString == null) {
            findViewById(R.id.tv_choose_tvn)
                    .setVisibility(View.GONE);
        } else {
            findViewById(R.id.tv_choose_tvn)
                    .setVisibility(View.VISIBLE);

            TextView tv_vn = ((TextView) findViewById(R.id.tv_choose_tvn));
            if (vnumberType != null && vnumberType.equals("1")) {
                tv_vn.setText(getResources().getString(R.string.nav_choosed_trialnumber)+vnumberString);
            } else {
                tv_vn.setText(getResources().getString(R.string.nav_choosed_normalnumber)+vnumberString);
            }
        }
        et_phone = (EditText)findViewById(R.id.et_phone);
        et_phone.requestFocus();
        PhoneUtil.getCashPhone(et_phone, this);
        et_vf = (EditText)findViewById(R.id.et_vf);
        findViewById(R.id.btn_sure).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The phone number is normalized by PhoneUtil.getPhone and must be at
						// least 10 characters. The code and the share code are sent exactly as
						// typed, even if empty.
						String phone = et_phone.getText().toString().trim();
						phone = PhoneUtil.getPhone(phone);
						String vf = et_vf.getText().toString();
						if (phone == null||phone.length()<10) {
							Toast.makeText(LoginVFActivity.this, R.string.toast_error_phone,
									Toast.LENGTH_SHORT).show();
						}else{
						EditText sharecode = (EditText)findViewById(R.id.et_share_code);
						loginByVF(phone, vf, sharecode.getText().toString());}
					}
				});
		btn_getsms = (Button)findViewById(R.id.btn_get_verifycode);
		btn_voice = findViewById(R.id.btn_get_voiceverifycode);
		btn_getsms.setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String phone = et_phone.getText().toString().trim();
						phone = PhoneUtil.getPhone(phone);
						if (phone == null||phone.length()<10) {
							Toast.makeText(LoginVFActivity.this, R.string.toast_error_phone,
									Toast.LENGTH_SHORT).show();
						}else{
						getSmsVF(phone);
						}
					}
				});
		btn_voice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone = et_phone.getText().toString().trim();
				// Unlike the other two buttons, the raw text only has to reach 6 characters here.
				// "+86" is stripped before getVoiceVF normalizes the number.
				if (phone == null||phone.length()<6) {
					Toast.makeText(LoginVFActivity.this, R.string.toast_error_phone,
							Toast.LENGTH_SHORT).show();
					}else{
					phone = phone.replace("+86", "");
					getVoiceVF(phone);	
				}
			}
		});
	}
    // Disables the voice button and shows the progress dialog until the callback arrives, then
    // re-enables the button whatever the outcome. Only errorCode "0" counts as success. isdestroy
    // keeps the callback from touching views after the activity has been destroyed.
    private void getVoiceVF(String phone) {
		if (null == phone || phone.equals("")) {
			Toast("请先输入手机号！");
		} else {
			String pn = PhoneUtil.getPhone(phone);
			btn_voice.setEnabled(false);
			progress.show();
			actionUtil.setOnPassBackListener(new Interface.OnPassBackListener() {
				@Override
				public void passBack(BaseModel model) {
					if (!isdestroy) {
					    btn_voice.setEnabled(true);
						progress.dismiss();
						if (model == null || model.errorCode == null) {
							Toast("获取声讯验证码失败！");
							return;
						}
						if (model.errorCode.equals("0")) {
							Toast("声讯验证码获取成功，请接听稍后系统打来的电话，将听到的数字填到上面输入框！");

						} else {
							Toast("获取声讯验证码失败！");
						}
					}
				}
			});
			actionUtil.StartStartVoiceVerify(pn, "4");
		}
	}

	
	// On success the SMS button stays disabled and setTimerTask takes over re-enabling it when the
	// countdown reaches 0. On failure, or a null result, the button is re-enabled at once.
	private void getSmsVF(String phone) {
		if (null == phone || phone.equals("")) {
			Toast("请先输入手机号！");
		} else {
			btn_getsms.setEnabled(false);
			progress.show();
			actionUtil.setOnPassBackListener(new Interface.OnPassBackListener() {
				@Override
				public void passBack(BaseModel createCodeInfo) {
					if (!isdestroy) {
						progress.dismiss();
						if (createCodeInfo == null
								|| createCodeInfo.errorCode == null) {
							btn_getsms.setEnabled(true);
							Toast("获取短信验证码失败！");
							return;
						}
						if (createCodeInfo.errorCode.equals(ErrorCode.SUCCESS)) {
							Toast("获取短信验证码成功！");
							et_vf.requestFocus();
							setTimerTask();
						} else {
							btn_getsms.setEnabled(true);
							Toast("获取短信验证码失败！");
						}
					}
				};
			});
			actionUtil.UserCreateSmsVerifyCode(phone, "4");
		}
	}
    // Stores the normalized phone in mPhone so storeUser can save it. The network call runs in
    // doInBackground and the result is handled in onPostExecute on the main thread.
    private void loginByVF(final String phone, final String verifycode, final String sharecode) {
    	mPhone = phone;
		registprogress.show();
			new AsyncTask<Void, Void, User>() {
				@Override
				protected User doInBackground(Void... params) {	
					DataUtil data = DataUtil.getInstance(LoginVFActivity.this);
					return data.LoginForVF(phone, verifycode, sharecode);
				}

				@Override
				protected void onPostExecute(final User result) {
					registprogress.dismiss();
					if (result == null || result.errorCode == null) {
						Toast.makeText(LoginVFActivity.this, R.string.regist_fail,
								Toast.LENGTH_LONG).show();
						return;
					} 
					if (result.errorCode != null
							&& result.errorCode.equals(ErrorCode.SUCCESS)) {
						storeUser(result);
						// setPackage limits delivery of the broadcast to receivers inside this
						// app.
						Intent intentBroadcast = new Intent();
						intentBroadcast.setAction("RegistFinishActivity");
						intentBroadcast.setPackage(getPackageName());
						intentBroadcast.putExtra("LoginStates", "1");
						sendBroadcast(intentBroadcast);
						Toast("登录成功");
						new ActionUtil(LoginVFActivity.this).ReLogin("LoginVFActivity");
						finish();
						
					} else {
						// If the server gave no errorInfo, this shows the text "null".
						Toast(""+result.errorInfo);
					}
				}
			}.execute();
	}
    // Without both a number ID and a number type, it only dismisses the dialog and finishes. On
    // success it leaves registprogress showing for the bindSuccess hook, while a failure dismisses
    // it before calling bindFail.
    protected void bindVN(final String token, final String userId, final String numId) {
		if (vnumberId == null || vnumberType == null) {
			registprogress.dismiss();
			finish();
			return;
		}
		registprogress.show();
		new AsyncTask<Void, Void, BaseModel>() {

			@Override
			protected BaseModel doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance(LoginVFActivity.this);
				return data.StartTrialNumber(token, userId, numId);
			}

			@Override
			protected void onPostExecute(BaseModel result) {
				if (result == null) {
					Toast.makeText(LoginVFActivity.this, R.string.bind_fail,
							Toast.LENGTH_LONG).show();
					registprogress.dismiss();
				} else {
					if (result.errorCode != null && result.errorCode.equals(ErrorCode.SUCCESS)) {
						storeTrialVN(vnumberString);
                        bindSuccess();
					} else {
						Toast(result.errorInfo + ",请重新选择!");
						registprogress.dismiss();
						bindFail();						
					}
				}
			}
				
		}.execute();
	}
	// Empty hooks that a subclass can override to react to the bind result.
	protected void bindSuccess(){
		
	}
	protected void bindFail(){
		
	}
	// Clears the task so the main screen becomes its root, passing extralauncher as false.
	protected void tomain(){
		Intent main = new Intent(LoginVFActivity.this,
				NewMainActivity.class);
		main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		main.putExtra("extralauncher", false);
		startActivity(main);
		finish();
		overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
	}
	// Saves the login result under the keys that other screens read, resets the vnnortify and
	// firsttrial flags, and sets encodeType to "2". The values are written with a single commit.
	private void storeUser(User user){
		mstore.putString("sysdatatoken", user.token);
		mstore.putString("sysdatauserid", user.UserId);
		System.out.println(user.UserId+" ");
	    mstore.putString("sysdatavn", user.virtualnumber);
	    mstore.putString("sysdatavntype", user.virtualnumber_type);
	    mstore.putString("sysdataphone", mPhone);
	    mstore.putString("Btrial", user.Btrial);
	    mstore.putString("password", user.password);
		mstore.putBoolean("vnnortify", false);
		mstore.putBoolean("firsttrial", false);
		mstore.putString("encodeType", "2");
		mstore.commit();
	}
	// Overwrites the stored number only for trial type "1", yet commit runs either way.
	// vnumberType must not be null, which bindVN checks before calling this.
	private void storeTrialVN(String vn){
		if(vnumberType.equals("1")){
		    mstore.putString("sysdatavn", vn);
		    mstore.putString("sysdatavntype", "1");
		    mstore.putString("Btrial", "1");}
			mstore.commit();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		progress.dismiss();
		registprogress.dismiss();
		this.getContentResolver().unregisterContentObserver(co);
		if (mTimer != null) {
			mTimer.cancel();
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
