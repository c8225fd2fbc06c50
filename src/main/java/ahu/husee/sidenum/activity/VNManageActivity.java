/*
 * Lets the user manage the account and the side number bound to it: opening related screens,
 * unbinding, clearing call records and signing out. onCreate opens SharedStore and DBHelper and
 * then calls initLayout to wire each row and dialog. onStart runs on every return to refresh the
 * menu, the gesture password status and the main phone from stored values. The activity itself is
 * the ActionUtil listener: an action sets key before sending its request, and passBack branches on
 * key to interpret the reply. Signing out clears the stored login, removes a helper contact,
 * broadcasts the change and opens the login screen.
 */
package ahu.husee.sidenum.activity;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.localdata.ContactsHelper;
import ahu.husee.sidenum.localdata.DBHelper;
import ahu.husee.sidenum.model.BaseModel;
import ahu.husee.sidenum.model.ContactModel;
import ahu.husee.sidenum.model.DownLoadModel;
import ahu.husee.sidenum.myview.DefinedAlertDialog;
import ahu.husee.sidenum.myview.ProgressDialog;
import ahu.husee.sidenum.net.ActionUtil;
import ahu.husee.sidenum.net.ErrorCode;
import ahu.husee.sidenum.other.Interface;
import ahu.husee.sidenum.store.SharedStore;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class VNManageActivity extends BaseSLActivity implements
		Interface.OnPassBackListener {

	private ActionUtil actionUtil;
	private SharedStore mstore;
	private DBHelper dbHelper;
	protected ProgressDialog progress;
	private DefinedAlertDialog exitDialog;
	private DefinedAlertDialog unBindDialog;
	private DefinedAlertDialog clearDialog;
	/**
	 * Marks which request is pending so passBack can interpret the reply; it is reset to 0 once a
	 * success is handled.
	 */
	private int key = 0;
	private TextView tv_changevn;
	private static final int unBind = 1;
	private static final int trialToFormal = 2;
	private View changevnView, packageView, unBindView, view_gesture;
	private TextView tv_curpackage;// 当前套餐
	private TextView tv_gesture_status;// 手势密码状态

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vn_manage);
		mstore = new SharedStore(VNManageActivity.this);
		dbHelper = DBHelper.getInstance(VNManageActivity.this);
		initLayout();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on each start, so values changed on screens opened from here are reflected on
		// return.
		checkMenu();

		// With no first gesture password stored, tapping the gesture row opens the first-setup
		// screen instead. This replaces the listener set in initLayout; once a password is set
		// (back from that setup) the row opens the gesture settings again.
		if (mstore.getString("sysdatafirstgesturepw", "")
				.equals("")) {
			tv_gesture_status.setText(R.string.nav_status_uninit);

			view_gesture.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// 弹出初始化界面
					Intent intent = new Intent(VNManageActivity.this,
							mstore.getString("sysdatafirstgesturepw", "").equals("")
									? FirstSetGPWActivity.class : SetUpGPWActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.right_enter,
							R.anim.left_exit);
				}
			});
		} else {
			if (mstore.getBoolean("syssetgesturepw", false)) {
				tv_gesture_status.setText(R.string.nav_status_open);
			} else {
				tv_gesture_status.setText(R.string.nav_status_close);
			}
		}

		TextView tv_main = (TextView) findViewById(R.id.tv_mainphone);
		// Read again on every start, so a number saved while another screen was open is shown
		// here.
		tv_main.setText(mstore.getString("sysdataphone", ""));

	}

	// -----------------UI操作---------------------------------
	private void initLayout() {
		setHeaderView(R.id.header);
		setTitle(R.string.nav_vnmanage);
		setTitles(R.string.nav_vnmanage);

		if (mstore == null) {
			mstore = new SharedStore(VNManageActivity.this);
		}

		if (actionUtil == null) {
			actionUtil = new ActionUtil(VNManageActivity.this);
		}
		// Registered once here; every reply from this ActionUtil reaches passBack, so key must be
		// set before each request.
		actionUtil.setOnPassBackListener(this);

		progress = new ProgressDialog(VNManageActivity.this,
				R.style.FullDialog);
		unBindDialog = new DefinedAlertDialog(VNManageActivity.this,
				getResources().getString(R.string.nav_set_unbind_msg), null,
				R.style.FullDialog);
		unBindDialog.setAlterListener(new Interface.OnAlterListener() {

			@Override
			public void positive() {
				// The progress dialog is shown and key is set before unBindVN, so the reply is
				// recognised as an unbind and the dialog is dismissed there.
				progress.show();
				key = unBind;
				actionUtil.unBindVN();
			}

			@Override
			public void nagative() {

			}
		});
		tv_changevn = (TextView) findViewById(R.id.tv_changevn);
		tv_curpackage = (TextView) findViewById(R.id.tv_package_default);
		changevnView = findViewById(R.id.rl_changevn);
		packageView = findViewById(R.id.rl_tc);
		unBindView = findViewById(R.id.rl_cancel);
		tv_gesture_status = (TextView) findViewById(R.id.tv_gesturepw_status);

		packageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 跳转至套餐界面
				Intent intent = new Intent(VNManageActivity.this,
						TaocanActivity.class);
				// Opens TaocanActivity with TaocanActivity.SEETC under "TaoCanKey" as the mode
				// value that screen reads.
				intent.putExtra("TaoCanKey", TaocanActivity.SEETC);
				startActivity(intent);
				overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
			}
		});
		changevnView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 跳转至选择小号界面
				Intent intent = new Intent(VNManageActivity.this,
						ChooseNormalVNActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
			}
		});
		findViewById(R.id.rl_changepw).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(VNManageActivity.this,
								ChangePWActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.right_enter,
								R.anim.left_exit);
					}
				});

		findViewById(R.id.rl_changemain).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(VNManageActivity.this,
								ChangeMainPhoneActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.right_enter,
								R.anim.left_exit);
					}
				});

		findViewById(R.id.rl_set).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VNManageActivity.this,
						SetupActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
			}
		});

		view_gesture = findViewById(R.id.rl_safe);
		// Default target for the gesture row; onStart replaces it while no first gesture password
		// is stored.
		view_gesture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VNManageActivity.this,
						SetUpGPWActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
			}
		});

		unBindView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				unBindDialog.show();
			}
		});
		exitDialog = new DefinedAlertDialog(VNManageActivity.this,
				getResources().getString(R.string.nav_set_exit_vn_msg), null,
				R.style.FullDialog);
		clearDialog = new DefinedAlertDialog(VNManageActivity.this,
				"清除通话记录后将无法恢复，确定清除吗？", null, R.style.FullDialog);
		clearDialog.setAlterListener(new Interface.OnAlterListener() {

			@Override
			public void positive() {
				// The helper is closed right after deleteRecord; a null helper only produces the
				// failure toast and deletes nothing.
				if (dbHelper != null) {
					dbHelper.deleteRecord();
					dbHelper.close();
					Toast("清除记录成功！");
				} else {
					Toast("清除记录失败！");
				}
			}

			@Override
			public void nagative() {

			}
		});
		exitDialog.setAlterListener(new Interface.OnAlterListener() {

			@Override
			public void positive() {
				exitAccout();
			}

			@Override
			public void nagative() {

			}
		});
		findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exitDialog.show();
			}
		});

		findViewById(R.id.rl_about).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VNManageActivity.this,
						AboutVNActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
			}
		});
		findViewById(R.id.rl_clearrecord).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						clearDialog.show();
					}
				});
		findViewById(R.id.rl_faq).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VNManageActivity.this,
						FAQActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
			}
		});

	}

	private void checkMenu() {
		System.err.println("invoke times");
		String vn = mstore.getString("sysdatavn", "");
		mstore.getString("sysdatavntype", "");
		mstore.getString("sysdatauserid", "");
		// Same rule as onStart: an empty first gesture password means uninitialised, otherwise the
		// syssetgesturepw flag chooses open or closed.
		if (mstore.getString("sysdatafirstgesturepw", "").equals("")) {
			tv_gesture_status.setText(R.string.nav_status_uninit);
		} else {
			if (mstore.getBoolean("syssetgesturepw", false)) {
				tv_gesture_status.setText(R.string.nav_status_open);
			} else {
				tv_gesture_status.setText(R.string.nav_status_close);
			}
		}

		// With no stored side number, the unbind and package rows are hidden and the change row is
		// relabelled to apply for one; with a number, all three rows show.
		if (vn == null || vn.equals("")) {
			unBindView.setVisibility(View.GONE);
			tv_changevn.setText("申请小号");
			packageView.setVisibility(View.GONE);
			changevnView.setVisibility(View.VISIBLE);
		} else {
			packageView.setVisibility(View.VISIBLE);
			changevnView.setVisibility(View.VISIBLE);
			unBindView.setVisibility(View.VISIBLE);
			tv_changevn.setText("更改小号");
		}
	}

	private void exitAccout() {
		// Login, token and side-number keys are overwritten with empty strings and committed
		// together before leaving.
		mstore.putString("sysdatauserid", "");
		mstore.putString("sysdatavn", "");
		mstore.putString("password", "");
		mstore.putString("sysdatatoken", "");
		mstore.putString("Btrial", "");
		mstore.putString("sysdatavnid", "");
		mstore.putString("sysdatavntype", "");
		mstore.putString("encodeType", "");
		mstore.commit();

		// 删除小号平台联系人
		ContactsHelper helper = ContactsHelper
				.getInstance(VNManageActivity.this);
		// The contact to delete is identified only by its display name "小号平台".
		ContactModel contactModel = new ContactModel();
		contactModel.displayName = "小号平台";
		helper.deleteContact(contactModel);

		// Receivers of this action get "zhuxiao" set to true to learn the account was signed out.
		Intent intent = new Intent("android.broadcast.personcenter");
		intent.putExtra("zhuxiao", true);
		sendBroadcast(intent);

		// 跳转至登录界面
		Intent i = new Intent(VNManageActivity.this,
				LoginAndRegistActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
		// Finishes this screen after the login screen is started, so going back from login does
		// not return here.
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void passBack(BaseModel model) {
		if (!isdestroy) {
			// A null reply means the request failed at network or server level; the progress
			// dialog is dismissed and a generic error shown.
			if (model == null) {
				progress.dismiss();
				Toast("网络或服务器异常!");
			} else if (model.errorCode != null
					&& model.errorCode.equals(ErrorCode.SUCCESS)) {
				// A successful unbind clears the stored side-number keys and closes the screen;
				// the next visit sees no number and shows the apply option.
				if (key == unBind) {
					key = 0;
					SharedStore mStore = new SharedStore(VNManageActivity.this);
					mStore.putString("sysdatavn", "");
					mStore.putString("sysdatavntype", "");
					mStore.putString("sysdatavnid", "");
					mStore.commit();
					progress.dismiss();
					Toast("成功解除绑定!");
					finish();
				} else if (key == trialToFormal) {
					key = 0;
					Toast("您的号码以成功转为正式号，感谢您对我们的支持!");
					// Starts a fresh login after the change; key is already 0, so that reply lands
					// in the branch below.
					actionUtil.ReLogin("");
				} else if (key == 0) {
					// With no pending action the reply refreshes the menu from stored values.
					checkMenu();
					progress.dismiss();
					Toast("重新登陆成功");
				}
			} else {
				// Any non-success reply dismisses the progress dialog before the failure message
				// is chosen.
				progress.dismiss();
				if (model.errorInfo != null) {
					Toast("解除绑定失败，请稍后重试!");
				} else {
					if (key == unBind) {
						Toast("解除绑定失败，请稍后重试!");
					} else {
						Toast("提交失败，请稍后重试!");
					}
				}
			}
		}
	}

	private void showNewVersion() {
		ActionUtil actionUtil = new ActionUtil(VNManageActivity.this);
		actionUtil.getNewVersion(false);
		actionUtil.setOnPassBackListener(new Interface.OnPassBackListener() {
			@Override
			public void passBack(BaseModel model) {
				if (!isdestroy) {
					DownLoadModel result = null;
					if (model == null) {
						Toast("网络连接异常!");
					} else {
						int localVersion = -1;
						try {
							PackageInfo packageInfo = getApplicationContext()
									.getPackageManager()
									.getPackageInfo(getPackageName(), 0);
							localVersion = packageInfo.versionCode;
							
							result = (DownLoadModel) model;
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}

						if (result != null) {
							System.out.println(localVersion + "　　"
									+ result.LastVersion);
						}
					}
				}
			}
		});
	}
}
