/*
 * Lets the user rebind the account's main phone number. The user enters the phone and gets a
 * verification code by SMS or by voice call; an SMS content observer can fill the code field by
 * itself. Submitting sends the phone and code with the stored token and user id on a background
 * task, and on success saves the new phone and closes the screen. An SMS request that succeeds
 * starts a 60-second Timer countdown, whose ticks reach the button through doActionHandler as
 * message 1. A global layout listener measures the area hidden below the visible window frame and
 * moves the input area above it.
 */
package ahu.husee.sidenum.activity;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.model.BaseModel;
import ahu.husee.sidenum.myview.ProgressDialog;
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

import java.util.Timer;
import java.util.TimerTask;

public class ChangeMainPhoneActivity extends BaseSLActivity {
	private ActionUtil actionUtil;        
	private EditText et_phone,et_vf;              
	private Button btn_sms;
	private View btn_voice;
    private Timer mTimer;
    /**
     * Seconds left in the countdown. setTimerTask sets it to 60, and the timer thread takes one
     * off on each tick.
     */
    private int curTime = 0;
	/**
	 * Registered in initReceiver and unregistered in onDestroy.
	 */
	private ContentObserver co;
	/**
	 * Used by the SMS and voice code requests; progress below is used by the submit request.
	 */
	private ProgressDialog progressDialog;
	protected ProgressDialog progress;
	/**
	 * Screen height minus visible frame height, recomputed on every global layout; 0 when the
	 * frame fills the screen.
	 */
	private int keyBoardHeight;
	private int screenHeight;
	private LinearLayout ll_area;
	// 记录布局加载过来初始布局的顶部边界
	private int top = 0;
	// 记录布局加载过来初始绑定手机的底部边界
	private int bottom = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_userphone);
		actionUtil = new ActionUtil(this);
		progressDialog = new ProgressDialog(this, R.style.FullDialog);
		initLayout();
		// initLayout must run first, because the receiver's handler writes into et_vf.
		initReceiver();
	}
	
	
	@SuppressLint("HandlerLeak")
	private void initReceiver(){
		co = new SmsReceiverCS(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The message text goes through StringUtil.getVF, and the result replaces whatever
				// is in the code field.
				String infoBody= msg.obj.toString();
				et_vf.setText(StringUtil.getVF(infoBody));
			}
		}, ChangeMainPhoneActivity.this);
		getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, co);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler doActionHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only message 1 from setTimerTask is handled. arg1 of 0 stops the timer and restores
			// the button; any other value shows the seconds left.
			int msgId = msg.what;
			switch (msgId) {
			case 1:
				if(msg.arg1 == 0){
					mTimer.cancel();
					btn_sms.setText(R.string.nav_get_verifycode);
					btn_sms.setEnabled(true);
				}else{
					btn_sms.setText(msg.arg1 +"秒后重新获取");
				}
				break;
			}
		}
	};

	private void setTimerTask() {
		curTime = 60;
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				// Post-decrement, so the ticks carry 60, 59, … 0. The tick with 0 is the 61st,
				// about 60 seconds after the start, and the handler cancels the timer then.
				message.arg1 = curTime--;
				doActionHandler.sendMessage(message);
			}
		}, 0, 1000);
	}
	
	private void initLayout() {
		setHeaderView(R.id.header);
		setTitle(R.string.nav_vnmanage_changemain);
		setTitles(R.string.nav_vnmanage_changemain);

		progress = new ProgressDialog(this, R.style.FullDialog);
		// 输入区域的布局，键盘弹出时随之移动
		ll_area = (LinearLayout) findViewById(R.id.lv_numbers); 
		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();  
		final View content = findViewById(R.id.content);
	     content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
	         @Override 
	         public void onGlobalLayout() { 
	             Rect r = new Rect(); 
	             content.getWindowVisibleDisplayFrame(r); 

	             // Example: screen 1920 and visible frame 1100 tall give 820. Anything outside the
	             // frame counts toward keyBoardHeight.
	             int heightDifference = screenHeight - (r.bottom - r.top); 
	        	 getResources().getIdentifier("status_bar_height", 
	        			 "dimen", "android"); 
	             
	              // 获取键盘的高度
	             keyBoardHeight = heightDifference;  
	             // Runs on every layout pass, so the area moves both when the keyboard opens and
	             // when it closes.
	             LayoutInput();
	         } 
	     }); 
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_vf = (EditText)findViewById(R.id.et_vf);
		findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				String phone  = et_phone.getText().toString().trim();
				String verifycode = et_vf.getText().toString().trim();
				// PhoneUtil.getPhone may give null, which the check below rejects like a number
				// under 10 characters; the code must have at least 3 characters.
				phone = PhoneUtil.getPhone(phone);
				if(phone == null || phone.length() < 10){
					Toast(getResources().getString(R.string.toast_error_phone));
				}else if(verifycode == null || verifycode.length()<3){
					Toast(getResources().getString(R.string.toast_error_vf));
				}else{
					changeMainPhone(phone,verifycode);
				}	
			}
		});
		
		btn_sms = (Button) findViewById(R.id.btn_get_verifycode);
		btn_sms.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				getSmsVF();
			}
		});
		btn_voice = findViewById(R.id.btn_get_voicevf);
		btn_voice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getVoiceVF();
			}
		});
		/*************导航栏*****************/
		findViewById(R.id.rl_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						onBackPressed();
					}
				});
		
	}

	private void getVoiceVF(){
		String phoneString = et_phone.getText().toString();
		phoneString = PhoneUtil.getPhone(phoneString);
		if(phoneString!=null && !phoneString.equals("")){
			// The button stays disabled until the callback re-enables it, whatever the result.
			btn_voice.setEnabled(false);
			progressDialog.show();
			// The listener must be set before the request starts so the reply reaches it;
			// isdestroy skips all UI work once the activity is gone.
			actionUtil.setOnPassBackListener(new Interface.OnPassBackListener() {			
				@Override
				public void passBack(BaseModel model) {
					if(!isdestroy){
						btn_voice.setEnabled(true);
						progressDialog.dismiss();
						if(model!= null && model.errorCode!=null){
							// Success here is the literal "0", not ErrorCode.SUCCESS as in the SMS
							// path.
							if(model.errorCode.equals("0")){
								Toast("声讯验证码获取成功，请接听稍后系统打来的电话，将听到的数字填到上面输入框！");
							}else{
								Toast("获取声讯验证码失败！");
							}
						}else{
							Toast("获取声讯验证码失败！");
						}			
					}
				}
			});
			actionUtil.StartStartVoiceVerify(phoneString, "2");
		}else{
			Toast("请先输入手机号！");
		}	
	}
	
	// 布局输入键盘的位置
	private void LayoutInput(){
		// The first nonzero bounds seen are kept as the resting position; 0 means not yet
		// recorded.
		if(top == 0){
			top = ll_area.getTop();
		}
		if(bottom == 0){
			bottom = ll_area.getBottom();
		}
		// Moves the area when the space under its bottom is smaller than the keyboard. Example:
		// screen 1920, keyboard 800, bottom 1400 gives 520 < 800. An area 600 tall fits in 1120,
		// so it moves to top 520, bottom 1120.
		if(keyBoardHeight != 0 && screenHeight - ll_area.getBottom() < keyBoardHeight){
			// 如果整个键盘加上当前布局的LinearLayout的高度大于屏幕的高度
			if(screenHeight - keyBoardHeight < ll_area.getHeight()){
				// The area is taller than the room above the keyboard, so it is pinned to the top
				// edge.
				ll_area.layout(ll_area.getLeft(), 0, ll_area.getRight(), ll_area.getHeight());
			}
			else{
				ll_area.layout(ll_area.getLeft(), screenHeight - keyBoardHeight - ll_area.getHeight(), 
						ll_area.getRight(), screenHeight - keyBoardHeight);
			}
		}else{
			// With no keyboard, the recorded bounds are restored, but only once they span a
			// positive height.
			if(bottom - top > 0){
				ll_area.layout(ll_area.getLeft(), top, ll_area.getRight(), bottom);
			}
		}
	}
	private void getSmsVF(){
		String phoneString = et_phone.getText().toString();
		phoneString = PhoneUtil.getPhone(phoneString);
		if(phoneString!=null && !phoneString.equals("")){
			// On success the button stays disabled while the countdown runs; only a failure
			// re-enables it here.
			btn_sms.setEnabled(false);
			progressDialog.show();
			actionUtil.setOnPassBackListener(new Interface.OnPassBackListener() {			
				@Override
				public void passBack(BaseModel model) {
					if(!isdestroy){
						progressDialog.dismiss();
						if(model!= null && model.errorCode!=null){
							if(model.errorCode.equals(ErrorCode.SUCCESS)){
								Toast("获取短信验证码成功！");
								setTimerTask();
							}else{
								btn_sms.setEnabled(true);
								Toast("获取短信验证码失败！");
							}
						}else{
							btn_sms.setEnabled(true);
							Toast("获取短信验证码失败！");
						}			
					}
				}
			});
			actionUtil.UserCreateSmsVerifyCode(phoneString, "2");
		}else{
			Toast("请先输入手机号！");
		}	
	}
	protected void changeMainPhone(final String phone,final String verifycode) {
		progress.show();
		// Token and user id are read on the main thread before the task starts; a missing key
		// gives an empty string.
		final String tokenString = mstore.getString("sysdatatoken", "");
		final String uidString = mstore.getString("sysdatauserid", "");
		// doInBackground runs SetUserPhone off the main thread, and onPostExecute handles the
		// result back on it.
		new AsyncTask<Void, Void, BaseModel>() {
			@Override
			protected BaseModel doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance(ChangeMainPhoneActivity.this);
				return data.SetUserPhone(tokenString,uidString,phone,verifycode);
			}

			@Override
			protected void onPostExecute(BaseModel result) {
				progress.dismiss();
				if(result==null)
					Toast(getResources().getString(R.string.nav_changephone_fail));
				else if(result.errorCode!=null&&result.errorCode.equals(ErrorCode.SUCCESS)){
					Toast("重新绑定手机号码成功！");
					// The new number is committed under sysdataphone before the screen closes.
					mstore.putString("sysdataphone", phone);
					mstore.commit();
					finish();
				}
				else{
					// Any other server reply shows the server's own errorInfo.
					Toast(result.errorInfo);
				}
			}

		}.execute();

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
		// Stops SMS observation, so the handler no longer gets new messages after the screen is
		// destroyed.
		getContentResolver().unregisterContentObserver(co);
		// mTimer exists only after an SMS code request has succeeded.
		if(mTimer != null){
			mTimer.cancel();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {	
		super.onActivityResult(requestCode, resultCode, data);
	}
	

}
