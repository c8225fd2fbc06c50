/*
 * Shows the virtual-number tariff package and, depending on the integer mode passed under
 * "TaoCanKey", lets the user activate, bind or change a virtual number against the selected
 * package, or just view the tariff. onCreate reads the optional "vnumber" TrialNumber and the
 * mode. initLayout wires the button for that mode, and loadTaocan fetches packages in the
 * background and sets selectedPackage, which each action method checks before sending its
 * ActionUtil request. Each request shows the shared loading dialog, and its callback dismisses it
 * and then finishes, opens payDialog on insufficient balance, or shows a failure toast. Callbacks
 * return early once the inherited isdestroy flag is set.
 */
package ahu.husee.sidenum.activity;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.adapter.PackageAdapter;
import ahu.husee.sidenum.model.ArrayModel;
import ahu.husee.sidenum.model.BaseModel;
import ahu.husee.sidenum.model.Package;
import ahu.husee.sidenum.model.TrialNumber;
import ahu.husee.sidenum.myview.DefinedAlertDialog;
import ahu.husee.sidenum.myview.ProgressDialog;
import ahu.husee.sidenum.net.ActionUtil;
import ahu.husee.sidenum.net.DataUtil;
import ahu.husee.sidenum.net.ErrorCode;
import ahu.husee.sidenum.other.Interface.OnAlterListener;
import ahu.husee.sidenum.other.Interface.OnPassBackListener;
import ahu.husee.sidenum.store.SharedStore;
import ahu.husee.sidenum.util.Log;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Iterator;

public class TaocanActivity extends BaseSLActivity {

	/**
	 * Mode values carried by the "TaoCanKey" extra; any other value, including the default 0, gets
	 * the plain package layout with the button and number row hidden.
	 */
	public static final int ACTIVATEVN = 1;
	public static final int BINDVN = 2;
	public static final int CHANGEVN = 3;
	public static final int SEETC = 4;
	private ListView lv_packages;
	private PackageAdapter adapter;
	private Button btn_sure;
	private ProgressDialog loading;
	private ActionUtil loadTcUtil;
	private SharedStore mstore;
	private int key = 0;
	/**
	 * Number being acted on; null when no "vnumber" extra is sent, which hides its info row.
	 * bindVN and changeVN read its id and number directly.
	 */
	private TrialNumber vn;
	private View view_vn;
	/**
	 * Package sent with every action request; null until loadTaocan returns at least one package,
	 * and the action methods won't send a request while it is null.
	 */
	private Package selectedPackage;
	private DefinedAlertDialog payDialog;
	/**
	 * Current package reported by loadMyTaocan, or null when the server returns one with an empty
	 * ID.
	 */
	private Package mPackage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taocan);
		if (getIntent().getSerializableExtra("vnumber") != null) {
			vn = (TrialNumber) getIntent().getSerializableExtra("vnumber");
		}
		key = getIntent().getIntExtra("TaoCanKey", 0);
		mstore = new SharedStore(this);
		// vn is read before initLayout because initLayout decides from it whether to show the
		// number row; loadTaocan comes after because its callback uses the adapter and button
		// created there.
		initLayout();
		loadTaocan();
	}

	/**
	 * Reuses loadTcUtil to ask for the number's current package; a package with null or empty ID
	 * means none is bound, so the confirm button is shown and mPackage cleared.
	 */
	private void loadMyTaocan() {
		loadTcUtil.setOnPassBackListener(new OnPassBackListener() {

			@Override
			public void passBack(BaseModel model) {
				if (isdestroy) {
					return;
				}

				if (model == null) {
					Toast("获取当前套餐异常！");
				} else {
					Package package1 = (Package) model;
					if (package1.ID == null || package1.ID.equals("")) {
						btn_sure.setVisibility(View.VISIBLE);
						mPackage = null;
					} else {
						mPackage = package1;
					}
				}
			}
		});
		loadTcUtil.GetVirtualNumberPackage();
	}

	private void initLayout() {

		loadTcUtil = new ActionUtil(this);
		loading = new ProgressDialog(this, R.style.FullDialog);

		payDialog = new DefinedAlertDialog(this, "您的余额不足，请充值！",
				new String[] { "暂不充值", "充值" }, R.style.FullDialog);
		// The first button label leads to positive, which only closes the dialog; the second leads
		// to nagative, which opens Webpay for recharge.
		payDialog.setAlterListener(new OnAlterListener() {

			@Override
			public void positive() {
				payDialog.dismiss();
			}

			@Override
			public void nagative() {

				String useridString = mstore
						.getString("sysdatauserid", "");
				String BalanceString = mstore.getString(
						"Balance", "");
				String simNumString = mstore.getString(
						"sysdataphone", "");

				// Webpay needs both the user id and SIM number; with either empty the user gets an
				// error toast and the dialog stays open. An empty balance is passed through as is.
				if (useridString == null || simNumString == null
						|| useridString.equals("") || simNumString.equals("")) {
					Toast.makeText(TaocanActivity.this, "初始化错误，请重试！",
							Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(TaocanActivity.this,
							Webpay.class);
					intent.putExtra("userid", useridString);
					intent.putExtra("balanceString", BalanceString);
					intent.putExtra("simno", simNumString);
					intent.putExtra("typeString", "3");

					// Request code 110; onActivityResult only forwards to the superclass, so the
					// recharge result triggers nothing here.
					startActivityForResult(intent, 110);
					overridePendingTransition(R.anim.right_enter,
							R.anim.left_exit);
					payDialog.dismiss();
				}
			}
		});

		lv_packages = (ListView) findViewById(R.id.lv_packages);

		adapter = new PackageAdapter(this);
		lv_packages.setAdapter(adapter);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		view_vn = findViewById(R.id.vn_msg);
		TextView tv_vn_info = (TextView) view_vn
				.findViewById(R.id.tv_package_name);
		TextView tv_vn = (TextView) view_vn.findViewById(R.id.tv_package_detail);
		if (vn != null) {
			tv_vn.setText(vn.number + "");
			Log.e("shuju", "数据为---->" + vn.number);
		} else {
			view_vn.setVisibility(View.GONE);
		}
		// Default listener just closes the page; each mode below replaces it with its own.
		btn_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		switch (key) {
		case ACTIVATEVN:
			// 激活小号
			btn_sure.setVisibility(View.VISIBLE);
			view_vn.setVisibility(View.VISIBLE);
			btn_sure.setText("激活");
			tv_vn_info.setText("您的小号");
			setTitles("激活小号");
			btn_sure.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Log.i("btn_sure", "activateVN");
					activateVN();
				}
			});
			break;
		case BINDVN:
			btn_sure.setVisibility(View.VISIBLE);
			view_vn.setVisibility(View.VISIBLE);
			btn_sure.setText("确定");
			tv_vn_info.setText("您的小号");
			setTitles("选择小号");
			btn_sure.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Log.i("btn_sure", "bindVN");
					bindVN();
				}
			});
			break;
		case CHANGEVN:
			btn_sure.setVisibility(View.VISIBLE);
			view_vn.setVisibility(View.VISIBLE);
			btn_sure.setText("确定");
			tv_vn_info.setText("您的小号");
			setTitles("更换小号");
			btn_sure.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Log.i("btn_sure", "changeVN");
					changeVN();
				}
			});
			break;
		case SEETC:
			setTitles("资费说明");
			view_vn.setVisibility(View.GONE);
			btn_sure.setVisibility(View.VISIBLE);
			btn_sure.setText("确定");
			btn_sure.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Log.i("btn_sure", "SEETC");
					finish();
				}
			});
			break;
		default:
			btn_sure.setVisibility(View.GONE);
			view_vn.setVisibility(View.GONE);
			setTitles(R.string.nav_vnmanage_tc);
			break;
		}

	}

	private void loadTaocan() {
		loading.show();

		// Requests page "0" with size "10" using the stored token and user id off the UI thread;
		// the loading dialog shown above is dismissed in onPostExecute unless the activity is
		// already destroyed.
		new AsyncTask<Void, Void, ArrayModel>() {

			@Override
			protected ArrayModel doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance(TaocanActivity.this);
				return data.QueryAllPackageByPage(
						mstore.getString("sysdatatoken", ""),
						mstore.getString("sysdatauserid", ""), "0",
						"10");
			}

			@Override
			protected void onPostExecute(ArrayModel result) {
				if (isdestroy) {
					return;
				}

				loading.dismiss();
				if (result == null) {
					Toast(getResources().getString(R.string.load_taocan_fail));
				} else {
					// A null list leaves the adapter untouched.
					if (result.arraylist != null) {

						adapter.clear();
						// 只取第一个套餐
						Iterator<? extends BaseModel> iterator = result.arraylist.iterator();
						// Example: three packages come back; the adapter keeps only the first,
						// which becomes selectedPackage. An empty list leaves the adapter cleared
						// and selectedPackage as it was.
						if (iterator.hasNext()) {
							Package firstPackage = (Package) iterator.next();

							selectedPackage = firstPackage;
							adapter.add(firstPackage);
						}

						// For vn type "0" the current package is fetched from the server; for any
						// other type the single list entry is marked selected by its ID.
						if (mstore.getString("sysdatavntype", "")
								.equals("0")) {
							loadMyTaocan();
						} else {
							if (adapter.getCount() > 0) {
								selectedPackage = adapter.getItem(0);
								adapter.setSelectedPackage(adapter
										.getItem(0).ID);
								System.out.println(adapter.getCount());
							}
						}

						adapter.notifyDataSetChanged();
					}
				}
			}
		}.execute();
	}

	@Override
	public void onBackPressed() {
		// After the default back handling, finish with left_enter/right_exit plays the reverse
		// slide.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
	}

	/**
	 * Binds selectedPackage to the stored vn id with the fixed last argument "1"; with no package
	 * it just closes the page. SUCCESS and PAYCONFIRM both close the page, BALANCE_INSUFFICIENT
	 * opens the recharge dialog, anything else toasts a failure.
	 */
	private void bindTc() {
		if (selectedPackage == null) {
			finish();
		} else {
			ActionUtil bindTCUtil = new ActionUtil(this);
			bindTCUtil.setOnPassBackListener(new OnPassBackListener() {

				@Override
				public void passBack(BaseModel result) {
					if (isdestroy) {
						return;
					}
					loading.dismiss();

					if (result == null) {
						Toast(getResources().getString(
								R.string.nav_changevn_fail));
					} else {
						// errorCode is checked for null first, so a missing code falls through to
						// the generic failure toast.
						if (result.errorCode != null
								&& result.errorCode.equals(ErrorCode.SUCCESS)) {
							finish();
						} else if (ErrorCode.PAYCONFIRM.equals(result.errorCode)) {
							finish();
						} else if (ErrorCode.BALANCE_INSUFFICIENT.equals(result.errorCode)) {
							payDialog.show();
						} else {
							Toast(getResources().getString(
									R.string.nav_changevn_fail));
						}
					}
				}
			});

			bindTCUtil.bindPackage(
					mstore.getString("sysdatatoken", ""),
					mstore.getString("sysdatauserid", ""),
					mstore.getString("sysdatavnid", ""),
					selectedPackage.ID, "1");
			loading.show();
		}

	}

	/**
	 * Converts the trial number to a formal one under selectedPackage; results are handled as in
	 * bindTc, plus a confirmation toast on SUCCESS.
	 */
	private void activateVN() {
		if (selectedPackage == null) {
			Toast("获取套餐失败，请重新打开本页面");
		} else {
			ActionUtil ttofUtil = new ActionUtil(this);
			ttofUtil.setOnPassBackListener(new OnPassBackListener() {

				@Override
				public void passBack(BaseModel result) {
					if (isdestroy) {
						return;
					}
					loading.dismiss();
					if (result == null) {
						Toast(getResources().getString(
								R.string.nav_changevn_fail));
					} else {
						if (result.errorCode != null
								&& result.errorCode.equals(ErrorCode.SUCCESS)) {
							Toast("您的号码以成功转为正式号，感谢您对我们的支持!");
							finish();
						} else if (ErrorCode.PAYCONFIRM.equals(result.errorCode)) {
							finish();
						} else if (ErrorCode.BALANCE_INSUFFICIENT.equals(result.errorCode)) {
							payDialog.show();
						} else {
							Toast(getResources().getString(
									R.string.nav_changevn_fail));
						}
					}
				}
			});
			ttofUtil.TrialNumberToFormal(selectedPackage.ID);
			loading.show();
		}
	}

	/**
	 * Binds vn to selectedPackage, so vn must be non-null here. Unlike the other actions, an
	 * unrecognised error code shows the server's errorInfo text.
	 */
	private void bindVN() {
		if (selectedPackage == null) {
			Toast("获取套餐失败，请重新打开本页面");
		} else {
			ActionUtil actionUtill = new ActionUtil(this);
			actionUtill.setOnPassBackListener(new OnPassBackListener() {

				@Override
				public void passBack(BaseModel result) {
					if (isdestroy) {
						return;
					}
					loading.dismiss();
					if (result == null) {
						Toast(getResources().getString(R.string.bind_fail));
					} else {
						if (result.errorCode != null
								&& result.errorCode.equals(ErrorCode.SUCCESS)) {
							Toast("号码绑定成功！");
							finish();
						} else if (ErrorCode.BALANCE_INSUFFICIENT.equals(result.errorCode)) {
							payDialog.show();
						} else {
							Toast(result.errorInfo);
						}
					}
				}
			});
			Log.i("BindVN.pId", selectedPackage.ID);
			actionUtill.BindVN(vn.id, vn.number, selectedPackage.ID);
			loading.show();
		}
	}

	/**
	 * Changes the number to vn under selectedPackage; a PAYCONFIRM result only dismisses the
	 * loading dialog and leaves the page open.
	 */
	private void changeVN() {
		if (selectedPackage == null) {
			Toast("获取套餐失败，请重新打开本页面");
		} else {
			ActionUtil actionUtill = new ActionUtil(this);
			actionUtill.setOnPassBackListener(new OnPassBackListener() {

				@Override
				public void passBack(BaseModel result) {
					if (isdestroy) {
						return;
					}
					loading.dismiss();
					if (result == null) {
						Toast(getResources().getString(
								R.string.nav_changevn_fail));
					} else {
						if (result.errorCode != null
								&& result.errorCode.equals(ErrorCode.SUCCESS)) {
							Toast("号码更换成功！");
							finish();
						} else if (ErrorCode.PAYCONFIRM.equals(result.errorCode)) {
						} else if (ErrorCode.BALANCE_INSUFFICIENT.equals(result.errorCode)) {
							payDialog.show();
						} else {
							Toast(getResources().getString(
									R.string.nav_changevn_fail));
						}
					}
				}
			});
			actionUtill.ChangeVirtualNumber(vn.id, vn.number,
					selectedPackage.ID);
			loading.show();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}
}
