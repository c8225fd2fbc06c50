/*
 * Runs the checks needed before a call and places one call for the number passed in the intent.
 * onCreate saves and formats the number, builds the screen and then calls checkStatus. checkStatus
 * tests, in order, the prohibited-prefix list, the login token, the stored side number and its
 * open status. A failed step either opens another page once (tracked by rLogin and rChose) or
 * closes this one. Once every check passes, startDial sends the request and its callback updates
 * the screen. A PC_RECEIVED broadcast closes the page three seconds later, through the timer, the
 * handler and toShare.
 */
package ahu.husee.sidenum.activity;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.localdata.ContactAsyncQueryHandler;
import ahu.husee.sidenum.model.BaseModel;
import ahu.husee.sidenum.model.ContactModel;
import ahu.husee.sidenum.model.ProhibitNum;
import ahu.husee.sidenum.model.User;
import ahu.husee.sidenum.myview.DefinedAlertDialog;
import ahu.husee.sidenum.net.ActionUtil;
import ahu.husee.sidenum.net.ErrorCode;
import ahu.husee.sidenum.net.ParserUtil;
import ahu.husee.sidenum.other.Interface;
import ahu.husee.sidenum.util.ContactUtil;
import ahu.husee.sidenum.util.StringUtil;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description 呼叫界面
 */
@SuppressLint("HandlerLeak")
public class DialActivity extends BaseActivity {

	/**
	 * Called number from the "extraphone" extra; it is formatted before display, the contact
	 * lookup, the checks and the dial.
	 */
	private String number;
	private String name;
	private ImageView callshouji;
	private ImageView callshouji2;
	private ImageView callxiaohao;
	private ProgressBar loading_progressbar;
	private TextView tv_name;
	private TextView tv_number;
	private TextView tv_dialstatus;
	private ActionUtil actionUtil;
	private TextView tv_dialstatuscontent;
	private ImageView iv_status_1,iv_status_2;
	private ContactAsyncQueryHandler asyncQuery;
	/**
	 * Set to 1 when the login page is opened; if checkStatus later runs again and there is still
	 * no token, the page closes instead of opening login a second time.
	 */
	private int rLogin=0;//是否已经请求过登录flag
	/**
	 * Works like rLogin, for the page that picks a side number.
	 */
	private int rChose=0;//是否已经请求过选择小号flag
	/**
	 * Holds the most recent delayed-close task; each broadcast replaces it with a new one.
	 */
	private TimerTask task;
	/**
	 * The one timer behind the delayed close; onDestroy cancels it, so a close that is still
	 * pending does not run after the page is gone.
	 */
	private final Timer timer = new Timer();
	/**
	 * Created on the main thread, so message 2 posted from the timer thread is handled on the UI
	 * thread, where finish() may be called.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				toShare();
			}
		}
	}; 

	/**
	 * Logs a random index from 0 to 2, then closes the page.
	 */
	private void toShare(){
		Random rand = new Random();
		int index = rand.nextInt(3); // 0 - 2
		Log.i("random", index+"");
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dial2);
		// 加载等待进度条logo
		loading_progressbar = (ProgressBar) findViewById(R.id.splash_loading);
		loading_progressbar.setIndeterminateDrawable(new LoadingDrawable(
				getApplicationContext(), 2, R.color.white,
				R.color.splash_notification_bg, 200));
		// Both extras may be null; a null name makes initLayout look the number up in contacts.
		number = getIntent().getStringExtra("extraphone");
		name = getIntent().getStringExtra("extraname");
		// Stores the raw extra before formatting; the name is saved only when it differs from the
		// number, so a name equal to the number is not kept.
		mstore.putString("callednumber", number);
		if(name!=null && (!name.equals(number))){
			mstore.putString("calledname", name);
		}
		mstore.commit();
		if(number == null || number.equals("")){
			finish();
		}
		println(number + "________________");
		// Formatting comes after the stores above, so "callednumber" keeps the unformatted value.
		number = StringUtil.getFormatedNumber(number);
		// 初始化页面
		initLayout();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.provider.sidenum.PC_RECEIVED");
		// The highest possible priority, so this receiver comes first when the broadcast is
		// ordered.
		intentFilter.setPriority(Integer.MAX_VALUE);
		// 注册广播，收到后延时关闭页面
		registerReceiver(myBroadcastReceiver, intentFilter);
		// 检查号码、登录及小号状态，这些都是拨打之前需要的
		checkStatus();
	}


	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Back from the login or apply page (before any dial began): the checks run again, and dial or
	 * close this page.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// A null actionUtil means startDial never ran, and a flag set to 1 means the user went to
		// the login or side-number page; in that case the checks run again.
		if (actionUtil == null && (rLogin == 1 || rChose == 1)) {
			checkStatus();
		}
	}

	/**
	 * The broadcast does not close the page at once: it schedules a task 3000 ms ahead, which
	 * posts message 2 to the handler, which calls toShare.
	 */
	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
		@SuppressLint("ShowToast")
		@Override
		public void onReceive(Context context, Intent intent) {
			println("收到广播————————停止拨号！");
			
			task = new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(2);
				}
			};
			timer.schedule(task, 3000);
		}
	};
	

	/**
	 * Assigning the actionUtil field here also stops onRestart from running the checks again.
	 */
	private void startDial() {
		actionUtil = new ActionUtil(this);
		// 设置拨号监听，返回成功失败
		actionUtil.setOnPassBackListener(new Interface.OnPassBackListener() {
			@Override
			public void passBack(BaseModel bm) {
				// A reply that arrives after the page is destroyed is dropped, so it never touches
				// released views.
				if (isdestroy) {
					return;
				}
				// A missing reply or error code closes the page with no message.
				if (bm == null || bm.errorCode == null) {
					finish();
				} else {
					if (bm.errorCode != null
							&& bm.errorCode.equals(ErrorCode.SUCCESS)) {
						tv_dialstatus.setText(R.string.action_dial_succeed);
						tv_dialstatus.setTextColor(getResources().getColor(R.color.white));
						tv_dialstatuscontent.setText("等候小号的来电，接通即可通话");
						Animation animation_danchu = AnimationUtils
								.loadAnimation(DialActivity.this, R.anim.danchu);	
						
						Animation animation_pinyi = AnimationUtils
								.loadAnimation(DialActivity.this, R.anim.pinyi);	
						
						Animation animation_pinyi2 = AnimationUtils
								.loadAnimation(DialActivity.this, R.anim.shoujipingyi);		
						
						Animation animation_danru = AnimationUtils
								.loadAnimation(DialActivity.this, R.anim.danru);		
						// callshouji and the progress bar play danchu while callxiaohao plays
						// pinyi; callshouji2 appears once pinyi ends.
						callshouji.startAnimation(animation_danchu);
						callxiaohao.startAnimation(animation_pinyi);
						loading_progressbar.startAnimation(animation_danchu);
						// The listener is attached after the animation starts, but the end event
						// fires on a later frame, so it is still received.
						animation_pinyi.setAnimationListener(new Animation.AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								callshouji2.setVisibility(View.VISIBLE);
							}
						});
					} else{
						tv_dialstatus.setText(R.string.action_dial_fail);
						// 套餐未选择
						if(bm.errorCode.equals(ErrorCode.PACKAGE_ERROR)){
							startBindPackage();
						} else{
							if(bm.errorInfo!=null){
								Toast(bm.errorInfo);
							} else{
								Toast("请求错误！");
							}
							finish();
						}
					}
				}
			}
		});
		// 调用拨号函数，参数为被叫号码
		actionUtil.StartDial(number, 0);
	}
	
	/**
	 * Accepting opens TaocanActivity and closes this page; declining does nothing, so the failed
	 * status stays on screen.
	 */
	private void startBindPackage() {
		DefinedAlertDialog alertDialog = new DefinedAlertDialog(this, "小号套餐未选择，是否现在选择？", null, R.style.FullDialog);
		alertDialog.setAlterListener(new Interface.OnAlterListener() {
			
			@Override
			public void positive() {
				Intent intent = new Intent(DialActivity.this, TaocanActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
			}
			
			@Override
			public void nagative() {
				
			}
		});
		alertDialog.show();
	}

	
	/**
	 * Each test runs only when the one before it passes. Every failure ends in a toast plus a page
	 * change, or in finish().
	 */
	private void checkStatus() {
		// 检查输入的手机号码是否合法
		if (checkNum(number)) {
			Toast(getResources().getString(R.string.toast_check_num));
			finish();
		} else {
			String curvn = mstore.getString("sysdatavn", "");
			String curtoken = mstore.getString("sysdatatoken", "");
			// 检测该用户登录没
			if (curtoken == null || curtoken.equals("")){
				// First time: opens login with extralogin 1. After returning through onRestart
				// with still no token, the page closes.
				if(rLogin ==0){
					println("rLogin:"+rLogin);
					Toast("请先登录！");
					rLogin=1;
					Intent intent = new Intent(this,LoginAndRegistActivity.class);
					intent.putExtra("extralogin", 1);
					startActivity(intent);
					overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
				} else{
					println("rLogin:"+rLogin);
					finish();
				}
			} else {
				// 检测是否选择了小号
				if (curvn == null || curvn.equals("")){
					if(rChose ==0){
						println("rChose:"+rChose);
						rChose=1;
						Toast("未检测到小号,请申请小号！");
						Intent intent = new Intent(this,ChooseNormalVNActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
					} else{
						println("rChose:"+rChose);
						finish();
					}
				} else {
					// 检测是否已经关机
					if (mstore.getString("sysdataopenstatus", User.CLOSE).equals(
							User.CLOSE)) {
						Toast("请先将小号开机之后再拨号");
						// Copied into finals so the dialog's listener can read them.
						final String cur = curvn;
						final String vnid = mstore.getString("sysdatavnid", "");
						final String phone = mstore.getString("sysdataphone", "");
						DefinedAlertDialog dialog = new DefinedAlertDialog(
								DialActivity.this, "检测小号已关机，是否开机？", null,
								R.style.FullDialog);
						dialog.setAlterListener(new Interface.OnAlterListener() {

							@Override
							public void positive() {
								// Uses a local ActionUtil, so the actionUtil field stays null
								// until startDial runs.
								ActionUtil actionUtill = new ActionUtil(DialActivity.this);
								actionUtill
										.setOnPassBackListener(new Interface.OnPassBackListener() {

											@Override
											public void passBack(BaseModel bm) {
												if (isdestroy) {
													return;
												}
												if (bm == null) {
													Toast("网络异常!");
												} else {
													if (bm.errorCode != null
															&& bm.errorCode
																	.equals(ErrorCode.SUCCESS)) {
														// On success the OPEN status is saved before
														// dialing, so a later check does not ask again;
														// failures only show a toast and leave the page
														// open.
														mstore.putString(
																"sysdataopenstatus",
																User.OPEN);
														mstore.commit();
														startDial();
														Toast("开机成功！");
													} else if (bm.errorInfo != null) {
														Toast(bm.errorInfo);
													} else {
														Toast("请求错误！");
													}
												}
											}
										});
								actionUtill.SetUserNumberOpenStatus(cur, vnid,
										phone, User.OPEN);
							}

							@Override
							public void nagative() {
								// Declining to switch the number on closes the page.
								finish();
							}
						});
						dialog.show();

					} else {
						startDial();
					}
				}
			}
		}
	}


	private void initLayout() {
		// 初始化控件
		callshouji = (ImageView) findViewById(R.id.callshouji);
		callshouji2 = (ImageView) findViewById(R.id.callshouji3);
		callxiaohao = (ImageView) findViewById(R.id.callxiaohao);
		tv_number = (TextView)findViewById(R.id.tv_dial_number);
		tv_number.setText(number);
		tv_dialstatus = (TextView) findViewById(R.id.tv_dialstatus);
		tv_dialstatuscontent = (TextView) findViewById(R.id.tv_dialstatuscontent);
		// 通过在这里来指定查询和接收责任，达到回调效果
		asyncQuery = new ContactAsyncQueryHandler(getContentResolver());
		// The callback runs only after the query started by queryMsg finishes; by then tv_name has
		// been assigned below.
		asyncQuery.setQueryEndListener(new ContactAsyncQueryHandler.OnQueryEndListener() {
			@Override
			public void onQueryEnd(List<ContactModel> models) {
				// The first matching contact's name is shown and overwrites "calledname".
				if (models != null && !models.isEmpty()) {
					tv_name.setText(models.get(0).displayName);
					mstore.putString("calledname",models.get(0).displayName);
					mstore.commit();
				} else {
					tv_name.setText("未知号码");
				}
			}
		});
		// 设置姓名
		tv_name = (TextView) findViewById(R.id.tv_dial_name);
		if (name != null) {
			tv_name.setText(name);
		} else {
			queryMsg();
		}
		
		findViewById(R.id.dial_exit).setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}


	/**
	 * Matches contacts whose data1 equals the formatted number exactly; there is no partial or
	 * fuzzy match.
	 */
	private void queryMsg() {
		if (number != null) {
			// 通过在这里来指定查询和接收责任
			asyncQuery.startQuery(0, null, ContactUtil.contactsUri(),
					ContactUtil.getGroupedContactsProjection(), "data1 = ?",
					new String[] { number }, ContactUtil.sorted_key_up());
		}
	}

	/**
	 * Reads and parses the raw prohibit_num list on every call and tests the number against each
	 * entry as a prefix; for example, an entry "123" blocks "12345" but not "0123".
	 */
	private boolean checkNum(String num) {
		String prohibit_num = StringUtil.readFile(DialActivity.this, R.raw.prohibit_num);
		println("data:"+prohibit_num);
		if (prohibit_num != null && num != null) {

			ArrayList<ProhibitNum> prohibitnums = ParserUtil
					.parserNum(prohibit_num);
			for (ProhibitNum pnum : prohibitnums) {
				Log.i("checknum", pnum.number + num.startsWith(pnum.number));
				if (num.startsWith(pnum.number)) {
					return true;
				}
			}
			// No entry is a prefix of the number, so dialing is allowed.
			return false;
		}

		// 无法读取禁拨列表或号码为空时视为禁拨
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// Uses the reverse slide animation when leaving the page.
		overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 注销
		unregisterReceiver(myBroadcastReceiver);
		// Discards any close task that is still scheduled.
		timer.cancel();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}
}
