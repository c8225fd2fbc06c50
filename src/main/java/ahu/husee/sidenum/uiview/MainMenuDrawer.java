/*
 * Builds and drives a right-side overlay drawer menu for the main screen, attaching it to the
 * given activity and wiring its menu rows to other activities. State comes from SharedStore keys
 * such as sysdatauserid, sysdatavn, sysdatavntype and sysdataopenstatus. Each time the drawer
 * opens or is toggled, refresh reads them, switches between the logged-in and logged-out layouts,
 * and fills the number info, on/off indicator and fee data. The power toggle sends a status change
 * through ActionUtil; on a token error it logs in again with stored credentials and then resends.
 * The key field marks a toggle request in flight, so checkOpenStatus keeps the spinner shown until
 * the reply arrives.
 */
package ahu.husee.sidenum.uiview;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.activity.ChooseNormalVNActivity;
import ahu.husee.sidenum.activity.FeedBackActivity;
import ahu.husee.sidenum.activity.LoginAndRegistActivity;
import ahu.husee.sidenum.activity.PayActivity;
import ahu.husee.sidenum.activity.SetupActivity;
import ahu.husee.sidenum.activity.TaocanActivity;
import ahu.husee.sidenum.activity.UserPayRecordMonthActivity;
import ahu.husee.sidenum.activity.VNManageActivity;
import ahu.husee.sidenum.model.BaseModel;
import ahu.husee.sidenum.model.User;
import ahu.husee.sidenum.model.UserFeeModel;
import ahu.husee.sidenum.myview.DefinedAlertDialog;
import ahu.husee.sidenum.myview.WaterWaveFeeView;
import ahu.husee.sidenum.net.ActionUtil;
import ahu.husee.sidenum.net.ErrorCode;
import ahu.husee.sidenum.other.Anim;
import ahu.husee.sidenum.other.Interface;
import ahu.husee.sidenum.store.SharedStore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

//主页侧边导航栏
public class MainMenuDrawer {
	/**
	 * Created once in init and never reassigned; it wraps the activity's content as well as
	 * holding the menu panel.
	 */
	private MenuDrawer mMenuDrawer;
	private ImageView ic_power;
	private ImageView opencloseImage;
	private ProgressBar stateProgress;
	private TextView stateView;
	private WaterWaveFeeView tv_fee;
	private TextView tv_month;
	private TextView tv_user_vn;
	private TextView tv_user_info;
	private View content_land;
	/**
	 * Host activity used as the attach target and for every Intent, resource lookup and toast.
	 */
	private Activity activity;
	private View content_unland;
	private View opencloseView;
	private View userView;
	private SharedStore mstore;
	/**
	 * Last status read by checkOpenStatus, which defaults it to User.OPEN when the key is missing.
	 */
	private String status;
	/**
	 * Number cached by refresh; the copy-to-clipboard click uses this value, so it holds the
	 * number as of the last refresh, or null before any refresh.
	 */
	private String vn;
	private TextView tv_changevn;
	/**
	 * Created by showChooseDialog and null until then, which is why every dismiss checks it for
	 * null first.
	 */
	private DefinedAlertDialog ChooseAlertDialog;
	/**
	 * sleep and loading are the two values of key; key is loading from the moment a power toggle
	 * request is sent until its passBack runs.
	 */
	private static final int sleep = 0;
	private static final int loading = 1;
	private int key = sleep;

	public MainMenuDrawer(Activity context) {
		activity = context;
		// The store must exist before init, because initLayout reads it to decide whether to show
		// a trial or choose dialog straight away.
		mstore = new SharedStore(activity);
		init();
	}

	private void init() {
		// Position.RIGHT with OVERLAY slides the menu over the content from the right; the drawer,
		// not the activity, then installs activity_main_new as the content layout.
		mMenuDrawer = MenuDrawer.attach(activity, MenuDrawer.Type.OVERLAY, Position.RIGHT);
		mMenuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_FULLSCREEN);
		mMenuDrawer.setContentView(R.layout.activity_main_new);
		mMenuDrawer.setMenuView(R.layout.pop_mainmenu);
		mMenuDrawer.setDropShadow(R.drawable.shadow);
		mMenuDrawer.setDropShadowSize((int) activity.getResources()
				.getDimension(R.dimen.shadow_width));
		mMenuDrawer.setHardwareLayerEnabled(false);
		mMenuDrawer.setDropShadowEnabled(false);
		// Menu width comes from the slidingmenu_offset dimension, truncated from float pixels to
		// int.
		mMenuDrawer.setMenuSize((int) activity.getResources().getDimension(
				R.dimen.slidingmenu_offset));
		initLayout();
	}

	/**
	 * Passes a MenuDrawer touch-mode constant through; init starts in full-screen mode, so a swipe
	 * anywhere on the content can open the menu.
	 */
	public void setTouchMode(int mode) {
		if (mMenuDrawer != null) {
			mMenuDrawer.setTouchMode(mode);
		}
	}

	/**
	 * Unlike setTouchMode, this does not check mMenuDrawer for null.
	 */
	public boolean isShow() {
		return mMenuDrawer.isMenuVisible();
	}

	/**
	 * Looks up each menu view once and keeps it in a field that refresh, checkOpenStatus and
	 * loadFee later use, so those must not run before this finishes.
	 */
	@SuppressLint("NewApi")
	private void initLayout() {
	    //自动切换
		mMenuDrawer.getMenuView().findViewById(R.id.tv_automaticswitcher)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(activity,
								ChooseNormalVNActivity.class);
						activity.startActivity(intent);
					}
				});
		//转到登陆
		mMenuDrawer.getMenuView().findViewById(R.id.view_land)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(activity,
								LoginAndRegistActivity.class);
						// The extralogin extra tells LoginAndRegistActivity which form to open: 1
						// from this login row, 2 from the register row.
						intent.putExtra("extralogin", 1);
						activity.startActivity(intent);
						activity.overridePendingTransition(
								R.anim.right_enter, R.anim.left_exit);
					}
				});
		//去注册
		mMenuDrawer.getMenuView().findViewById(R.id.rl_regist)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(activity,
								LoginAndRegistActivity.class);
						intent.putExtra("extralogin", 2);
						activity.startActivity(intent);
						activity.overridePendingTransition(
								R.anim.right_enter, R.anim.left_exit);
					}
				});
		//两个layout登陆之前和之后
		content_land = mMenuDrawer.getMenuView().findViewById(
				R.id.maincontent_land);
		content_unland = mMenuDrawer.getMenuView().findViewById(
				R.id.maincontent_unland);
		//	用户的view
		userView = mMenuDrawer.getMenuView().findViewById(R.id.view_user_land);
		//用户vn
		tv_user_vn = ((TextView) mMenuDrawer.getMenuView().findViewById(
				R.id.tv_my_vn));
		tv_user_info = ((TextView) mMenuDrawer.getMenuView().findViewById(
				R.id.tv_my_vn_info));
		tv_fee = ((WaterWaveFeeView) mMenuDrawer.getMenuView().findViewById(
				R.id.tv_rest_money));
		tv_month = ((TextView) mMenuDrawer.getMenuView().findViewById(
				R.id.tv_used_money));
		// The wave animation starts here, before any fee is known; loadFee later sets its text.
		tv_fee.startWave();
		tv_fee.setWaterColor(activity.getResources().getColor(
				R.color.bg_water_blue));
		//查看账单
		mMenuDrawer.getMenuView().findViewById(R.id.view_myorder)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(activity,
								UserPayRecordMonthActivity.class);
						activity.startActivity(intent);
						activity.overridePendingTransition(
								R.anim.right_enter, R.anim.left_exit);
					}
				});
		//充值
		mMenuDrawer.getMenuView().findViewById(R.id.view_mypay)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Login is judged only by a non-empty sysdatauserid; the bill row above
						// opens without this check.
						if (!isLogin()) {
							Toast.makeText(activity, "请先登录！",
									Toast.LENGTH_SHORT).show();
						} else {
							Intent intent = new Intent(activity,
									PayActivity.class);
							activity.startActivity(intent);
							activity.overridePendingTransition(
									R.anim.right_enter, R.anim.left_exit);
						}
					}
				});
		//设置
		mMenuDrawer.getMenuView().findViewById(R.id.rl_set)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity,
								SetupActivity.class);
						// Started for a result with request code 9, so the result comes back to
						// the host activity's onActivityResult under that code.
						activity.startActivityForResult(intent,
								9);
						activity.overridePendingTransition(
								R.anim.right_enter, R.anim.left_exit);
					}
				});
		//开关机view
		opencloseView = mMenuDrawer.getMenuView().findViewById(
				R.id.rl_openlayout);
		//显示开关机的状态
		opencloseImage = ((ImageView) mMenuDrawer.getMenuView().findViewById(
				R.id.rl_openstatus));
		ic_power = ((ImageView) mMenuDrawer.getMenuView().findViewById(
				R.id.ic_power));
		stateView = (TextView) mMenuDrawer.getMenuView().findViewById(
				R.id.tv_status);
		stateProgress = ((ProgressBar) mMenuDrawer.getMenuView().findViewById(
				R.id.dialog_progressbar));
		//按钮状态改变
		mMenuDrawer.getMenuView().findViewById(R.id.rl_openstatus)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Number, number id and phone are read once at click time and captured as
						// finals, so a resend after re-login uses the same values.
						final String curvn = mstore.getString(
								"sysdatavn", "");
						final String vnid = mstore.getString(
								"sysdatavnid", "");
						final String phone = mstore.getString(
								"sysdataphone", "");
						// Only a user with a stored number can toggle; otherwise a not-logged-in
						// toast is shown.
						if (curvn != null && !curvn.equals("")) {
							final String next;
							String cstatus;
							String mstatus = mstore.getString(
									"sysdataopenstatus", "");
							// The requested status is the opposite of the stored one, and an
							// unknown or empty stored value counts as off. For example, a stored
							// CLOSE requests OPEN and shows the turning-on text.
							if (mstatus.equals(User.CLOSE)) {
								stateView.setText("正在开机");
								cstatus = User.OPEN;
							} else if (mstatus.equals(User.OPEN)) {
								stateView.setText("正在关机");
								cstatus = User.CLOSE;
							} else {
								stateView.setText("正在开机");
								cstatus = User.OPEN;
							}
							if (cstatus == null || cstatus.equals("")) {
								stateView.setText("正在开机");
								cstatus = User.OPEN;
							}
							final String newcstatus = cstatus;
							next = cstatus;
							Log.i("next", next);
							// Setting key to loading first makes any refresh that runs while the
							// request is pending keep the spinner instead of the power icon.
							key = loading;
							Anim.Alpha_Translate(stateView);//动画效果
							stateProgress.setVisibility(View.VISIBLE);//正在加载的图片
							ic_power.setVisibility(View.GONE);
							final ActionUtil actionUtil = new ActionUtil(
									activity);
							actionUtil
									.setOnPassBackListener(new Interface.OnPassBackListener() {
										@Override
										public void passBack(BaseModel model) {
											// key must return to sleep before checkOpenStatus
											// runs, or the spinner would stay visible.
											key = sleep;
											// A null model counts as a failed request: the stored
											// status is unchanged, so the indicator reverts to it.
											if (model == null) {
												checkOpenStatus();
											} else {
												if (model.errorCode != null
														&& model.errorCode
																.equals(ErrorCode.SUCCESS)) {
													if (next.equals(User.OPEN)) {
														System.out
																.println("打开成功");
													} else if (next
															.equals(User.CLOSE)) {
														System.out
																.println("关闭成功");
													}
													// Only a successful reply persists the new status;
													// the checkOpenStatus call below then draws it.
													mstore.putString(
															"sysdataopenstatus",
															next);
													mstore.commit();
												} else if (ErrorCode
														.isTokenError(model.errorCode)) {
													// On a token error the stored phone and password are
													// used to log in again. A successful login resends
													// the same change on the original actionUtil, whose
													// listener is this one, so that reply comes back
													// here.
													Log.i("MainMenuDrawer",
															"LoingAgainstart");
													// token过期后登录
													final String phone = mstore
															.getString(
																	"sysdataphone",
																	"");
													String pw = mstore
															.getString(
																	"password",
																	"");
													ActionUtil loginAgainActionUtil = new ActionUtil(
															activity);
													loginAgainActionUtil
															.setOnPassBackListener(new Interface.OnPassBackListener() {
																@Override
																public void passBack(
																		BaseModel model) {
																	if (model != null && model.errorCode != null
																			&& model.errorCode
																					.equals(ErrorCode.SUCCESS)) {
																		Log.i("MainMenuDrawer",
																				"LoingAgainsuccess");

																		actionUtil.SetUserNumberOpenStatus(
																				curvn,
																				vnid,
																				phone,
																				newcstatus);
																	} else {
																		Log.i("MainMenuDrawer",
																				"LoingAgainfail");
																		Toast(activity
																				.getString(R.string.nav_error_login));
																		Intent intent = new Intent(
																				activity,
																				LoginAndRegistActivity.class);
																		activity.startActivity(intent);
																	}
																}
															});
													// Without both stored credentials no re-login is
													// tried, and the login screen opens instead.
													if (phone != null
															&& !phone
																	.equals("")
															&& pw != null
															&& !pw.equals("")) {
														loginAgainActionUtil
																.Login(
																		phone,
																		pw);
													} else {
														Log.i("MainMenuDrawer",
																"toLogin");
														Toast(activity
																.getString(R.string.nav_error_login));
														Intent intent = new Intent(
																activity,
																LoginAndRegistActivity.class);
														activity.startActivity(intent);
													}
												} else if (model.errorInfo != null) {
													Toast(model.errorInfo);
												} else {
													Toast("请求错误！");
												}
												// Runs for every non-null reply, including the
												// token-error path, so while a re-login is pending
												// the indicator shows the stored status.
												checkOpenStatus();
											}
										}
									});

							// Sends the opposite status computed above; the outcome arrives in the
							// passBack registered just before.
							actionUtil.SetUserNumberOpenStatus(curvn, vnid,
									phone, cstatus);
						}else {
							Toast("您还未登陆！");
						}
					}
				});

		tv_changevn = (TextView) mMenuDrawer.getMenuView().findViewById(
				R.id.tv_changevn);
		/***
		 * 弹出dialog
		 */
		if (mstore.getString("sysdatavntype", "").equals("1")) {
			showTrilInfo();
		} else if (!mstore.getString("Btrial", "").equals("1")
				&& mstore.getString("sysdatavn", "").equals("")) {
			showChooseDialog();
		}
		//意见反馈
		mMenuDrawer.getMenuView().findViewById(R.id.rl_feedback)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity,
								FeedBackActivity.class);
						activity.startActivity(intent);
						activity.overridePendingTransition(
								R.anim.right_enter, R.anim.left_exit);
					}
				});
		mMenuDrawer.getMenuView().findViewById(R.id.rl_share_task)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Log.i("sharecode", "1");
						// When a share code is stored it is appended to the share text as a
						// referral invitation; an empty code sends the base text only.
						String sharecode = mstore.getString(
								"shareCode", "");
						Log.i("sharecode", (sharecode == null) + "");
						StringBuilder shareText = new StringBuilder(activity
								.getResources().getString(
										R.string.nav_share_content));
						if (sharecode != null && !sharecode.equals("")) {
							shareText.append(" 注册时填写推荐码：" + sharecode
									+ "，还可获得额外话费奖励！");
						}
						Log.i("sharecode", shareText.toString());
						Intent sendIntent = new Intent();
						sendIntent.setAction(Intent.ACTION_SEND);
						sendIntent.putExtra(Intent.EXTRA_TEXT, shareText
								.toString());
						sendIntent.setType("text/plain");
						// createChooser shows the app picker titled with the app name instead of
						// using a remembered default.
						activity.startActivity(Intent
								.createChooser(
										sendIntent,
										activity.getResources().getText(
												R.string.app_name)));
					}
				});
		// Each transition to STATE_OPEN calls refresh, so the menu picks up store changes made by
		// other screens; slide progress is ignored.
		mMenuDrawer
				.setOnDrawerStateChangeListener(new MenuDrawer.OnDrawerStateChangeListener() {

					@Override
					public void onDrawerStateChange(int oldState, int newState) {
						if (newState == MenuDrawer.STATE_OPEN) {
							refresh();
						}
					}

					@Override
					public void onDrawerSlide(float openRatio, int offsetPixels) {
					}
				});
		//复制小号
		mMenuDrawer.getMenuView().findViewById(R.id.ic_user)
				.setOnClickListener(new View.OnClickListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onClick(View arg0) {
						// API levels 12 and up use the content ClipboardManager with ClipData;
						// older levels use the deprecated text ClipboardManager.
						if (Build.VERSION.SDK_INT > 11) {
							android.content.ClipboardManager cmb = (android.content.ClipboardManager) activity
									.getSystemService(activity.CLIPBOARD_SERVICE);
							cmb.setPrimaryClip(ClipData.newPlainText("data",
									vn));
						} else {
							android.text.ClipboardManager cmb = (android.text.ClipboardManager) activity
									.getSystemService(activity.CLIPBOARD_SERVICE);
							cmb.setText(vn);
						}
						Toast("小号号码已复制到剪切板！");
					}
				});
	}
		
	//重新加载
	public void invalidate() {
		// Public wrapper so host code can force the same reload the drawer runs when it opens.
		refresh();
	}
	
	private void refresh() {
		// If the menu views were not found, this shows a toast asking for a restart rather than
		// touching them.
		if (mstore != null && tv_user_vn != null && tv_user_info != null
				&& content_land != null && content_unland != null) {
			vn = mstore.getString("sysdatavn", "");
			String vntype = mstore.getString("sysdatavntype", "");
			// An empty sysdatauserid means logged out: the logged-in layout and the power row are
			// hidden.
			if (mstore.getString("sysdatauserid", "").equals("")) {
				content_land.setVisibility(View.INVISIBLE);
				content_unland.setVisibility(View.VISIBLE);
				opencloseView.setVisibility(View.GONE);
			}else {
				content_land.setVisibility(View.VISIBLE);
				content_unland.setVisibility(View.INVISIBLE);
				// All three read the store, and loadFee also starts a network request whose reply
				// lands later.
				checkOpenStatus();
				checkUserInfo();
				loadFee();
				// The user row first gets a manage-number listener; when there is no number, that
				// listener is replaced below so a tap opens number selection.
				userView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity,
								VNManageActivity.class);
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.right_enter,
								R.anim.left_exit);
					}

				});
				if (vn != null && !vn.equals("")) {
					tv_user_info.setText("我的小号");
					tv_user_vn.setText("" + vn);
				} else if (vn != null && !vn.equals("")) {
					tv_user_vn.setText("请退出账号并重新登陆");
				} else {
					tv_user_info.setText("没有小号");
					// Btrial of 1 makes the prompt offer a number application; any other value
					// offers the free trial. Both taps open ChooseNormalVNActivity.
					if (mstore.getString("Btrial", "").equals("1")) {
						tv_user_vn.setText("点击申请！");
						userView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(activity,
										ChooseNormalVNActivity.class);
								activity.startActivity(intent);
								activity.overridePendingTransition(
										R.anim.right_enter, R.anim.left_exit);
							}
						});
					} else {
						tv_user_vn.setText("点击申请免费体验！");
						userView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(activity,
										ChooseNormalVNActivity.class);
								activity.startActivity(intent);
								activity.overridePendingTransition(
										R.anim.right_enter, R.anim.left_exit);
							}
						});
					}
				}
			}
			// Runs for logged-in and logged-out users alike. A trial number dismisses any prompt,
			// no number with Btrial not 1 asks showChooseDialog, and anything else dismisses the
			// prompt.
			if (vntype.equals("1")) {
				if (ChooseAlertDialog != null) {
					ChooseAlertDialog.dismiss();
				}
			} else if (!mstore.getString("Btrial", "").equals("1")
					&& vn.equals("")) {
				showChooseDialog();
			} else {
				if (ChooseAlertDialog != null) {
					ChooseAlertDialog.dismiss();
				}
			}
		} else {
			Toast("用户信息错误，请重新启动！");
		}
	}

	/**
	 * sysdatatvnendtime is parsed as minutes, and an empty value shows nothing. 11 to 119 shows
	 * the expiring dialog and 10 or less the expired one. Larger or unparsable values (kept at
	 * 1000) fall to the one-time welcome notice; for example 60 expiring, 5 expired, 300 welcome.
	 */
	private void showTrilInfo() {
		if (activity == null) {

		} else {
			String time = mstore.getString(
					"sysdatatvnendtime", "");
			String[] bt = { "转为正式号", "遗憾放弃" };
			if (!time.equals("")) {
				int minutes = 1000;
				try {
					minutes = Integer.parseInt(time);
				} catch (Exception e) {
				}
				if (minutes < 120 && minutes > 10) {
					DefinedAlertDialog alertDialog = new DefinedAlertDialog(
							activity,
							activity.getResources().getString(
									R.string.vn_will_outofdate), bt,
							R.style.FullDialog);
					// The positive button opens TaocanActivity; the negative button does nothing
					// beyond closing.
					alertDialog.setAlterListener(new Interface.OnAlterListener() {
						@Override
						public void positive() {
							Intent intent = new Intent(activity,
									TaocanActivity.class);
							activity.startActivity(intent);
							activity.overridePendingTransition(
									R.anim.right_enter, R.anim.left_exit);
						}

						@Override
						public void nagative() {
						}
					});
					alertDialog.show();
				} else if (minutes <= 10) {
					String[] ac = { "申请正式号", "暂不申请" };
					DefinedAlertDialog alertDialog = new DefinedAlertDialog(
							activity,
							activity.getResources().getString(
									R.string.vn_had_outofdate), ac,
							R.style.FullDialog);
					alertDialog.setAlterListener(new Interface.OnAlterListener() {

						@Override
						public void positive() {
							Intent intent = new Intent(activity,
									ChooseNormalVNActivity.class);
							// Passes the change-number label's text at click time as the
							// extratitle extra.
							intent.putExtra("extratitle",
									tv_changevn.getText().toString());
							activity.startActivity(intent);
							activity.overridePendingTransition(
									R.anim.right_enter, R.anim.left_exit);
						}

						@Override
						public void nagative() {
						}
					});
					alertDialog.show();
				}else if (!mstore.getBoolean("firsttrial",false)) {
					DefinedAlertDialog alertDialog = new DefinedAlertDialog(
							activity,"恭喜您获得5元话费，您可以用来免费拨打电话，体验期为72小时，72小时内充值就可以永久使用该号码。",null,
							R.style.FullDialog);
					alertDialog.show();
					// The firsttrial flag makes this notice show only once for as long as the
					// store keeps it.
					mstore.putBoolean("firsttrial", true);
					mstore.commit();
				}
			}
		}
	}

	/**
	 * Acts only after the syssetfirstin flag in first_pref is false, and prompts only once:
	 * vnnortify is set before the dialog shows, so later calls just dismiss any open dialog.
	 */
	private void showChooseDialog() {
		if (activity != null
				&& !activity.getSharedPreferences("first_pref",
						Context.MODE_PRIVATE).getBoolean("syssetfirstin", true)) {
			if (mstore.getBoolean("vnnortify", false)) {
				if (ChooseAlertDialog != null) {
					ChooseAlertDialog.dismiss();
				}
			} else {
				mstore.putBoolean("vnnortify", true);
				mstore.commit();
				String[] button = { "立即申请", "遗憾放弃" };
				ChooseAlertDialog = new DefinedAlertDialog(activity,
						"现在申请体验，立即获送5元话费！", button, R.style.FullDialog);
				if (mstore.getString("sysdatatoken", "").equals(
						"")) {
					ChooseAlertDialog.setAlterListener(new Interface.OnAlterListener() {
						@Override
						public void positive() {
							Intent intent = new Intent(activity,
									ChooseNormalVNActivity.class);
							activity.startActivity(intent);
							activity.overridePendingTransition(
									R.anim.right_enter, R.anim.left_exit);
						}

						@Override
						public void nagative() {
						}
					});
				} else {
					ChooseAlertDialog.setAlterListener(new Interface.OnAlterListener() {
						@Override
						public void positive() {
							Intent intent = new Intent(activity,
									ChooseNormalVNActivity.class);
							activity.startActivity(intent);
							activity.overridePendingTransition(
									R.anim.right_enter, R.anim.left_exit);
						}

						@Override
						public void nagative() {
						}
					});
				}
				ChooseAlertDialog.show();
			}
		}
	}

	/**
	 * Requests balance and month spend. Replies that arrive while the drawer is not shown are
	 * dropped, leaving the old values. Null or error replies show placeholder text at size 13, and
	 * real values use size 18.
	 */
	private void loadFee() {
		final ActionUtil feeactionUtil = new ActionUtil(activity);
		Interface.OnPassBackListener listener = new Interface.OnPassBackListener() {
			@Override
			public void passBack(BaseModel model) {
				if (mMenuDrawer.isShown()) {
					if (model == null) {
						tv_fee.setText("暂无余额信息");
						tv_month.setText("暂无消费信息");
						tv_fee.setTextSize(13);
						tv_month.setTextSize(13);
					} else {
						if (model.errorCode != null
								&& model.errorCode.equals(ErrorCode.SUCCESS)) {
							// The cast relies on getUserOrder replying with a UserFeeModel when
							// the error code is success.
							UserFeeModel feeModel = (UserFeeModel) model;
							if (feeModel.Balance != null) {
								tv_fee.setFee(feeModel.Balance);
								tv_fee.setTextSize(18);
							} else {
								tv_fee.setText("暂无余额信息");
								tv_fee.setTextSize(13);
							}
							if (feeModel.MonthTotalPayFee != null) {
								// Month spend is shown as the raw value plus a yuan suffix; for
								// example 12.5 becomes "12.5 元".
								tv_month.setText(feeModel.MonthTotalPayFee
										+ " 元");
								tv_month.setTextSize(18);
							} else {
								tv_month.setText("暂无消费信息");
								tv_month.setTextSize(13);
							}
						} else if (ErrorCode.isTokenError(model
								.errorCode)) {
							// As with the power toggle, a token error triggers a re-login with
							// stored credentials. Success reissues getUserOrder on feeactionUtil,
							// whose listener is this one, so the new reply is handled here.
							Log.i("MainMenuDrawer", "LoingAgainstart");
							// token过期后登录
							String phone = mstore.getString(
									"sysdataphone", "");
							String pw = mstore.getString(
									"password", "");
							String token = mstore.getString(
									"sysdatatoken", "");
							// 不记录令牌本身，只记录是否存在
							Log.i("token:", token == null || token.equals("") ? "" : "***");
							ActionUtil loginAgainActionUtil = new ActionUtil(
									activity);
							loginAgainActionUtil
									.setOnPassBackListener(new Interface.OnPassBackListener() {
										@Override
										public void passBack(BaseModel model) {
											if (model != null && model.errorCode != null
													&& model.errorCode
															.equals(ErrorCode.SUCCESS)) {
												Log.i("MainMenuDrawer",
														"LoingAgainsuccess");
												feeactionUtil.getUserOrder();
											} else {
												Log.i("MainMenuDrawer",
														"LoingAgainfail");
												Toast(activity
														.getString(R.string.nav_error_login));
												Intent intent = new Intent(
														activity,
														LoginAndRegistActivity.class);
												activity.startActivity(intent);
											}
										}
									});
							if (phone != null && !phone.equals("")
									&& pw != null && !pw.equals("")) {
								loginAgainActionUtil.Login(phone, pw);
							} else {
								// 不记录密码本身，只记录是否存在
								Log.i("pw:", phone + "：" + (pw == null || pw.equals("") ? "" : "***"));
								Log.i("MainMenuDrawer", "toLogin");
								Toast(activity
										.getString(R.string.nav_error_login));
								Intent intent = new Intent(activity,
										LoginAndRegistActivity.class);
								activity.startActivity(intent);
							}
						} else {
							tv_fee.setText("暂无余额信息");
							tv_month.setText("暂无消费信息");
							tv_fee.setTextSize(13);
							tv_month.setTextSize(13);
						}
					}
				}
			}
		};
		feeactionUtil.setOnPassBackListener(listener);
		feeactionUtil.getUserOrder();
	}

	private void checkUserInfo() {
		// This local vn shadows the field, so calling this does not update the cached number used
		// for copying.
		String vn = mstore.getString("sysdatavn", "");
		String vntype = mstore.getString("sysdatavntype", "");
		if (vn != null && !vn.equals("")) {
			// vntype 0 labels the row for changing the number and 1 for applying for a regular
			// one, and both show the power row. Any other type hides it, and with no number the
			// label offers to apply and the row is hidden.
			if (vntype.equals("0")) {
				opencloseView.setVisibility(View.VISIBLE);
				tv_changevn.setText("更改小号");
			} else if (vntype.equals("1")) {
				opencloseView.setVisibility(View.VISIBLE);
				tv_changevn.setText("申请正式号");
			} else {
				opencloseView.setVisibility(View.GONE);
			}
		} else {
			tv_changevn.setText("申请小号");
			opencloseView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * While key is loading only the spinner is shown. Otherwise the stored status picks the closed
	 * or open background, a missing key counts as open, and the power icon is shown again.
	 */
	@SuppressLint("ResourceAsColor") 
	private void checkOpenStatus() {
		if (key == loading) {
			stateProgress.setVisibility(View.VISIBLE);
			ic_power.setVisibility(View.GONE);
		}else {
			/***
			 * 显示开机或关机
			 */
			status = mstore
					.getString("sysdataopenstatus", User.OPEN);
			if (status.equals(User.CLOSE)) {
				stateProgress.setVisibility(View.GONE);
				opencloseImage.setBackgroundResource(R.drawable.ic_close);
			} else {
				stateProgress.setVisibility(View.GONE);
				opencloseImage.setBackgroundResource(R.drawable.ic_open);
			}
			ic_power.setVisibility(View.VISIBLE);
		}
	}

	private boolean isLogin() {
		// Same rule as refresh: a non-empty sysdatauserid means logged in.
		String uerId = mstore.getString("sysdatauserid", "");
		if (uerId.equals("")) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Refreshes at once as well; when the toggle opens the drawer, the state listener refreshes
	 * again on reaching STATE_OPEN, so data may load twice.
	 */
	public void toggleMenu() {
		if (mMenuDrawer != null) {
			mMenuDrawer.toggleMenu(true);
			refresh();
		}
	}
	
	/**
	 * Calls to Toast(String) inside this class reach this helper, while Toast.makeText still names
	 * the Android class; nothing is shown when activity is null.
	 */
	private void Toast(String msg) {
		if (activity != null) {
			Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		}
	}
}
