/*
 * Shows the account page: the virtual number, its on/off state, balance, monthly spending,
 * remaining talk and trial time, and entries for paying, settings, FAQ, sharing and number
 * management. The page is painted twice. In onStart, reloadPage fills the views at once from the
 * SharedStore cache, and refresh asks ActionUtil to log in again so that initdata can repaint from
 * the returned User. Both paths call loadFee for the balance and initOpenStatus for the state
 * switch. onAttach must run first: it creates mstore and hands mHandler to the host activity,
 * where message 1 triggers the share-bonus request; pull-to-refresh runs MyRefresh off the main
 * thread and reports back through handler.
 */
package ahu.husee.sidenum.fragment;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.activity.ChooseNormalVNActivity;
import ahu.husee.sidenum.activity.FAQActivity;
import ahu.husee.sidenum.activity.LoginAndRegistActivity;
import ahu.husee.sidenum.activity.NewMainActivity;
import ahu.husee.sidenum.activity.SetupActivity;
import ahu.husee.sidenum.activity.UserPayRecordMonthActivity;
import ahu.husee.sidenum.activity.VNManageActivity;
import ahu.husee.sidenum.activity.WebActivity;
import ahu.husee.sidenum.activity.Webpay;
import ahu.husee.sidenum.model.BaseModel;
import ahu.husee.sidenum.model.User;
import ahu.husee.sidenum.model.UserFeeModel;
import ahu.husee.sidenum.myview.WaterWaveFeeView;
import ahu.husee.sidenum.net.ActionUtil;
import ahu.husee.sidenum.net.DataUtil;
import ahu.husee.sidenum.net.ErrorCode;
import ahu.husee.sidenum.other.Interface;
import ahu.husee.sidenum.store.SharedStore;
import ahu.husee.sidenum.uiview.SwitchButton;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

/**
 * The host must be a NewMainActivity that also implements shareInfoInterface, because onAttach
 * casts it to both.
 */
public class FragmentMe extends BaseFragment implements
		RefreshableView.RefreshListener {
	// view
	private View userView;
	private TextView stateView, tv_user_vn;
	private TextView tv_fee_detail;
	private WaterWaveFeeView tv_fee;
	private TextView tv_month, tv_experience, tv_save;
	private TextView tv_save1;
	private View state;
	/**
	 * ty_type, tytime, jinqian, talktime, isshareString and ishits are static, so every FragmentMe
	 * in the process shares one value each and the values outlive any single instance.
	 */
	private static String ty_type;
	private static String tytime = "";
	private static String jinqian = "";
	private RefreshableView mRefreshableView;
	private NewMainActivity mActivity;
	/**
	 * Created in onAttach; onCreateView, the click handlers and both repaint paths read cached
	 * account values through it.
	 */
	private SharedStore mstore;
	private Activity activity;
	// sharepref
	private String status;
	// view
	private View content_land, content_unland;
	private View rl_no_pay;
	private TextView rl_share_lp;
	private TextView rl_state_sysj;
	private View changevnView;
	private TextView rl_state_thsj;
	public int screentype = 2;
	public int mianscreen;
	private SwitchButton sb_soundButton;
	private TextView text3, tv_pay;
	private TextView num_show, num_show_add;
	private ImageView shareimg, limitpay, right_view;
	private RelativeLayout rl_no_num_show, rl_experience;
	private RelativeLayout rl_num_show;
	/**
	 * reloadPage rewrites curvn from the store and initdata from the user; the switch listener
	 * reads its own local copy instead.
	 */
	private String curvn;
	private String vn;
	private static String talktime = "";
	private Intent shareIntent;
	private shareInfoInterface mShareInfoInterface;
	private static String isshareString;
	public String isshare;
	/**
	 * Set to 1 once the share-bonus request succeeds; mHandler then stops starting MyThread for
	 * later share messages in this process.
	 */
	public static int ishits;

	// 分享接口
	public interface shareInfoInterface {
		public void toShare();
	}

	/**
	 * Filled by initdata from the refreshed User; typeString is set to "3" there, the same type
	 * dowebpay passes to Webpay.
	 */
	public String userid, balanceString, simno, typeString;
	public String mainCallTime, mainEndTime;

	// 刷新handler
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 10:
				mRefreshableView.finishRefresh();
				Toast.makeText(getActivity(), "\u5237\u65b0\u5b8c\u6210\uff01", Toast.LENGTH_SHORT)
						.show();

				break;
			case 11:
				mRefreshableView.finishRefresh();
				Toast.makeText(getActivity(), "\u5237\u65b0\u5931\u8d25\uff01\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5\u662f\u5426\u6210\u529f\uff01",
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mstore must already exist here; onAttach creates it, and the framework calls onAttach
		// before onCreateView.
		View v = inflater.inflate(R.layout.fragment_me_new, null);
		// 实例化
		new ActionUtil(getActivity()).ReLogin("FragmentMe  1");
		// initLayout binds most views and click handlers first; initLayoutTop then binds the
		// number area that reloadPage and initdata show or hide.
		initLayout(v);
		initLayoutTop(v);
		String SYS_CITY_NAME = mstore.getString("CityName", "");
		String endtimeString = mstore.getString("sysdatatvnendtime", "");
		String talkString = mstore.getString("retUserLeaveTalkTime", "");
		// The labels start from cached values; doTimeString turns the stored minutes into day and
		// hour text, so 1500 becomes one day and one hour.
		rl_state_thsj.setText("\u5269\u4f59\u901a\u8bdd\u65f6\u95f4:" + talkString + "\u5206");
		rl_state_sysj.setText("\u5269\u4f59\u4f53\u9a8c\u65f6\u95f4:" + doTimeString(endtimeString));

		num_show_add.setText(SYS_CITY_NAME + "\n\u4e2d\u56fd\u7535\u4fe1");
		// Registering here lets onRefresh start MyRefresh when the user pulls the page down.
		mRefreshableView.setRefreshListener(this);
		return v;

	}

	/**
	 * Binds the number-display rows that reloadPage and initdata toggle depending on Btrial and on
	 * whether a number is stored.
	 */
	private void initLayoutTop(View v) {
		// 判断条件 刷新时候改变
		rl_num_show = (RelativeLayout) v.findViewById(R.id.rl_num_show);
		num_show = (TextView) v.findViewById(R.id.num_show);
		num_show_add = (TextView) v.findViewById(R.id.num_show_add);
		rl_no_pay = v.findViewById(R.id.rl_no_pay);// 付费号码显示
		state = v.findViewById(R.id.rl_state);// 状态显示
		rl_no_num_show = (RelativeLayout) v.findViewById(R.id.rl_no_num_show);
		rl_experience = (RelativeLayout) v.findViewById(R.id.rl_experience);// 体验号码显示

		tv_experience = (TextView) v.findViewById(R.id.tv_experience);
		String Btrial = mstore.getString("Btrial", "");// 试用
		String leaveTalkTime = mstore.getString("retUserLeaveTalkTime", "0");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		Log.e("Fragment", "onAttach");
		// Both casts throw ClassCastException if the host does not implement shareInfoInterface or
		// is not a NewMainActivity.
		mShareInfoInterface = (shareInfoInterface) activity;
		mActivity = (NewMainActivity) activity;
		// mHandler is a field initializer, so it already exists when onAttach hands it to the
		// host.
		mActivity.setHandler(mHandler);
		mstore = new SharedStore(activity);
		new ActionUtil(getActivity()).ReLogin("FragmentMe  3");
	}

	// 信息处理
	public Handler mHandler = new Handler() {
		// Message 1 starts MyThread to claim the share bonus only when isshare, last set by the
		// share button or initdata, is "0" and no bonus was granted in this process (ishits is 0);
		// otherwise it only shows a toast.
		@Override
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 1:
				// 判断是否分享过
				if (isshare.equals("0") && ishits == 0) {
					new MyThread().start();
				} else {
					Toast.makeText(getActivity(), "\u5206\u4eab\u6210\u529f\uff01", Toast.LENGTH_SHORT)
							.show();
				}
				break;

			}

		};
	};

	@Override
	public void onStart() {
		super.onStart();
		// refresh starts the server round trip first, and reloadPage then paints cached values at
		// once; the result of that round trip repaints through initdata when its callback fires.
		refresh();

		reloadPage();
	}

	private String doTimeString(String h) {
		String timeString = "";
		if (h != null && !h.equals("")) {
			Double minutes = Double.parseDouble(h);
			// 转化为天小时分钟
			timeString = minConvertDayHourMin(minutes);
			if (timeString.contains("\u5929")) {
				// 只保留到时间
				timeString = timeString.substring(0,
						timeString.indexOf("\u65f6") + 1);
			}
		} else {
			timeString = "";
		}
		return timeString;
	}

	/**
	 * Splits the minutes into whole days, hours and minutes with truncating casts. Example: 1500
	 * gives day = 1500/1440 = 1, hour = 25 − 24 = 1 and minutes = 1500 − 60 − 1440 = 0, so the
	 * three-part format is used. Leading parts that are zero are left out, so 59 gives only the
	 * minute form, and 90.7 gives hour 1 and minutes 30. The ',' flag adds grouping separators to
	 * counts of 1000 or more, and null returns the initial minute text.
	 */
	public static String minConvertDayHourMin(Double minute) {
		String html = "0\u5206";
		if (minute != null) {
			// 获取天数 每天1440分钟 1天
			Double min = minute;
			Integer day = (int) (min / (24 * 60D));
			// 获取小时数： 每小时60分钟 1时
			Integer hour = (int) ((min / 60D) - (day * 24));
			// 获取分钟:1分钟
			Integer minu = (int) (min - (hour * 60) - (day * 24 * 60));
			// 字符串格式
			if (day > 0) {
				html = String.format("%1$,d\u5929%2$,d\u65f6%3$,d\u5206",
						new Object[] { day, hour, minu });
			} else if (hour > 0) {
				html = String.format("%1$,d\u65f6%2$,d\u5206", new Object[] { hour, minu });
			} else {
				html = String.format("%1$,d\u5206", new Object[] { minu });
			}

		}
		return html;
	}

	/**
	 * Binds views and installs the click handlers once per view creation; reloadPage and initdata
	 * later change only text, visibility and the userView listener.
	 */
	@SuppressLint("NewApi")
	private void initLayout(View layout) {
		mRefreshableView = (RefreshableView) layout
				.findViewById(R.id.refresh_root);
		right_view = (ImageView) layout.findViewById(R.id.right_view);
		rl_state_sysj = (TextView) layout.findViewById(R.id.rl_state_sysj);
		rl_state_thsj = (TextView) layout.findViewById(R.id.rl_state_thsj);
		text3 = (TextView) layout.findViewById(R.id.text3);
		tv_pay = (TextView) layout.findViewById(R.id.tv_pay);
		rl_share_lp = (TextView) layout.findViewById(R.id.rl_share_lp);
		sb_soundButton = (SwitchButton) layout.findViewById(R.id.sb_sound);
		sb_soundButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean flag) {
						// The number, its id and the phone are read on each toggle, so the request
						// uses the account currently stored; with no stored number, a toggle sends
						// nothing to the server.
						final String curvn = mstore.getString("sysdatavn", "");
						final String vnid = mstore.getString("sysdatavnid", "");
						final String phone = mstore.getString("sysdataphone",
								"");

						Log.e("SYS_DATA_VN", curvn + "  aa" + vnid + "vv"
								+ phone);

						if (curvn == null || curvn.equals("")) {
							return;
						} else {
							final String cstatus;
							// The label shows the pending state first; checkOpenStatus resets it
							// from the stored status when the reply arrives.
							if (flag) {
								stateView.setText("\u6b63\u5728\u5f00\u673a");
								cstatus = User.OPEN;

							} else {
								stateView.setText("\u6b63\u5728\u5173\u673a");
								cstatus = User.CLOSE;
							}

							final ActionUtil actionUtil = new ActionUtil(activity);
							actionUtil
									.setOnPassBackListener(new Interface.OnPassBackListener() {

										@Override
										public void passBack(BaseModel model) {
											// A null model (no reply) restores the label from the
											// stored status, which has not changed.
											if (model == null) {
												checkOpenStatus();
											} else {
												if (model.errorCode != null
														&& model.errorCode
																.equals(ErrorCode.SUCCESS)) {
													// Only a successful reply persists the new status,
													// so later checkOpenStatus and initOpenStatus calls
													// read it.
													mstore.putString(
															"sysdataopenstatus",
															cstatus);
													mstore.commit();

												} else if (ErrorCode
														.isTokenError(model.errorCode)) {
													// On a token error it logs in again with the stored
													// phone and password. On success it repeats
													// SetUserNumberOpenStatus on the same actionUtil,
													// whose listener is this one, so the retry's reply
													// passes through these branches again.
													Log.i("MainMenuDrawer",
															"LoingAgainstart");
													String phone = mstore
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
																	if (model != null
																			&& model.errorCode != null
																			&& model.errorCode
																					.equals(ErrorCode.SUCCESS)) {
																		Log.i("MainMenuDrawer",
																				"LoingAgainsuccess");
																		actionUtil
																				.SetUserNumberOpenStatus(
																						curvn,
																						vnid,
																						phone,
																						cstatus);
																	} else {
																		Log.i("MainMenuDrawer",
																				"LoingAgainfail");
																		// 如果账号登陆失败，跳转到登陆页面
																		Toast(activity
																				.getString(R.string.nav_error_login));
																		Intent intent = new Intent(
																				activity,
																				LoginAndRegistActivity.class);
																		activity.startActivity(intent);
																	}
																}
															});
													// Without a stored phone or password, no re-login is
													// attempted and the login screen opens instead.
													if (phone == null
															|| phone.equals("")
															|| pw == null
															|| pw.equals("")) {
														Log.i("MainMenuDrawer",
																"toLogin");
														// 如果账号密码没有，跳转登陆页面
														Toast(activity
																.getString(R.string.nav_error_login));
														Intent intent = new Intent(
																activity,
																LoginAndRegistActivity.class);
														activity.startActivity(intent);
													} else {

														// 没有会话，模拟登陆
														loginAgainActionUtil
																.Login(phone,
																		pw);
													}

												} else if (model.errorInfo != null
														&& model.errorInfo != "") {
													Toast.makeText(
															getActivity(),
															model.errorInfo,
															Toast.LENGTH_SHORT)
															.show();
												} else {
													Toast.makeText(
															getActivity(),
															"\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38\uff01",
															Toast.LENGTH_SHORT)
															.show();
												}
												// Runs after every non-null reply, including a token
												// error whose re-login is still pending, so until a
												// success writes the new status the label falls back
												// to the stored one.
												checkOpenStatus();
											}
										}
									});
							actionUtil.SetUserNumberOpenStatus(curvn, vnid,
									phone, cstatus);
						}
					}
				});
		// 登陆
		layout.findViewById(R.id.view_land).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity,
								LoginAndRegistActivity.class);
						// extralogin tells this entry (1) apart from the register entry (2) when
						// LoginAndRegistActivity opens.
						intent.putExtra("extralogin", 1);
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.right_enter,
								R.anim.left_exit);

					}
				});

		// 注册
		layout.findViewById(R.id.rl_regist).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(activity,
								LoginAndRegistActivity.class);
						intent.putExtra("extralogin", 2);
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.right_enter,
								R.anim.left_exit);
					}
				});
		content_land = layout.findViewById(R.id.maincontent_land);
		content_unland = layout.findViewById(R.id.maincontent_unland);
		shareimg = (ImageView) layout.findViewById(R.id.shareimg);
		limitpay = (ImageView) layout.findViewById(R.id.limitpay);
		userView = layout.findViewById(R.id.view_user_land);
		tv_user_vn = (TextView) layout.findViewById(R.id.tv_my_vn);
		tv_fee_detail = (TextView) layout
				.findViewById(R.id.tv_rest_money_detail);
		tv_fee = (WaterWaveFeeView) layout.findViewById(R.id.tv_rest_money);
		tv_month = (TextView) layout.findViewById(R.id.tv_used_money);
		// The wave animation starts here once; loadFee later sets its level through setFee.
		tv_fee.startWave();
		tv_fee.setWaterColor(activity.getResources().getColor(
				R.color.bg_water_blue));
		tv_save = (TextView) layout.findViewById(R.id.tv_save);
		tv_save1 = (TextView) layout.findViewById(R.id.tv_save1);
		// 点击余额查看缴费记录
		tv_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(activity,
						UserPayRecordMonthActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.right_enter,
						R.anim.left_exit);

			}
		});
		tv_save1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(activity,
						UserPayRecordMonthActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.right_enter,
						R.anim.left_exit);

			}
		});
		// 我的缴费记录
		layout.findViewById(R.id.view_myorder).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(activity,
								UserPayRecordMonthActivity.class);
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.right_enter,
								R.anim.left_exit);
					}
				});
		layout.findViewById(R.id.view_mypay).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 判断登陆
						if (!isLogin()) {
							Toast.makeText(activity, "\u8bf7\u5148\u767b\u5f55\uff01",
									Toast.LENGTH_SHORT).show();
						} else {
							MobclickAgent.onEvent(getActivity(), "Pay_Counts");

							dowebpay();
						}

					}
				});

		// 充值
		text3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dowebpay();

			}
		});
		layout.findViewById(R.id.rl_set).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity,
								SetupActivity.class);
						// Started for result with request code 9 through the activity, so the host
						// activity's onActivityResult gets the reply, not this fragment.
						activity.startActivityForResult(intent, 9);
						activity.overridePendingTransition(R.anim.right_enter,
								R.anim.left_exit);
					}
				});

		layout.findViewById(R.id.rl_course).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 先跳转页面
						Intent intent = new Intent(activity, WebActivity.class);
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.right_enter,
								R.anim.left_exit);
					}
				});

		stateView = (TextView) layout.findViewById(R.id.tv_state);
		layout.findViewById(R.id.rl_feedback).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 跳转常见问题页面

						Intent intent = new Intent(activity, FAQActivity.class);
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.right_enter,
								R.anim.left_exit);
					}
				});
		layout.findViewById(R.id.rl_share_task).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Log.i("sharecode", "1");
						MobclickAgent.onEvent(getActivity(), "Share_Counts");
						Intent intent = new Intent(getActivity(),
								ShareUs.class);
						// sysdatavntype defaults to "0"; for that type the share screen is always
						// passed "1", and for any other type it gets the stored ISSHARESTATUS,
						// which is also kept in isshare for mHandler.
						ty_type = mstore.getString("sysdatavntype", "0");// 1:付费
						isshare = mstore.getString("ISSHARESTATUS", "");
						// 向分享界面传入分享状态，使分享界面做相应的UI更改
						if (ty_type != null && ty_type.equals("0")) {
							intent.putExtra("isshare", "1");
						} else {
							intent.putExtra("isshare", isshare);
						}
						startActivity(intent);
						getActivity().overridePendingTransition(
								R.anim.alphain, 0);

					}

				});

		changevnView = layout.findViewById(R.id.rl_changevn);
		changevnView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(activity,
						ChooseNormalVNActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.right_enter,
						R.anim.left_exit);
			}
		});
	}

	/**
	 * Paints the page from SharedStore alone, with no network call. A missing store or view shows
	 * an error toast and stops. An empty sysdatauserid means logged out. Otherwise, a stored
	 * number of type "1" shows the paid area and share badge, and any other type shows the on/off
	 * state and call-permission icon. The trailing Btrial block runs for both the logged-in and
	 * logged-out cases.
	 */
	private void reloadPage() {
		Log.i("LPP", "\u6267\u884creloadPage");
		if (mstore == null || tv_user_vn == null || content_land == null
				|| content_unland == null) {
			Toast("\u7528\u6237\u4fe1\u606f\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u542f\u52a8\uff01");
			return;
		}
		vn = mstore.getString("sysdatavn", "");
		// 未登录
		if (mstore.getString("sysdatauserid", "").equals("")) {
			content_land.setVisibility(View.INVISIBLE);
			content_unland.setVisibility(View.VISIBLE);
			rl_no_pay.setVisibility(View.GONE);
		} else {
			// initOpenStatus and loadFee run before the labels are set; loadFee's reply arrives
			// later and overwrites the balance labels.
			initOpenStatus();
			loadFee();
			String endtimeString = mstore.getString("sysdatatvnendtime", "");
			String talkString = mstore.getString("retUserLeaveTalkTime", "");
			rl_state_thsj.setText("\u5269\u4f59\u901a\u8bdd\u65f6\u95f4:" + talkString + "\u5206");
			rl_state_sysj.setText("\u5269\u4f59\u4f53\u9a8c\u65f6\u95f4:" + doTimeString(endtimeString));
			String SYS_CITY_NAME = mstore.getString("CityName", "");
			num_show_add.setText(SYS_CITY_NAME + "\n\u4e2d\u56fd\u7535\u4fe1");
			content_land.setVisibility(View.VISIBLE);
			content_unland.setVisibility(View.INVISIBLE);
			isshareString = mstore.getString("ISSHARESTATUS", "");
			Log.i("LPP", isshareString);
			if (vn != null && !vn.equals("")) {
				String virtype = mstore.getString("sysdatavntype", "");
				String isshareString = mstore.getString("ISSHARESTATUS", "");

				if (virtype != null && virtype.equals("1")) {// 付费
					// ISSHARESTATUS "0" shows the share badge and "1" hides it; any other value
					// leaves its visibility as it was.
					if (isshareString != null && isshareString.equals("0")) {
						shareimg.setVisibility(View.VISIBLE);
					} else if (isshareString != null
							&& isshareString.equals("1")) {
						shareimg.setVisibility(View.GONE);

					}
					limitpay.setVisibility(View.VISIBLE);
					rl_no_pay.setVisibility(View.VISIBLE);
					state.setVisibility(View.GONE);

				} else {// 免费
					rl_no_pay.setVisibility(View.GONE);
					shareimg.setVisibility(View.GONE);
					limitpay.setVisibility(View.GONE);
					// 获取用户isfreecall 的信息 ，用户是否允许拨打电话。
					String isfreecall = mstore.getString("isfreecall", "");
					// isfreecall "0" shows the icon with the nostart drawable and "1" with the
					// start drawable; empty, missing or other values hide it.
					if (!(isfreecall == null || isfreecall.equals(""))) {
						if (isfreecall != null && isfreecall.equals("0")) {
							right_view.setVisibility(View.VISIBLE);
							// setBackground exists from API 16 (JELLY_BEAN), and older versions
							// use setBackgroundDrawable; isAdded guards getResources, which needs
							// the fragment to be attached to an activity.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

								if(isAdded()){
									right_view.setBackground(getResources()
											.getDrawable(R.drawable.nostart));
								}

							} else {
								if(isAdded()){
									right_view
									.setBackgroundDrawable(getResources()
											.getDrawable(R.drawable.nostart));
								}

							}
						} else if (isfreecall != null
								&& isfreecall.equals("1")) {
							right_view.setVisibility(View.VISIBLE);
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
								
								if(isAdded()){
									right_view.setBackground(getResources()
											.getDrawable(R.drawable.start));
								}
								

							} else {
								if(isAdded()){
									right_view
									.setBackgroundDrawable(getResources()
											.getDrawable(R.drawable.start));
								}
								

							}
						} else {
							right_view.setVisibility(View.GONE);
						}

					} else {
						right_view.setVisibility(View.GONE);
					}

					state.setVisibility(View.VISIBLE);
					num_show.setText(vn);
					tv_user_vn.setText(vn);
					// 点击事件
					userView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(activity,
									VNManageActivity.class);
							activity.startActivity(intent);
							activity.overridePendingTransition(
									R.anim.right_enter, R.anim.left_exit);
						}
					});
				}
			} else {
				// 正常登录账号不显示白名单列表
				state.setVisibility(View.GONE);
				rl_no_pay.setVisibility(View.GONE);
				limitpay.setVisibility(View.GONE);
				shareimg.setVisibility(View.GONE);
				right_view.setVisibility(View.GONE);
				if (vn != null && !vn.equals("")) {
					tv_user_vn.setText("\u8bf7\u9000\u51fa\u8d26\u53f7\u5e76\u91cd\u65b0\u767b\u9646");
				} else {
					String Btrial = mstore.getString("Btrial", "");
					// Btrial "1" and other values both open ChooseNormalVNActivity on tap; only
					// the prompt text differs.
					if (Btrial.equals("1")) {
						tv_user_vn.setText("\u70b9\u51fb\u7533\u8bf7\uff01");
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
						tv_user_vn.setText("\u70b9\u51fb\u7533\u8bf7\u514d\u8d39\u4f53\u9a8c\uff01");
						// 点击事件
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
		}

		// 判断号码状态：体验号码或免费号码
		String Btrial = mstore.getString("Btrial", "");// 试用
		String leaveTalkTime = mstore.getString("retUserLeaveTalkTime", "0");
		Log.e("SYS_LEAVE_TALK_TIME", leaveTalkTime);
		curvn = mstore.getString("sysdatavn", "");
		Log.e("SYS_DATA_VN", "\u6570\u636e\u4e3a\u591a\u5c11---\u300b" + curvn);
		// Btrial "0" shows the trial row with the raw stored end time, not passed through
		// doTimeString. "1" shows the number, or the apply prompt when none is stored. Any other
		// value, including the empty default, shows the apply prompt.
		if (Btrial.equals("0")) {

			rl_experience.setVisibility(View.VISIBLE);

			tv_experience.setText(mstore.getString("sysdatatvnendtime", ""));
		} else if (Btrial.equals("1")) {
			Log.e("FragmentMe", "\u53f7\u7801" + curvn);
			if (!TextUtils.isEmpty(curvn)) {
				// 有号码时显示号码，否则显示申请提示
				rl_num_show.setVisibility(View.VISIBLE);
				rl_no_num_show.setVisibility(View.GONE);
				num_show.setVisibility(View.VISIBLE);
				num_show_add.setVisibility(View.VISIBLE);
				num_show.setText(curvn);
			} else {
				rl_no_num_show.setVisibility(View.VISIBLE);
				rl_num_show.setVisibility(View.GONE);
				num_show.setVisibility(View.GONE);
				num_show_add.setVisibility(View.GONE);
			}
		} else {
			rl_no_num_show.setVisibility(View.VISIBLE);
		}
		// Set again on every reload; whenever the row is visible, tapping it opens number
		// selection.
		rl_no_num_show.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(activity,
						ChooseNormalVNActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.right_enter,
						R.anim.left_exit);
			}
		});

	}

	/**
	 * Calls ReLogin and then sets a listener. A null result falls back to reloadPage; any other
	 * result is cast to User for initdata, and a non-User result would throw ClassCastException.
	 */
	private void refresh() {
		// 重新登陆
		ActionUtil actionUtil = new ActionUtil(getActivity());
		actionUtil.ReLogin("FragmentMe 2");
		actionUtil.setOnPassBackListener(new Interface.OnPassBackListener() {

			@Override
			public void passBack(BaseModel result) {
				if (result == null) {

					reloadPage();
				} else {
					User user = (User) result;
					initdata(user);
				}

			}
		});
	}

	// 加载余额
	private void loadFee() {

		// Requests the fee order through getUserOrder and fills the wave view, balance labels and
		// monthly spending from the reply. No reply falls back to the cached Balance, with empty
		// shown as 0. A token error logs in again and repeats getUserOrder on this same
		// ActionUtil, so the new reply returns to this listener. Other errors show the
		// placeholders.
		final ActionUtil feeactionUtil = new ActionUtil(activity);
		Interface.OnPassBackListener listener = new Interface.OnPassBackListener() {

			@Override
			public void passBack(BaseModel model) {

				if (model == null) {
					String muchString = mstore.getString("Balance", "");

					if (muchString != null && !muchString.equals("")) {
						tv_save.setText(muchString + "\u5143");
						tv_save1.setText(muchString + "\u5143");
					} else {
						tv_save.setText("0\u5143");
						tv_save1.setText("0\u5143");
					}
					// 余额
					tv_fee_detail.setText("\u6682\u65e0\u4f59\u989d\u4fe1\u606f");
					// 本月使用
					tv_month.setText("\u6682\u65e0\u6d88\u8d39\u4fe1\u606f");

				} else {
					if (model.errorCode != null
							&& model.errorCode.equals(ErrorCode.SUCCESS)) {
						UserFeeModel feeModel = (UserFeeModel) model;
						if (feeModel.Balance != null) {
							Log.e("", "\u4ea7\u751f\u91d1\u989d" + feeModel.Balance);
							String bal = feeModel.Balance;// 余额
							if (bal != null && bal.equals(""))
								;
							// setFee gets the raw balance string; tv_save shows the bare amount
							// while tv_save1 puts a prefix before it.
							tv_fee.setFee(feeModel.Balance);
							tv_fee_detail.setText(feeModel.Balance + " \u5143");
							// 更新余额
							tv_save.setText(feeModel.Balance + "\u5143");
							tv_save1.setText("\u4f59\u989d\uff1a" + feeModel.Balance + "\u5143");
						} else {
							tv_fee_detail.setText("\u6682\u65e0\u4f59\u989d\u4fe1\u606f");
							tv_save.setText("\u4f59\u989d\uff1a 0\u5143");
							tv_save1.setText(" \u4f59\u989d\uff1a0\u5143");
						}

						if (feeModel.MonthVoicePayFee == null
								|| feeModel.MonthPackageSumFee == null) {
							tv_month.setText("\u6682\u65e0\u6d88\u8d39\u4fe1\u606f");
						} else {
							// Empty or non-numeric month fees show the placeholder, as missing ones do.
							try {
								// Each fee is parsed on its own and the doubles are added before
								// the string join, so "1.5" and "2" give 3.5 followed by the unit.
								double MonthVoicePayFee = Double
										.parseDouble(feeModel.MonthVoicePayFee);
								double MonthPackageSumFee = Double
										.parseDouble(feeModel.MonthPackageSumFee);
								tv_month.setText(MonthVoicePayFee
										+ MonthPackageSumFee + " \u5143");
							} catch (NumberFormatException e) {
								tv_month.setText("\u6682\u65e0\u6d88\u8d39\u4fe1\u606f");
							}

						}
					} else if (ErrorCode.isTokenError(model.errorCode)) {
						Log.i("MainMenuDrawer", "LoingAgainstart");
						String phone = mstore.getString("sysdataphone", "");
						String pw = mstore.getString("password", "");
						// The token is read only to log whether one exists; its value is masked in
						// the log.
						String token = mstore.getString("sysdatatoken", "");
						Log.i("token:", TextUtils.isEmpty(token) ? "" : "***");
						ActionUtil loginAgainActionUtil = new ActionUtil(
								activity);
						loginAgainActionUtil
								.setOnPassBackListener(new Interface.OnPassBackListener() {
									@Override
									public void passBack(BaseModel model) {
										if (model != null
												&& model.errorCode != null
												&& model.errorCode
												.equals(ErrorCode.SUCCESS)) {
											Log.i("MainMenuDrawer",
													"LoingAgainsuccess");
											// Retrying on feeactionUtil reuses the outer listener,
											// so the new reply goes through the branches above.
											feeactionUtil.getUserOrder();
										} else {
											Log.i("MainMenuDrawer",
													"LoingAgainfail");
											// 如果账号登陆失败，跳转到登陆页面
											Toast(activity
													.getString(R.string.nav_error_login));
											Intent intent = new Intent(
													activity,
													LoginAndRegistActivity.class);
											activity.startActivity(intent);
										}
									}
								});
						if (phone == null || phone.equals("") || pw == null
								|| pw.equals("")) {
							Log.i("pw:", phone + "\uff1a" + (TextUtils.isEmpty(pw) ? "" : "***"));
							Log.i("MainMenuDrawer", "toLogin");
							// 如果账号密码没有，跳转登陆页面
							Toast(activity
									.getString(R.string.nav_error_login));
							Intent intent = new Intent(activity,
									LoginAndRegistActivity.class);
							activity.startActivity(intent);
						} else {
							// 没有会话，模拟登陆
							loginAgainActionUtil.Login(phone, pw);
						}

					} else {
						tv_fee_detail.setText("\u6682\u65e0\u4f59\u989d\u4fe1\u606f");
						tv_month.setText("\u6682\u65e0\u6d88\u8d39\u4fe1\u606f");
					}
				}

			}
		};
		feeactionUtil.setOnPassBackListener(listener);
		feeactionUtil.getUserOrder();
	}

	/**
	 * Resets only the label from the stored status, which defaults to OPEN when none is saved;
	 * unlike initOpenStatus it never calls setChecked, so the switch keeps its position.
	 */
	@SuppressLint("ResourceAsColor")
	private void checkOpenStatus() {
		status = mstore.getString("sysdataopenstatus", User.OPEN);
		if (status.equals(User.CLOSE)) {
			stateView.setText("\u5df2\u5173\u673a");
		} else {
			stateView.setText("\u5df2\u5f00\u673a");
		}
	}

	/**
	 * Sets both the label and the switch from the stored status; any stored value other than CLOSE
	 * counts as open.
	 */
	private void initOpenStatus() {
		status = mstore.getString("sysdataopenstatus", User.OPEN);
		if (status.equals(User.CLOSE)) {
			stateView.setText("\u5df2\u5173\u673a");
			sb_soundButton.setChecked(false);
		} else {
			stateView.setText("\u5df2\u5f00\u673a");
			sb_soundButton.setChecked(true);
		}
	}

	/**
	 * Logged in means the stored user id is non-empty.
	 */
	private boolean isLogin() {
		return !mstore.getString("sysdatauserid", "").equals("");
	}

	/**
	 * Needs the stored user id and phone; if either is empty it shows a toast and opens nothing.
	 * The balance is passed as stored, even when empty. Request code 110 goes through the
	 * activity, so the payment result reaches the host's onActivityResult.
	 */
	private void dowebpay() {
		// 获取支付参数
		String useridString = mstore.getString("sysdatauserid", "");
		String BalanceString = mstore.getString("Balance", "");
		String simNumString = mstore.getString("sysdataphone", "");

		if (useridString == null || simNumString == null
				|| useridString.equals("") || simNumString.equals("")) {
			Toast.makeText(getActivity(), "\u521d\u59cb\u5316\u9519\u8bef\uff0c\u8bf7\u91cd\u8bd5\uff01", Toast.LENGTH_SHORT)
					.show();

		} else {
			Intent intent = new Intent(getActivity(), Webpay.class);
			intent.putExtra("userid", useridString);
			intent.putExtra("balanceString", BalanceString);
			intent.putExtra("simno", simNumString);
			intent.putExtra("typeString", "3");
			getActivity().startActivityForResult(intent, 110);

			activity.overridePendingTransition(R.anim.right_enter,
					R.anim.left_exit);
		}

	}

	// 下拉刷新
	@Override
	public void onRefresh(RefreshableView view) {

		// The credentials are read here on the main thread, and encodeType defaults to "1" when
		// unset; the login itself runs in MyRefresh.
		SharedStore mStore = new SharedStore(getActivity());
		String username = mStore.getString("sysdataphone", "");
		String pw = mStore.getString("password", "");
		String encodeType = new SharedStore(getActivity()).getString(
				"encodeType", "1");
		new MyRefresh(username, pw, encodeType).start();

	}

	// 刷新Thread
	class MyRefresh extends Thread {
		/**
		 * Holds the credentials captured on the main thread, so run never reads the store itself.
		 */
		private String username, pw, encodeType;

		public MyRefresh(String username, String pw, String encodeType) {
			this.username = username;
			this.pw = pw;
			this.encodeType = encodeType;
		}

		@Override
		public void run() {
			try {
				// The fixed 1.4-second pause comes before the login call, so the refresh indicator
				// stays visible at least that long.
				Thread.sleep(1400);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			DataUtil data = DataUtil.getInstance(getActivity());

			// LoginByPhone runs synchronously on this worker thread; a null User counts as
			// failure.
			User user = data.LoginByPhone(username, pw, encodeType);

			Message msg = new Message();
			// 将结果发送到主线程处理
			if (user != null) {
				refresh();
				msg.what = 10;
				handler.sendMessage(msg);
			} else {
				refresh();
				msg.what = 11;
				handler.sendMessage(msg);
			}

		};
	}

	// 数据初始化
	private void initdata(User user) {

		// Repaints the page from a freshly fetched User. It mirrors reloadPage but takes most
		// values from the user instead of the store. A null virtualnumber gives the logged-out
		// view; a non-empty virtualnumberId chooses the paid or free layout by virtualnumber_type.
		// Afterwards it copies user fields into the instance and static fields and rewrites the
		// talk, trial and balance labels from them.
		Log.i("LPP", "\u6267\u884cinitdata");
		if (mstore == null || tv_user_vn == null || content_land == null
				|| content_unland == null) {
			Toast("\u7528\u6237\u4fe1\u606f\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u542f\u52a8\uff01");
			return;
		}
		// The trailing Btrial block and the field copying below still run in this case.
		if (user.virtualnumber == null)
		{
			Log.i("LPP", "\u672a\u767b\u9646");
			content_land.setVisibility(View.INVISIBLE);
			content_unland.setVisibility(View.VISIBLE);
			rl_no_pay.setVisibility(View.GONE);
		} else {

			String endtimeString = mstore.getString("sysdatatvnendtime", "");
			String talkString = mstore.getString("retUserLeaveTalkTime", "");
			// The city name comes from the user here, while reloadPage uses the cached CityName.
			String SYS_CITY_NAME = user.CityName;
			num_show_add.setText(SYS_CITY_NAME + "\n\u4e2d\u56fd\u7535\u4fe1");
			content_land.setVisibility(View.VISIBLE);
			content_unland.setVisibility(View.INVISIBLE);
			isshareString = mstore.getString("ISSHARESTATUS", "");
			Log.i("LPP", isshareString);
			initOpenStatus();
			loadFee();
			if (user.virtualnumberId != null && !user.virtualnumberId.equals("")) {
				String virtype = user.virtualnumber_type;
				isshare = user.isshare;

				if (virtype != null && virtype.equals("1")) {// 付费
					// isshare is updated from the user here; mHandler reads it to decide whether
					// the share bonus can still be claimed.
					if (isshare != null && isshare.equals("0")) {
						shareimg.setVisibility(View.VISIBLE);
					} else if (isshare != null && isshare.equals("1")) {
						shareimg.setVisibility(View.GONE);

					}
					limitpay.setVisibility(View.VISIBLE);
					rl_no_pay.setVisibility(View.VISIBLE);
					state.setVisibility(View.GONE);
					num_show.setText(user.virtualnumber);
					tv_user_vn.setText(user.virtualnumber);
				} else {// 免费
					rl_no_pay.setVisibility(View.GONE);
					shareimg.setVisibility(View.GONE);
					limitpay.setVisibility(View.GONE);
					state.setVisibility(View.VISIBLE);
					num_show.setText(user.virtualnumber);
					tv_user_vn.setText(user.virtualnumber);
					// 点击事件
					userView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(activity,
									VNManageActivity.class);
							activity.startActivity(intent);
							activity.overridePendingTransition(
									R.anim.right_enter, R.anim.left_exit);
						}
					});
				}
			} else {
				// 正常登录账号不显示白名单列表
				state.setVisibility(View.GONE);
				rl_no_pay.setVisibility(View.GONE);
				if (user.virtualnumber != null
						&& !user.virtualnumber.equals("")) {
					tv_user_vn.setText("\u8bf7\u9000\u51fa\u8d26\u53f7\u5e76\u91cd\u65b0\u767b\u9646");
				} else {
					if (user.Btrial != null && user.Btrial.equals("1")) {
						tv_user_vn.setText("\u70b9\u51fb\u7533\u8bf7\uff01");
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
						tv_user_vn.setText("\u70b9\u51fb\u7533\u8bf7\u514d\u8d39\u4f53\u9a8c\uff01");
						// 点击事件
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
		}

		// 判断号码状态：体验号码或免费号码
		String Btrial = user.Btrial;// 试用
		String leaveTalkTime = mstore.getString("retUserLeaveTalkTime", "0");
		Log.e("SYS_LEAVE_TALK_TIME", leaveTalkTime);
		curvn = user.virtualnumber;

		// Same Btrial rules as reloadPage, except that an empty number here also hides the
		// limitpay icon.
		if (Btrial != null && Btrial.equals("0")) {

			rl_experience.setVisibility(View.VISIBLE);

			tv_experience.setText(mstore.getString("sysdatatvnendtime", ""));
		} else if (Btrial != null && Btrial.equals("1")) {
			if (!TextUtils.isEmpty(curvn)) {
				// 有号码时显示号码，否则显示申请提示
				rl_num_show.setVisibility(View.VISIBLE);
				rl_no_num_show.setVisibility(View.GONE);
				num_show.setVisibility(View.VISIBLE);
				num_show_add.setVisibility(View.VISIBLE);
				num_show.setText(curvn);
			} else {
				rl_no_num_show.setVisibility(View.VISIBLE);
				rl_num_show.setVisibility(View.GONE);
				num_show.setVisibility(View.GONE);
				num_show_add.setVisibility(View.GONE);
				limitpay.setVisibility(View.GONE);
			}
		} else {
			rl_no_num_show.setVisibility(View.VISIBLE);
		}
		rl_no_num_show.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(activity,
						ChooseNormalVNActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.right_enter,
						R.anim.left_exit);
			}
		});

		// 保存用户信息
		ty_type = user.virtualnumber_type;
		userid = user.UserId;

		balanceString = user.Balance;
		simno = user.Mobilephone;
		talktime = user.retUserLeaveTalkTime;
		tytime = user.virendtime;
		jinqian = user.Balance;

		// These overwrite the talk and trial labels set from the store with the user's values;
		// doTimeString throws if virendtime is non-numeric.
		rl_state_thsj.setText("\u5269\u4f59\u901a\u8bdd\u65f6\u95f4:" + talktime + "\u5206");
		rl_state_sysj.setText("\u5269\u4f59\u4f53\u9a8c\u65f6\u95f4:" + doTimeString(tytime));
		tv_save.setText(jinqian + "\u5143");

		tv_save1.setText("\u4f59\u989d\uff1a" + jinqian + "\u5143");

		// Same isfreecall rules as reloadPage, applied after the number branches, so they decide
		// right_view last.
		String isfreecall = user.isfreecall;
		if (!(isfreecall == null || isfreecall.equals(""))) {
			if (isfreecall != null && isfreecall.equals("0")) {
				right_view.setVisibility(View.VISIBLE);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

					if(isAdded()){
						right_view.setBackground(getResources().getDrawable(
								R.drawable.nostart));
					}
					
				} else {
					
					if(isAdded()){
						right_view.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.nostart));
					}
					
				}
			} else if (isfreecall != null && isfreecall.equals("1")) {
				right_view.setVisibility(View.VISIBLE);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					if(isAdded()){
						right_view.setBackground(getResources().getDrawable(
								R.drawable.start));
					}

				} else {
					
					if(isAdded()){
						right_view.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.start));
					}
					
				}
			} else {
				right_view.setVisibility(View.GONE);
			}

		} else {
			right_view.setVisibility(View.GONE);
		}

		// Only "1" hides the badge here; "0" keeps whatever visibility the branches above gave it.
		isshare = user.isshare;
		if (isshare != null && isshare.equals("1")) {
			shareimg.setVisibility(View.GONE);
		}
		typeString = "3";
	}

	/**
	 * Triggers the server reload alone, without reloadPage's cached repaint.
	 */
	public void invalidate() {
		refresh();
	}

	// 分享后领取额外体验时长
	public class MyThread extends Thread {
		/**
		 * The thread only creates and executes an AsyncTask: ShowPepleHTTP runs in doInBackground
		 * and onPostExecute shows the result toast. On success, ishits is set and refresh fetches
		 * the updated user.
		 */
		@Override
		public void run() {
			new AsyncTask<Void, Void, String>() {

				@Override
				protected String doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(getActivity());
					// userid is the value copied in by initdata.
					return data.ShowPepleHTTP(userid);
				}

				@Override
				protected void onPostExecute(String result) {
					// No reply (a network error) or one that contains "0x2031" counts as failure.
					// Any other reply counts as success and grants the bonus.
					if (result != null && !result.contains("0x2031")) {
						Toast.makeText(getActivity(), "\u5206\u4eab\u6210\u529f\uff0c\u989d\u5916\u83b7\u8d606\u5c0f\u65f6\u4f53\u9a8c\u65f6\u957f\uff01",
								Toast.LENGTH_SHORT).show();
						// 标记已获赠
						ishits = 1;
						refresh();
					} else {
						Toast.makeText(getActivity(),
								"\u83b7\u5f97\u989d\u59166\u5c0f\u65f6\u4f53\u9a8c\u65f6\u957f\u5931\u8d25\uff0c\u8bf7\u67e5\u770b\u7f51\u7edc\u8fde\u63a5\u73af\u5883\uff01", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}.execute();
		}
	}
}
