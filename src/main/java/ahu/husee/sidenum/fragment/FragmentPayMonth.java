/*
 * Shows one month's fee summary. The month string given to the constructor is stored in the
 * arguments bundle under "extramonth", reread in onAttach, and sent with the fee query that
 * onCreateView starts. The query callback fills the fee text views. When no model comes back, it
 * instead hides the info block and the detail button and shows a not-found title. Once isDestory
 * is set, the callback touches no views. Two buttons open detail screens for the same month, and
 * the change-detail one also passes the package sum fee from the last loaded model.
 */
package ahu.husee.sidenum.fragment;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.activity.ChangeCallDetailActivity;
import ahu.husee.sidenum.activity.PayMonthDetailActivity;
import ahu.husee.sidenum.model.BaseModel;
import ahu.husee.sidenum.model.UserFeeModel;
import ahu.husee.sidenum.net.ActionUtil;
import ahu.husee.sidenum.other.Interface;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 本月账单
 */
@SuppressLint("ValidFragment")
public class FragmentPayMonth extends BaseFragment {

	private FragmentActivity activity;

	private View view_showcalldetail;

	private String timeString;
	private TextView tv_title, tv_call, tv_sms, tv_all, tv_package,
			tv_change_call;
	private UserFeeModel feeModel;
	private LinearLayout infoLayout;

	/** 系统重建时使用，月份从参数中恢复 */
	public FragmentPayMonth() {
	}

	/**
	 * Putting the month into the arguments bundle, not only the field, lets a copy rebuilt by the
	 * system through the empty constructor find the same month.
	 */
	public FragmentPayMonth(String time) {
		this.timeString = time;
		Bundle args = new Bundle();
		args.putString("extramonth", time);
		setArguments(args);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (FragmentActivity) activity;
		// The month is always reread from the arguments so restored instances get it too. An
		// instance built with the empty constructor and never given arguments has a null
		// getArguments() and fails here.
		timeString = getArguments().getString("extramonth");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View layout = inflater.inflate(R.layout.fragment_pay_month, null);
		// Views must be looked up before getMonthInfo runs, because its callback writes straight
		// into these fields.
		initLayout(layout);
		getMonthInfo();
		return layout;
	}

	private void getMonthInfo() {
		ActionUtil infoActionUtil = new ActionUtil(activity);
		infoActionUtil.setOnPassBackListener(new Interface.OnPassBackListener() {
			@Override
			public void passBack(BaseModel model) {

				// Guards against the reply arriving after the fragment has been torn down, when
				// the views no longer belong to a visible screen.
				if (!isDestory) {
					if (model == null) {
						infoLayout.setVisibility(View.GONE);
						tv_title.setVisibility(View.VISIBLE);
						tv_title.setText("本月账单:未找到费用信息!");
						view_showcalldetail.setVisibility(View.GONE);
					} else {
						tv_title.setVisibility(View.GONE);
						infoLayout.setVisibility(View.VISIBLE);
						// The cast relies on this query delivering a UserFeeModel whenever it
						// delivers a non-null model.
						feeModel = (UserFeeModel) model;
						tv_title.setText("本月账单:");
						view_showcalldetail.setVisibility(View.VISIBLE);
						// Each fee field is optional: a null value leaves that text view with
						// whatever the layout gave it, rather than showing "null".
						if (feeModel.MonthPackagePrice != null) {
							tv_package.setText("月租费用  "
									+ feeModel.MonthPackagePrice + "元 ");
						}
						if (feeModel.MonthVoicePayFee != null) {
							tv_call.setText("通话费用  "
									+ feeModel.MonthVoicePayFee + "元 ");
						}
						if (feeModel.MonthSmsPayFee != null) {
							tv_sms.setText("短信费用  "
									+ feeModel.MonthSmsPayFee + "元 ");
						}
						if (feeModel.MonthPackageSumFee != null) {
							tv_change_call.setText("月租费  "
									+ feeModel.MonthPackageSumFee + "元 ");

						}
						// The total is voice fee plus package sum fee only; the SMS fee and
						// package price are not added. For example, "12.5" and "30" parse to 12.5
						// and 30.0, and the sum prints as "42.5". Whole sums print with ".0", such
						// as "42.0".
						if (feeModel.MonthVoicePayFee != null
								&& feeModel.MonthPackageSumFee != null) {
							try {
								double MonthVoicePayFee = Double
										.parseDouble(feeModel.MonthVoicePayFee);
								double MonthPackageSumFee = Double
										.parseDouble(feeModel.MonthPackageSumFee);
								tv_all.setText("本月合计消费   "
										+ (MonthVoicePayFee + MonthPackageSumFee)
										+ " 元");
							} catch (NumberFormatException e) {
								// 费用为空或不是数字：不显示合计
							}
						}
					}
				}
			}
		});
		// The listener is attached first, so the reply has somewhere to go when this query
		// completes.
		infoActionUtil.QueryUserMonthFee(timeString);
	}

	private void initLayout(View layout) {
		tv_call = (TextView) layout.findViewById(R.id.tv_fee_call);
		tv_sms = (TextView) layout.findViewById(R.id.tv_fee_sms);
		tv_all = (TextView) layout.findViewById(R.id.tv_fee_all);
		tv_package = (TextView) layout.findViewById(R.id.tv_fee_package);
		tv_title = (TextView) layout.findViewById(R.id.tv_title);
		tv_change_call = (TextView) layout.findViewById(R.id.tv_fee_change_call);
		layout.findViewById(R.id.btn_show_change_detail).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(activity,
								ChangeCallDetailActivity.class);
						intent.putExtra("extramonth", timeString);
						// The change screen gets the package sum fee from the model most recently
						// set by the query callback.
						intent.putExtra("Change", feeModel.MonthPackageSumFee);
						startActivity(intent);
						activity.overridePendingTransition(R.anim.right_enter,
								R.anim.left_exit);
					}
				});

		infoLayout = (LinearLayout) layout.findViewById(R.id.ll_info);
		// This button is shown only after a model loads and is hidden when the query returns
		// nothing.
		view_showcalldetail = layout.findViewById(R.id.btn_show_detail);
		view_showcalldetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(activity,
						PayMonthDetailActivity.class);
				intent.putExtra("extramonth", timeString);
				startActivity(intent);
				activity.overridePendingTransition(R.anim.right_enter,
						R.anim.left_exit);
			}
		});
	}

	@Override
	public void OnSelected() {
	}

}
