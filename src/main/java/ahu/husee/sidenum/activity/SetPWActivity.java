/*
 * Resets the account password with an SMS verification code. The user enters a phone number, asks
 * for a code, then submits the code together with a new password typed twice. The code request
 * goes through ActionUtil with a callback; if it succeeds, a 60-second countdown keeps the request
 * button disabled. A ContentObserver on the SMS provider copies the code from incoming messages
 * into its field. Submitting checks the input locally, calls DataUtil in an AsyncTask, and closes
 * the screen on success. A global-layout listener moves the input area above the soft keyboard
 * whenever the visible window shrinks.
 */
package ahu.husee.sidenum.activity;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.model.BaseModel;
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
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * 设置新密码的Activity
 *
 */

@SuppressLint({ "InlinedApi", "HandlerLeak" })
public class SetPWActivity extends BaseSLActivity {

	protected ActionUtil actionUtil;
	protected String vnumberId;
	protected String vnumberType;

	protected ProgressDialog progress;
	protected RegistProgressDialog registprogress;
	// Height missing from the visible window, recomputed on every global layout pass; LayoutInput
	// reads it to decide where the input area goes.
	private int keyBoardHeight;
	private int screenHeight;
	private LinearLayout ll_area;
	private EditText et_pw_new;
	private EditText et_pw_new_once;
	
	private EditText et_phone;
	private EditText et_vf;
	private Button btn_getsms;
	private String newpwString;
	// Seconds left in the countdown. The timer thread reads it and decrements it; setTimerTask
	// resets it to 60.
	private int curTime = 0;
	// First-seen top and bottom of the input area, so it can be put back in place when the
	// keyboard closes. A value of 0 means it has not been captured yet.
	private int top = 0;
	private int bottom = 0;
	private ContentObserver co;
	private Timer mTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_pw);
		vnumberId = getIntent().getStringExtra("extravnid");
		vnumberType = getIntent().getStringExtra("extravntype");
		actionUtil = new ActionUtil(this);
		initLayout();
		initReceiver();
	}

	
	private void initReceiver(){
		// The Handler is created on the main thread, so handleMessage runs there and may set the
		// field. The text in msg.obj goes through StringUtil.getVF, and the result is put into the
		// code field.
		co = new SmsReceiverCS(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				et_vf.setText(StringUtil.getVF(msg.obj.toString()));
			}
		},SetPWActivity.this);

	    getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true,co);
	}

	// Ticks every 1000 ms starting at once. Each tick hands the handler curTime in arg1 and then
	// decrements it, so the count runs from 60 to 0, about a minute, before the button returns.
	private void setTimerTask(){
		curTime = 60;
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				message.arg1 = curTime--;
				// The TimerTask runs on the Timer's own thread, and views may only be changed on
				// the main thread, so each tick is posted through the handler.
				doActionHandler.sendMessage(message);
			}
		},0,1000);
	}


	/**
	 * 重新布局输入框
	 */
	private  void LayoutInput(){
		// Top and bottom are captured once, on the first layout pass that reaches here, and reused
		// afterwards as the resting position.
		if(top == 0){
			top = ll_area.getTop();
		}
		if(bottom == 0){
			bottom = ll_area.getBottom();
		}
		// Example: screen 1920, keyboard 800, area 600 tall with its bottom at 1500. Here
		// 1920-1500=420 is less than 800, so the area moves; 1920-800=1120 is at least 600, so it
		// is laid out from 520 to 1120, just above the keyboard. If the free height is smaller
		// than the area, the area is pinned to the top instead. With no keyboard gap, or enough
		// room already, it goes back to the cached position once that position has been captured.
		if(keyBoardHeight == 0 || screenHeight-ll_area.getBottom() >= keyBoardHeight){
			if(bottom-top>0){
				ll_area.layout(ll_area.getLeft(), top, ll_area.getRight(), bottom);
			}
		}else{
			if(screenHeight-keyBoardHeight<ll_area.getHeight()){
				ll_area.layout(ll_area.getLeft(), 0, ll_area.getRight(), ll_area.getHeight());
			}else{
				ll_area.layout(ll_area.getLeft(), screenHeight-keyBoardHeight-ll_area.getHeight(), ll_area.getRight(), screenHeight-keyBoardHeight);
			}
		}
	}

	private  void initLayout(){
		registprogress = new RegistProgressDialog(this, R.style.FullDialog);
		progress = new ProgressDialog(this, R.style.FullDialog);
		setHeaderView(R.id.header);
		setTitles(R.string.title_set_pw);
		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		ll_area = (LinearLayout) findViewById(R.id.lv_numbers);
		et_pw_new = (EditText) findViewById(R.id.et_new_pw);
		et_pw_new_once = (EditText) findViewById(R.id.et_new_pw_once);

		/*键盘弹出时重新布局输入区域*/
		final View content = this.findViewById(R.id.content);
		content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				//获取content在窗体的可视区域
				Rect r = new Rect();
				content.getWindowVisibleDisplayFrame(r);
				// The visible frame leaves out anything that covers the window, so the difference
				// counts the keyboard plus any system bars.
				int heightDifference = screenHeight-(r.bottom - r.top);
				getResources().getIdentifier("status_bar_height", "dimen", "android");
				keyBoardHeight = heightDifference;
				LayoutInput();
			}
		});

		et_phone = (EditText) findViewById(R.id.et_phone);
		et_phone.requestFocus();
		PhoneUtil.getCashPhone(et_phone, this);
		et_vf = (EditText) findViewById(R.id.et_vf);
		//确定
		findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String pw_new = et_pw_new.getText().toString().trim();
				String pw_new_once = et_pw_new_once.getText().toString().trim();
				// Both entries must be at least 6 characters after trimming and must match before
				// any phone checks run.
				if(pw_new == null || pw_new.length()<6){
					Toast(getResources().getString(R.string.toast_error_pw));
					return;
				}
				if(pw_new_once == null || pw_new_once.length()<6){
					Toast(getResources().getString(R.string.toast_error_pw));
					return;
				}
				if(!pw_new.equals(pw_new_once)){
					Toast("两次密码输入不一致!");
					return;
				}
				newpwString = pw_new;
				String phone = et_phone.getText().toString().trim();

				phone = PhoneUtil.getPhone(phone);

				String vf = et_vf.getText().toString();

				// The phone number is checked after PhoneUtil.getPhone; a null result or one
				// shorter than 10 characters stops the submission.
				if(phone == null || phone.length()<10 ){
					Toast.makeText(SetPWActivity.this, R.string.toast_error_phone, Toast.LENGTH_SHORT).show();
					return;
				}

				setpw(phone,vf,newpwString);

			}
		});
		//获取验证码
		btn_getsms = (Button) findViewById(R.id.btn_get_verifycode);
		btn_getsms.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String phone = et_phone.getText().toString().trim();
				phone = PhoneUtil.getPhone(phone);
				if(phone == null || phone.length()<10 ){
					Toast.makeText(SetPWActivity.this, R.string.toast_error_phone, Toast.LENGTH_SHORT).show();
					return;
				}
				getSmsVF(phone);
			}
		});
	}

	/**
	 * 获取短信验证码
	 *
	 * @param phone
	 */
	private void getSmsVF(String phone){
		if(phone==null||phone.equals("")){
			Toast("请先输入手机号！");
			return;
		}
		// Disabled to block repeat requests. A failed request or the countdown reaching 0 re-enables it.
		btn_getsms.setEnabled(false);
		//获取验证码
		progress.show();
		actionUtil.setOnPassBackListener(new Interface.OnPassBackListener() {
			@Override
			public void passBack(BaseModel model) {
				// The callback can arrive after the screen is destroyed; returning early keeps it
				// from touching the dialog and views.
				if(isdestroy){
					return;
				}
				progress.dismiss();
				// A null model or a null error code counts as failure, the same as any error code
				// other than success; each of these re-enables the request button.
				if(model!=null&&model.errorCode!=null){
					if(model.errorCode.equals(ErrorCode.SUCCESS)){
						Toast("获取短信验证码成功！");
						et_vf.requestFocus();
						setTimerTask();
					}else{
						btn_getsms.setEnabled(true);
						Toast("获取短信验证码失败！");
					}
				}else{
					btn_getsms.setEnabled(true);
					Toast("获取短信验证码失败！");
				}
			}
		});
		actionUtil.UserCreateSmsVerifyCode(phone, "3");
	}

	// The server call runs in doInBackground, off the main thread. onPostExecute runs on the main
	// thread, where it closes the dialog and reports the result.
	private void setpw(final String phone,final String verifycode,final String newPw) {

		registprogress.show();
		new AsyncTask<Void, Void, BaseModel>() {
			@Override
			protected BaseModel doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance(SetPWActivity.this);
				return data.UserSetPasswordByVerifyCode(phone,verifycode,newPw);
			}

			@Override
			protected void onPostExecute(BaseModel result) {
				registprogress.dismiss();

				if (result != null && (result.errorCode != null)) {
					if(result.errorCode!=null&&result.errorCode.equals(ErrorCode.SUCCESS)){

						Toast("修改成功！请用新密码登录。");
						finish();
					}else{
						// The server's errorInfo is shown as is; concatenating it with "" turns a
						// null errorInfo into the text "null" instead of throwing.
						Toast("" + result.errorInfo);
					}
				} else {
					Toast.makeText(SetPWActivity.this, R.string.change_fail, Toast.LENGTH_LONG).show();
				}
			}

		}.execute();
	}

	@SuppressLint("HandlerLeak")
	private Handler doActionHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int msgId = msg.what;
			switch (msgId) {
				case 1:
					if(msg.arg1==0){
						mTimer.cancel();
						btn_getsms.setText(R.string.nav_get_password);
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

	protected void bindSuccess() {
	}

	protected void bindFail() {
	}

	// Starts NewMainActivity as a new task with the old task cleared, so Back cannot return to
	// earlier screens.
	protected void tomain(){
		Intent main = new Intent(this, NewMainActivity.class);
		main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		main.putExtra("extralauncher", false);
		startActivity(main);
		finish();
		overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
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
		// Closes both dialogs, unregisters the SMS observer and cancels any running countdown, so
		// no further ticks are posted once the screen is gone.
		progress.dismiss();
		registprogress.dismiss();
		getContentResolver().unregisterContentObserver(co);
		if(mTimer!=null){
			mTimer.cancel();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}


}
