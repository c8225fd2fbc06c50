/*
 * Shows a confirm dialog for binding or changing a number, with the mode chosen by the key passed
 * to the constructor. onCreate builds the layout, and for every mode except ZHUCE it loads the
 * package list in the background and keeps its first entry as selectedPackage. The confirm button
 * then sends a bind or change request through ActionUtil, with the loading dialog shown while it
 * runs. A result of insufficient balance closes this dialog and opens payDialog, which can start
 * the Webpay activity. The isdestroy flag, set by dismiss(), makes late callbacks and toasts do
 * nothing.
 */
package ahu.husee.sidenum.uiview;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.activity.Webpay;
import ahu.husee.sidenum.model.ArrayModel;
import ahu.husee.sidenum.model.BaseModel;
import ahu.husee.sidenum.model.Package;
import ahu.husee.sidenum.model.TrialNumber;
import ahu.husee.sidenum.myview.DefinedAlertDialog;
import ahu.husee.sidenum.myview.ProgressDialog;
import ahu.husee.sidenum.net.ActionUtil;
import ahu.husee.sidenum.net.DataUtil;
import ahu.husee.sidenum.net.ErrorCode;
import ahu.husee.sidenum.other.Interface;
import ahu.husee.sidenum.store.SharedStore;
import ahu.husee.sidenum.util.Log;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

public class RegistExpDialog extends Dialog {

	//开通小号 0 ,启用小号 1 , 绑定小号 2 ,更换小号 3
	private Button btn_sure;
	public static final int ZHUCE = 0;
	public static final int ACTIVATEVN = 1;
	public static final int BINDVN = 2;
	public static final int CHANGEVN = 3;
	public static final int SEETC = 4;
	/**
	 * Holds one of the constants above; it picks the title, the confirm action and whether
	 * packages are loaded.
	 */
	private int key = 0;
	/**
	 * Becomes true in dismiss() and nothing in this class resets it, so once dismissed, later
	 * async results are ignored.
	 */
	protected boolean isdestroy = false;
	private Activity mActivity;
	private SharedStore mstore;
	private TrialNumber vn;
	/**
	 * Day of the month when the dialog was created; it picks which monthly charge message is
	 * shown.
	 */
	private int day;
	private TextView tc_title;
	private ProgressDialog loading;
	private DefinedAlertDialog payDialog;
	private Package selectedPackage;

	public RegistExpDialog(Activity context, int theme, TrialNumber vn, int key) {
		super(context, theme);
		mActivity = context;
		this.vn = vn;
		this.key = key;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_taocan_dialog);
		mstore = new SharedStore(getContext());
		// Read once here, so a dialog left open across midnight keeps the old day.
		day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		initLayout();
		// ZHUCE binds with a fixed package id, so it needs no package list and hides that section.
		if (key == ZHUCE) {
			findViewById(R.id.layout_dial).setVisibility(View.GONE);
		} else {
			loadTaocan();
		}
	}

	private void initLayout() {
		loading = new ProgressDialog(mActivity, R.style.FullDialog);
		payDialog = new DefinedAlertDialog(mActivity, "您的余额不足，请充值！", new String[] { "暂不充值", "充值" },
				R.style.FullDialog);
		payDialog.setAlterListener(new Interface.OnAlterListener() {
			@Override
			public void positive() {
				payDialog.dismiss();
			}

			@Override
			public void nagative() {
				// The payment screen needs both the user id and the phone number from SharedStore;
				// if either is empty, only an error toast is shown.
				String useridString = mstore.getString("sysdatauserid", "");
				String BalanceString = mstore.getString("Balance", "");
				String simNumString = mstore.getString("sysdataphone", "");
				if (useridString != null && simNumString != null && !useridString.equals("") && !simNumString.equals("")) {
					Intent intent = new Intent(mActivity, Webpay.class);
					intent.putExtra("userid", useridString);
					intent.putExtra("balanceString", BalanceString);
					intent.putExtra("simno", simNumString);
					intent.putExtra("typeString", "3");
					// Request code 110 is how the calling activity's onActivityResult will see
					// this payment screen return.
					mActivity.startActivityForResult(intent, 110);
					mActivity.overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
					payDialog.dismiss();
				} else {
					Toast.makeText(mActivity, "初始化错误，请重试！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		btn_sure = (Button) findViewById(R.id.btn_sure);
		findViewById(R.id.btn_dismiss).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		tc_title = (TextView) findViewById(R.id.tc_title);
		TextView tv_vn = (TextView) findViewById(R.id.vn_dial);
		if (vn != null) {
			tv_vn.setText(vn.number + "");
		}

		// Default action is to just close the dialog; the switch below replaces it for the ZHUCE,
		// BINDVN and CHANGEVN modes, so ACTIVATEVN and SEETC keep this close-only button.
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});

		switch (key) {
		case ZHUCE:
			tc_title.setText("绑定小号");
			btn_sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Log.i("btn_sure", "bindVN");
					bindVN();
				}
			});
			break;
		case ACTIVATEVN:
			break;
		case BINDVN:
			tc_title.setText("绑定小号");
			btn_sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Log.i("btn_sure", "bindVN");
					bindVN();
				}
			});
			break;
		case CHANGEVN:
			tc_title.setText("更改小号");
			btn_sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Log.i("btn_sure", "changeVN");
					changeVN();
				}
			});
			break;

		case SEETC:
			break;

		default:
			break;
		}
	}

	private void loadTaocan() {
		loading.show();
		new AsyncTask<Void, Void, ArrayModel>() {
			@Override
			protected ArrayModel doInBackground(Void... arg0) {
				DataUtil data = DataUtil.getInstance(mActivity);
				// Asks for the first page ("0") of up to 10 packages, using the stored token and
				// user id.
				ArrayModel result = data.QueryAllPackageByPage(mstore.getString("sysdatatoken", ""),
						mstore.getString("sysdatauserid", ""), "0", "10");
				return result;
			}

			@Override
			protected void onPostExecute(ArrayModel result) {
				// Skips all UI work if the dialog was dismissed while the request ran.
				if (!isdestroy) {
					loading.dismiss();
					if (result == null) {
						TextView tv_tc = (TextView) findViewById(R.id.tc_dial);
						tv_tc.setText(R.string.load_taocan_fail);
					} else if (result.arraylist == null || result.arraylist.isEmpty()) {
						TextView tv_tc = (TextView) findViewById(R.id.tc_dial);
						tv_tc.setText(R.string.load_taocan_fail);
					} else {
						if (result.arraylist != null) {
							// Only the first package returned is used; bindVN and changeVN send
							// its ID.
							selectedPackage = (Package) result.arraylist.get(0);
							Log.i("", "数据问题--->" + result.arraylist.size() + "\n" + result.arraylist.get(0).toString());
						}
						TextView tv_tc = (TextView) findViewById(R.id.tc_dial);
						// Days 16 to 31 show the smaller 5 charge message and days 1 to 15 show
						// the 10 one; for example day 15 gives 10 and day 16 gives 5.
						if (day > 15) {
							tv_tc.setText("   尊敬的用户，现在启用新号码，会扣除您5元月租");
						} else {
							tv_tc.setText("   尊敬的用户，现在启用新号码，会扣除您10元月租");
						}
					}
				}
			}
		}.execute();
	}

	@Override
	public void onBackPressed() {
		// Dialog.onBackPressed only closes a cancelable dialog; the explicit dismiss closes it in
		// every case and sets isdestroy.
		super.onBackPressed();
		dismiss();
	}

	private void bindVN() {
		ActionUtil actionUtill = new ActionUtil(mActivity);
		actionUtill.setOnPassBackListener(new Interface.OnPassBackListener() {

			@Override
			public void passBack(BaseModel result) {
				if (!isdestroy) {
					loading.dismiss();
					if (result == null) {
						Toast(mActivity.getResources().getString(R.string.bind_fail));
					} else if (result.errorCode != null && result.errorCode.equals(ErrorCode.SUCCESS)) {
						Toast("号码绑定成功！");
						dismiss();
						mActivity.finish();
					} else if (ErrorCode.BALANCE_INSUFFICIENT.equals(result.errorCode)) {
						dismiss();
						payDialog.show();
					} else {
						Toast("网络异常，请稍后重试！");
					}
				}
			}
		});
		// ZHUCE sends package id "0" and needs no selectedPackage; the other modes return early
		// with a toast if the package load failed or has not finished.
		if (key == ZHUCE) {
			actionUtill.BindVN(vn.id, vn.number, "0");
		} else {
			if (selectedPackage == null) {
				Toast("获取套餐失败，请重新打开本页面");
				return;
			}
			Log.i("BindVN.pId", selectedPackage.ID);
			actionUtill.BindVN(vn.id, vn.number, selectedPackage.ID);
		}
		// Shown after the request is started; the early return above leaves it hidden.
		loading.show();
	}

	private void changeVN() {
		if (selectedPackage == null) {
			Toast("获取套餐失败，请重新打开本页面");
		} else {
			ActionUtil actionUtill = new ActionUtil(mActivity);
			actionUtill.setOnPassBackListener(new Interface.OnPassBackListener() {
				@Override
				public void passBack(BaseModel result) {
					if (!isdestroy) {
						loading.dismiss();
						if (result == null) {
							Toast(mActivity.getResources().getString(R.string.nav_changevn_fail));
						} else if (result.errorCode != null && result.errorCode.equals(ErrorCode.SUCCESS)) {
							Toast("号码更换成功！");
							dismiss();
							mActivity.finish();
						} else {
							// A PAYCONFIRM result gets no toast; only the loading dialog is
							// closed.
							if (!ErrorCode.PAYCONFIRM.equals(result.errorCode)) {
								if (ErrorCode.BALANCE_INSUFFICIENT.equals(result.errorCode)) {
									dismiss();
									payDialog.show();
								} else {
									Toast(mActivity.getResources().getString(R.string.nav_changevn_fail));
								}
							}
						}
					}
				}
			});
			actionUtill.ChangeVirtualNumber(vn.id, vn.number, selectedPackage.ID);
			loading.show();
		}
	}

	/**
	 * Drops messages once dismiss() has run, so a late callback cannot show a toast.
	 */
	protected void Toast(String toast) {
		if (!isdestroy) {
			Toast.makeText(getContext(), toast, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		isdestroy = true;
	}
}
