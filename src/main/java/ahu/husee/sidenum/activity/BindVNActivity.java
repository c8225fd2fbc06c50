/*
 * Confirms binding of a trial number passed in through the extras extravn, extravnid and
 * extravntype. The confirm button first requires a stored phone number of at least 10 characters.
 * bindVN then sends the bind request for type "1", and the shared listener hides the progress
 * dialog. On failure it shows the error as a toast; on success it saves the number, notifies the
 * person center by broadcast and returns to the main screen.
 */
package ahu.husee.sidenum.activity;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.model.BaseModel;
import ahu.husee.sidenum.myview.ProgressDialog;
import ahu.husee.sidenum.net.ActionUtil;
import ahu.husee.sidenum.net.ErrorCode;
import ahu.husee.sidenum.other.Interface;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

@SuppressLint("InlinedApi")
public class BindVNActivity extends BaseActivity {
	private String vnumberString;
	protected String vnumberId;
	protected ProgressDialog progress;
	protected String vntype;
	private ActionUtil actionUtil;
	private Interface.OnPassBackListener bindlistener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fullscreen hides the status bar; the title comes from the layout's own tv_title rather
		// than from an action bar.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_bind_vn);
		vnumberString = this.getIntent().getStringExtra("extravn");
		vnumberId = this.getIntent().getStringExtra("extravnid");
		vntype = this.getIntent().getStringExtra("extravntype");
		actionUtil = new ActionUtil(this);
		initLayout();
	}

	private void initLayout() {
		((TextView) findViewById(R.id.tv_title))
				.setText(R.string.nav_vnmanage_bind_newvn);

		progress = new ProgressDialog(this, R.style.FullDialog);

		// Types "0" and "1" both show the number unchanged; any other type, or a missing extra,
		// leaves the view as it is.
		if (vnumberString != null && vntype != null) {
			TextView tv_vn = (TextView) findViewById(R.id.tv_choose_tvn);
			if (vntype.equals("0")) {
				tv_vn.setText(vnumberString);
			} else if (vntype.equals("1")) {
				tv_vn.setText(vnumberString);
			}
		}
		findViewById(R.id.btn_sure).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String phone = mstore.getString("sysdataphone", "");
						// The phone comes from the store and defaults to empty; a 9-character
						// stored value, for example, is rejected with a toast and no request is
						// sent.
						if (phone == null || phone.length() < 10) {
							Toast(getResources().getString(
									R.string.toast_error_phone));
							return;
						}
						bindVN();
					}
				});
		findViewById(R.id.btn_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});

	}

	/**
	 * 绑定选中的小号，成功后存储并返回首页。
	 */
	protected void bindVN() {
		System.out.println("bind:" + vnumberId);
		// With no id there is nothing to bind, so the screen just closes.
		if (vnumberId == null || vnumberId.equals("")) {
			finish();
			return;
		}
		if (!progress.isShowing() && "1".equals(vntype)) {
			progress.show();
		}
		// The listener is built once and reused on repeated taps, then set on actionUtil before
		// each request.
		if (bindlistener == null)
			bindlistener = new Interface.OnPassBackListener() {

				@Override
				public void passBack(BaseModel result) {
					// Results that arrive after onDestroy are dropped.
					if (!isdestroy) {
						progress.dismiss();
						if (result == null) {
							Toast(getResources().getString(R.string.bind_fail));
							progress.dismiss();
						} else {
							// Only an errorCode equal to ErrorCode.SUCCESS counts as success. A
							// null code fails like any other code, and the server's errorInfo is
							// shown as a toast.
							if (result.errorCode == null
									|| !result.errorCode.equals(ErrorCode.SUCCESS)) {
								Toast(result.errorInfo);
								progress.dismiss();
							} else {
								// 存储虚拟号
								storeVN(vnumberString);
								tomain();
							}
						}
					}
				}
			};
		actionUtil.setOnPassBackListener(bindlistener);

		// Only type "1" sends a request. Types "0" and null send nothing (and show no progress).
		if (vntype != null && !vntype.equals("0")) {
			if (vntype.equals("1")) {
				// 绑定现有选号
				actionUtil.StartTrialNumber(vnumberId, vnumberString);
			}
		}
	}

	// 跳转回首页查看结果
	private void tomain() {
		// The land extra goes to receivers of the person center broadcast before the main screen
		// is brought up; CLEAR_TOP removes activities above an existing NewMainActivity.
		Intent intent = new Intent("android.broadcast.personcenter");
		intent.putExtra("land", true);
		sendBroadcast(intent);
		Toast(getResources().getString(R.string.nav_bind_success_try));
		Intent intent2 = new Intent(this, NewMainActivity.class);
		intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent2);
		
		
		overridePendingTransition(R.anim.left_enter,
				R.anim.right_exit);
	}

	private void storeVN(String vnumber) {
		// Saves the type, number and id together and commits them, so readers of the store see a
		// matching set.
		mstore.putString("sysdatavntype", vntype);
		mstore.putString("sysdatavn", vnumber);
		mstore.putString("sysdatavnid", vnumberId);
		mstore.commit();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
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
