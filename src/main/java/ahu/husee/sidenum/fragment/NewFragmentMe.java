/*
 * Builds the account screen and shows one of two content groups, depending on whether a user id is
 * stored. For a logged-in user it also shows the stored number, its on/off state and the fee
 * figures. All state comes from SharedStore keys such as sysdatauserid, sysdatavn, Btrial and
 * sysdataopenstatus. onAttach must run first, because it sets activity and mstore; onCreateView
 * then binds the views, and onStart or invalidate redraws them through refresh. Network calls go
 * through ActionUtil listeners. On a token error those listeners log in again with the stored
 * phone and password, then repeat the original request so its result returns to the same listener.
 */
package ahu.husee.sidenum.fragment;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.activity.ChooseNormalVNActivity;
import ahu.husee.sidenum.activity.FAQActivity;
import ahu.husee.sidenum.activity.LoginAndRegistActivity;
import ahu.husee.sidenum.activity.PayActivity;
import ahu.husee.sidenum.activity.SetupActivity;
import ahu.husee.sidenum.activity.UserPayRecordMonthActivity;
import ahu.husee.sidenum.activity.VNManageActivity;
import ahu.husee.sidenum.activity.WebActivity;
import ahu.husee.sidenum.model.BaseModel;
import ahu.husee.sidenum.model.User;
import ahu.husee.sidenum.model.UserFeeModel;
import ahu.husee.sidenum.myview.WaterWaveFeeView;
import ahu.husee.sidenum.net.ActionUtil;
import ahu.husee.sidenum.net.ErrorCode;
import ahu.husee.sidenum.other.Interface;
import ahu.husee.sidenum.store.SharedStore;
import ahu.husee.sidenum.uiview.SwitchButton;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class NewFragmentMe extends BaseFragment {

	private View content_land;
	private View content_unland;
	private View changevnView;
	private TextView stateView;
	/**
	 * Created in onAttach; refresh checks it for null because the host can call invalidate before
	 * the fragment is attached.
	 */
	private SharedStore mstore;
	private TextView tv_user_vn;
	private View userView;
	/**
	 * The wave is started in initLayout, and loadFee later passes it the raw Balance string
	 * through setFee.
	 */
	private WaterWaveFeeView tv_fee;
	private TextView tv_fee_detail;
	private TextView tv_month;
	/**
	 * Set in onAttach and used by every click handler and ActionUtil here instead of
	 * getActivity(); initLayout reads its resources, so it must be set before onCreateView.
	 */
	private Activity activity;
	private TextView tv_save;
	private TextView tv_save1;
	/**
	 * Holds the last value read from sysdataopenstatus by checkOpenStatus or initOpenStatus.
	 */
	private String status;
	private SwitchButton sb_soundButton;
	private TextView tv_experience;// 免费体验结束时间
	private TextView num_show;
	private TextView num_show_add;// 号码归属地显示
	private RelativeLayout rl_num_show;
	private RelativeLayout rl_no_num_show;
	private RelativeLayout rl_experience;
	private View state;
	/**
	 * Both vn and curvn are read from sysdatavn in refresh; vn picks the logged-in layout branch,
	 * while curvn picks the trial/number rows.
	 */
	private String vn;
	private String curvn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout's root layout parameters are not applied
		// against the container.
		View layout = inflater.inflate(R.layout.fragment_me_new, null);
		// The same ReLogin call runs again in onAttach and onStart, each with its own tag string.
		new ActionUtil(getActivity()).ReLogin("NewFragmentMe+onCreateView");
		// refresh needs the views from both init methods, and it first runs in onStart, after this
		// method has returned.
		initLayout(layout);
		initLayoutTop(layout);
		return layout;
	}

	private void initLayoutTop(View layout) {
		rl_num_show = (RelativeLayout) layout.findViewById(R.id.rl_num_show);// 显示号码控件
		num_show = (TextView) layout.findViewById(R.id.num_show);
		num_show_add = (TextView) layout.findViewById(R.id.num_show_add);
		rl_no_num_show = (RelativeLayout) layout
				.findViewById(R.id.rl_no_num_show);// 未注册号码控件
		rl_experience = (RelativeLayout) layout
				.findViewById(R.id.rl_experience);// 免费体验时的控件
		tv_experience = (TextView) layout.findViewById(R.id.tv_experience);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept as a field so that listeners which fire later hold a direct reference to the host
		// activity.
		this.activity = activity;
		mstore = new SharedStore(activity);
		new ActionUtil(getActivity()).ReLogin("NewFragmentMe  1");
	}

	@Override
	public void onStart() {
		super.onStart();
		new ActionUtil(getActivity()).ReLogin("NewFragmentMe  2");
		// Redraws on every start, so returning from the login, payment or number screens shows the
		// newly stored state.
		refresh();
	}

	@SuppressLint("NewApi")
	private void initLayout(View layout) {
		sb_soundButton = (SwitchButton) layout.findViewById(R.id.sb_sound);
		state = layout.findViewById(R.id.rl_state);
		sb_soundButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Read from the store at toggle time, shadowing the curvn field. If the
						// number is empty nothing is sent, and stateView keeps its old text.
						final String curvn = mstore.getString("sysdatavn", "");
						final String vnid = mstore
								.getString("sysdatavnid", "");
						final String phone = mstore.getString("sysdataphone",
								"");
						Log.e("SYS_DATA_VN", curvn + "  aa" + vnid + "vv"
								+ phone);
						if (curvn != null && !curvn.equals("")) {
							String cstatus;
							// The label shows a pending text until passBack reports the result;
							// checked maps to User.OPEN and unchecked to User.CLOSE.
							if (isChecked) {
								cstatus = User.OPEN;
								stateView.setText("正在开机");
							} else {
								cstatus = User.CLOSE;
								stateView.setText("正在关机");
							}
							// A final copy of cstatus is needed because the inner listeners run
							// later and must capture it.
							final String newStatus = cstatus;
							final ActionUtil actionUtil = new ActionUtil(activity);
							actionUtil
									.setOnPassBackListener(new Interface.OnPassBackListener() {
										@Override
										public void passBack(
												BaseModel resultData) {
											// With no result, the stored status is unchanged, so
											// checkOpenStatus puts the label back to its previous
											// state.
											if (resultData == null) {
												checkOpenStatus();
											} else {
												if (resultData.errorCode != null
														&& resultData.errorCode
																.equals(ErrorCode.SUCCESS)) {
													// Only a SUCCESS result persists the new status, and
													// checkOpenStatus reads that value at the end of
													// this branch.
													mstore.putString(
															"sysdataopenstatus",
															newStatus);
													mstore.commit();
												} else if (ErrorCode
														.isTokenError(resultData.errorCode)) {
													// 自动登陆
													Log.i("MainMenuDrawer",
															"LoingAgainstart");
													// Both the phone and the password must be stored and
													// non-empty; otherwise the code skips the login call
													// and opens the login screen.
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
																		BaseModel resultData) {
																	if (resultData != null
																			&& resultData.errorCode != null
																			&& resultData.errorCode
																					.equals(ErrorCode.SUCCESS)) {
																		// 重新登陆成功
																		Log.i("MainMenuDrawer",
																				"LoingAgainsuccess");
																		// The retry goes through actionUtil, whose listener
																		// is the enclosing one, so the retried result is
																		// handled by this same passBack again.
																		actionUtil
																				.SetUserNumberOpenStatus(
																						curvn,
																						vnid,
																						phone,
																						newStatus);

																		// 登陆失败，跳转到登录页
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
													// Checked after the listener is attached, so the
													// listener is already in place if Login reports
													// back.
													if (phone == null
															|| phone.equals("")
															|| pw == null
															|| pw.equals("")) {
														// 跳转
														Log.i("MainMenuDrawer",
																"toLogin");
														Toast(activity
																.getString(R.string.nav_error_login));
														Intent intent = new Intent(
																activity,
																LoginAndRegistActivity.class);
														activity.startActivity(intent);
													} else {
														loginAgainActionUtil
																.Login(phone,
																		pw);
													}
												} else {
													if (resultData.errorInfo != null
															&& !resultData.errorInfo.equals("")) {
														Toast.makeText(
																getActivity(),
																resultData.errorInfo,
																Toast.LENGTH_SHORT)
																.show();
													} else {
														Toast.makeText(
																getActivity(),
																"网络连接异常！",
																Toast.LENGTH_SHORT)
																.show();
													}
												}
												// Runs after every non-null result, including a
												// token error, so the label shows the stored status
												// while a re-login is still in progress.
												checkOpenStatus();
											}
										}
									});
							// Sends the status computed from isChecked; the result arrives in the
							// listener attached just above.
							actionUtil.SetUserNumberOpenStatus(curvn, vnid,
									phone, cstatus);
						}
					}
				});

		// Differs from the rl_regist handler only in the extralogin value passed: 1 here, 2 there.
		layout.findViewById(R.id.view_land).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(activity,
								LoginAndRegistActivity.class);
						intent.putExtra("extralogin", 1);
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.right_enter,
								R.anim.left_exit);
					}
				});
		layout.findViewById(R.id.rl_regist).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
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
		userView = layout.findViewById(R.id.view_user_land);
		tv_user_vn = (TextView) layout.findViewById(R.id.tv_my_vn);
		tv_fee_detail = (TextView) layout.findViewById(R.id.tv_rest_money_detail);
		tv_fee = (WaterWaveFeeView) layout.findViewById(R.id.tv_rest_money);
		tv_month = (TextView) layout.findViewById(R.id.tv_used_money);
		// The colour is set after the wave starts; the fill level comes later, from setFee in
		// loadFee.
		tv_fee.startWave();
		tv_fee.setWaterColor(activity.getResources().getColor(
				R.color.bg_water_blue));
		
		// tv_save and tv_save1 both receive the same balance text in loadFee and open the same
		// monthly record screen.
		tv_save = (TextView) layout.findViewById(R.id.tv_save);
		tv_save1 = (TextView) layout.findViewById(R.id.tv_save1);
		tv_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(activity, UserPayRecordMonthActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.right_enter,
						R.anim.left_exit);
			}
		});
		tv_save1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(activity, UserPayRecordMonthActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.right_enter,
						R.anim.left_exit);
			}
		});
		//查看账单
		layout.findViewById(R.id.view_myorder).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(activity,
								UserPayRecordMonthActivity.class);
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.right_enter,
								R.anim.left_exit);
					}
				});
		//查看余额进行支付
		layout.findViewById(R.id.view_mypay).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Uses the same empty sysdatauserid test as refresh, so a logged-out user
						// gets a toast instead of the payment screen.
						if (isLogin()) {
							Intent intent = new Intent(activity,
									PayActivity.class);
							activity.startActivity(intent);
							activity.overridePendingTransition(
									R.anim.right_enter, R.anim.left_exit);
						} else {
							Toast.makeText(activity, "请先登录！",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
		// 设置
		layout.findViewById(R.id.rl_set).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, SetupActivity.class);
				// Started through the activity, so request code 9 is delivered to the activity's
				// onActivityResult, not to this fragment.
				activity.startActivityForResult(intent, 9);
				activity.overridePendingTransition(R.anim.right_enter,
						R.anim.left_exit);
			}
		});
		//帮助
		layout.findViewById(R.id.rl_course).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, WebActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.right_enter,
						R.anim.left_exit);
			}
		});
		// Bound after the switch listener is attached; that listener reads stateView only when the
		// switch is toggled, by which time it is set.
		stateView = (TextView) layout.findViewById(R.id.tv_state);
		//常见问题
		layout.findViewById(R.id.rl_feedback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, FAQActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.right_enter,
						R.anim.left_exit);
			}
		});
		//分享
		layout.findViewById(R.id.rl_share_task).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// Tapping share only writes a log line.
						Log.i("sharecode", "1");
					}
				});
		//更换号码
		changevnView = layout.findViewById(R.id.rl_changevn);
		changevnView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(activity, ChooseNormalVNActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.right_enter,
						R.anim.left_exit);
			}
		});
	}

	/**
	 * Public hook so the host can force the same redraw that onStart performs.
	 */
	public void invalidate() {
		refresh();
	}
	
	private void refresh(){
		// If any of these fields is still null, the fragment is not yet attached or its view is
		// not yet built, so a toast is shown instead of drawing.
		if (mstore != null && tv_user_vn != null && content_land != null
				&& content_unland != null) {
			vn = mstore.getString("sysdatavn", "");
			// An empty stored user id is treated as logged out: the logged-out content is shown
			// and no network call is made.
			if (mstore.getString("sysdatauserid", "").equals("")) {
				content_land.setVisibility(View.INVISIBLE);
				content_unland.setVisibility(View.VISIBLE);
			} else {
				content_land.setVisibility(View.VISIBLE);
				content_unland.setVisibility(View.INVISIBLE);
				// The status and fee loads run only in the logged-in branch, so a logged-out
				// refresh sends no requests.
				initOpenStatus();
				loadFee();
				if (vn == null || vn.equals("")) {
					state.setVisibility(View.GONE);
					if (vn != null && !vn.equals("")) {
						tv_user_vn.setText("请退出账号并重新登陆");
					} else {
						// Btrial "1" shows a plain apply prompt, and any other value shows the
						// free-trial prompt; both open the number chooser.
						if (mstore.getString("Btrial", "").equals("1")) {
							tv_user_vn.setText("点击申请！");
							userView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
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
								public void onClick(View view) {
									Intent intent = new Intent(activity,
											ChooseNormalVNActivity.class);
									activity.startActivity(intent);
									activity.overridePendingTransition(
											R.anim.right_enter, R.anim.left_exit);
								}
							});
						}
					}
				} else {
					// With a stored number, the state row is shown and tapping the user row opens
					// number management instead of the chooser.
					state.setVisibility(View.VISIBLE);
					num_show.setText(vn);
					tv_user_vn.setText(vn);
					userView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(activity,
									VNManageActivity.class);
							activity.startActivity(intent);
							activity.overridePendingTransition(
									R.anim.right_enter, R.anim.left_exit);
						}
					});
				}
			}
			// This part runs for logged-out users too, because it sits outside the user-id check.
			String btrial = mstore.getString("Btrial", ""); // 状态
			// Read with a default of "0" and only logged.
			String leaveTalkTime = mstore.getString("retUserLeaveTalkTime","0"); // 剩余通话分钟数
			Log.e("SYS_LEAVE_TALK_TIME", leaveTalkTime);
			curvn = mstore.getString("sysdatavn", "");
			Log.e("SYS_DATA_VN", "数据为多少---》" + curvn);

			//先判断是否是免费体验号码
			if (btrial.equals("0")) {
				// 免费状态
				rl_experience.setVisibility(View.VISIBLE);
				tv_experience.setText(mstore.getString("sysdatatvnendtime", ""));
			} else if (btrial.equals("1")) {
				Log.e("FragmentMe", "号码" + curvn);

				final String SYS_CITY_NAME = mstore.getString("CityName", "");
				Log.e("FragmentMe", "号码归属地" + SYS_CITY_NAME);
				if (!TextUtils.isEmpty(curvn)) {
					rl_num_show.setVisibility(View.VISIBLE);
					state.setVisibility(View.VISIBLE);
					rl_no_num_show.setVisibility(View.GONE);
					num_show.setVisibility(View.VISIBLE);
					num_show_add.setVisibility(View.VISIBLE);
					num_show.setText(curvn);
					// The city name comes from the CityName key, and the second line is fixed
					// text.
					num_show_add.setText(SYS_CITY_NAME + "\n" + "中国电信");
				} else {
					rl_no_num_show.setVisibility(View.VISIBLE);
					rl_num_show.setVisibility(View.GONE);
					num_show.setVisibility(View.GONE);
					num_show_add.setVisibility(View.GONE);
				}
			} else {
				rl_no_num_show.setVisibility(View.VISIBLE);
			}
			
			// Attached again on every refresh, replacing the previous listener; it opens the
			// chooser whichever branch ran.
			rl_no_num_show.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(activity,
							ChooseNormalVNActivity.class);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_enter,
							R.anim.left_exit);
				}
			});
		} else {
			// The Toast(String) helper is not defined in this class; it is presumably inherited
			// from BaseFragment.
			Toast("用户信息错误，请重新启动！");
		}
	}
	

	/**
	 * Uses one ActionUtil for both the first request and the retry after a re-login, so both
	 * results reach the same listener.
	 */
	private void loadFee() {
		final ActionUtil feeactionUtil = new ActionUtil(activity);
		Interface.OnPassBackListener listener = new Interface.OnPassBackListener() {
			@Override
			public void passBack(BaseModel resultData) {
				if (resultData == null) {
					// With no result, zero balance and placeholder texts are shown, and the wave
					// view keeps its previous fee.
					tv_save.setText("余额: " + 0 + "元");
					tv_save1.setText("余额: " + 0 + "元");
					tv_fee_detail.setText("暂无余额信息");
					tv_month.setText("暂无消费信息");
				} else {
					if (resultData.errorCode != null && resultData.errorCode.equals(ErrorCode.SUCCESS)) {
						// Casts on success, relying on getUserOrder to pass a UserFeeModel to this
						// listener.
						UserFeeModel feeModel = (UserFeeModel) resultData;
						if (feeModel.Balance != null) {
							// The Balance string is shown unparsed: "8.5" appears as "8.5 元" and
							// as "余额: 8.5元".
							tv_fee.setFee(feeModel.Balance);
							tv_fee_detail.setText(feeModel.Balance + " 元");
							tv_save.setText("余额: " + feeModel.Balance + "元");
							tv_save1.setText("余额: " + feeModel.Balance + "元");
						} else {
							tv_fee_detail.setText("暂无余额信息");
							tv_save.setText("余额: " + 0 + "元");
							tv_save1.setText("余额: " + 0 + "元");
						}
						if (feeModel.MonthVoicePayFee != null
								&& feeModel.MonthPackageSumFee != null) {
							// Empty or non-numeric text shows the placeholder, as a missing fee does.
							// The sum is a raw double, e.g. "12.5" + "30" shows "42.5 元", and 0.1
							// + 0.2 shows "0.30000000000000004 元".
							try {
								double MonthVoicePayFee = Double
										.parseDouble(feeModel.MonthVoicePayFee);
								double MonthPackageSumFee = Double
										.parseDouble(feeModel.MonthPackageSumFee);
								tv_month.setText("" + (MonthVoicePayFee + MonthPackageSumFee) + " 元");
							} catch (NumberFormatException e) {
								tv_month.setText("暂无消费信息");
							}
						} else {
							tv_month.setText("暂无消费信息");
						}
					} else if (ErrorCode.isTokenError(resultData.errorCode)) {
						// 自动登陆
						Log.i("MainMenuDrawer", "LoingAgainstart");
						final String phone = mstore.getString("sysdataphone","");
						String pw = mstore.getString("password", "");
						// The token is read only so that its presence can be logged; its value is
						// never written to the log.
						String token = mstore.getString("sysdatatoken", "");
						Log.i("token:", TextUtils.isEmpty(token) ? "empty" : "present");
						ActionUtil loginAgainActionUtil = new ActionUtil(
								activity);
						loginAgainActionUtil
								.setOnPassBackListener(new Interface.OnPassBackListener() {
									@Override
									public void passBack(BaseModel resultData) {
										if (resultData != null
												&& resultData.errorCode != null
												&& resultData.errorCode
														.equals(ErrorCode.SUCCESS)) {
											// 重新登陆成功
											Log.i("MainMenuDrawer",
													"LoingAgainsuccess");
											// Repeats the fee request, whose result again reaches
											// the outer listener; another token error there starts
											// another re-login.
											feeactionUtil.getUserOrder();

											// 登陆失败，跳转到登录页
										} else {
											Log.i("MainMenuDrawer","LoingAgainfail");
											Toast(activity.getString(R.string.nav_error_login));
											Intent intent = new Intent(activity,LoginAndRegistActivity.class);
											activity.startActivity(intent);
										}
									}
								});
						// Either value being empty sends the user straight to the login screen
						// without a network call.
						if (phone == null || phone.equals("") || pw == null
								|| pw.equals("")) {
							// 跳转
							Log.i("pw:", "" + phone + "：" + (TextUtils.isEmpty(pw) ? "" : "******"));
							Log.i("MainMenuDrawer", "toLogin");
							Toast(activity.getString(R.string.nav_error_login));
							Intent intent = new Intent(activity,LoginAndRegistActivity.class);
							activity.startActivity(intent);
						} else {
							loginAgainActionUtil.Login(phone, pw);
						}
					} else {
						// On other errors the balance lines tv_save and tv_save1 keep whatever
						// text they showed before.
						tv_fee_detail.setText("暂无余额信息");
						tv_month.setText("暂无消费信息");
					}
				}
			}
		};
		// The listener must be attached before getUserOrder so that the result has somewhere to
		// go.
		feeactionUtil.setOnPassBackListener(listener);
		feeactionUtil.getUserOrder();
	}

	@SuppressLint("ResourceAsColor")
	private void checkOpenStatus() {
		// A missing key defaults to OPEN, and any value other than User.CLOSE shows the on label.
		// The switch is not moved, so it stays where the user put it after a toggle.
		status = mstore.getString("sysdataopenstatus", User.OPEN);
		if (status.equals(User.CLOSE)) {
			stateView.setText("已关机");
		} else {
			stateView.setText("已开机");
		}
	}

	/**
	 * Like checkOpenStatus, but it also moves the switch to match the stored status; refresh calls
	 * this one.
	 */
	private void initOpenStatus() {
		status = mstore.getString("sysdataopenstatus", User.OPEN);
		if (status.equals(User.CLOSE)) {
			stateView.setText("已关机");
			sb_soundButton.setChecked(false);
		} else {
			stateView.setText("已开机");
			sb_soundButton.setChecked(true);
		}
	}

	/**
	 * True exactly when sysdatauserid holds a non-empty value.
	 */
	private boolean isLogin() {
		if (mstore.getString("sysdatauserid", "").equals("")) {
			return false;
		} else {
			return true;
		}
	}

	public interface shareInfoInterface {
		void toShare();
	}

}
