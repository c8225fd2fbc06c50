/*
 * Sends typed feedback, together with a device description and the stored phone number, through
 * ActionUtil. A progress dialog stays up from the moment the request is sent until its callback
 * runs. A clickable underlined text opens the phone dialer with a fixed support number.
 */
package ahu.husee.sidenum.activity;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.model.BaseModel;
import ahu.husee.sidenum.myview.ProgressDialog;
import ahu.husee.sidenum.net.ActionUtil;
import ahu.husee.sidenum.net.ErrorCode;
import ahu.husee.sidenum.other.Interface;
import ahu.husee.sidenum.store.SharedStore;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.socialize.utils.Log;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FeedBackActivity extends BaseSLActivity {

	/** 所有的成员变量 */
	private EditText et_content;
	private ProgressDialog progressDialog;
	private ActionUtil actionUtil;
	/**
	 * This page's own store; "sysdataphone" is read from it and sent with each feedback.
	 */
	private SharedStore mstore;
	/**
	 * Built once in initLayout from the model, SDK string and release, for example "Product Model:
	 * M1,19,4.4".
	 */
	private String deviceInfoString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		mstore = new SharedStore(this);
		String phone = mstore.getString("sysdataphone", "");
		Log.e("", phone+"");
		actionUtil = new ActionUtil(this);
		// 初始化页面
		initLayout();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/** 初始化页面 */
	private void initLayout() {
		setTitles(R.string.nav_set_feedback);
		deviceInfoString = "Product Model: " + android.os.Build.MODEL + ","
				+ android.os.Build.VERSION.SDK + ","
				+ android.os.Build.VERSION.RELEASE;
		System.out.println(deviceInfoString);
		
		progressDialog = new ProgressDialog(this, R.style.FullDialog);
		et_content = (EditText) findViewById(R.id.et_content);
		findViewById(R.id.btn_submit).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						submit();
					}
				});
		TextView call_me = (TextView) findViewById(R.id.call_me);
		call_me.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		call_me.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String phoneNo = "055100000000";
				Uri uri = Uri.parse("tel:" + Uri.encode(phoneNo));
				// ACTION_DIAL only fills in the number in the dialer; the user still has to start
				// the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
			}
		});
	}

	/** 建议反馈提交 */
	private void submit() {
		// 设置反馈提交结果监听
		actionUtil.setOnPassBackListener(new Interface.OnPassBackListener() {

			@Override
			public void passBack(BaseModel bm) {
				// A reply for a destroyed page is ignored, which also avoids dismissing a dialog
				// whose window is gone.
				if (isdestroy) {
					return;
				}
				// The dialog is closed before the result is read, so it is dismissed on every
				// outcome.
				progressDialog.dismiss();
				// A missing reply or error code is reported as a network failure, and the page
				// stays open so the user can retry.
				if (bm == null || bm.errorCode == null) {
					Toast("网络异常！");
				} else {
					if (bm.errorCode.equals(ErrorCode.SUCCESS)) {
						Toast("提交成功，感谢你的建议，我们会及时采纳解决！");
						// The page closes only on success; on an error the typed text is kept.
						finish();
					} else {
						Toast(bm.errorInfo);
					}
				}

			}
		});
		String content = et_content.getText().toString();
		// Empty text only shows a prompt: no dialog and no request.
		if(content==null || content.equals("")){
			Toast("请输入反馈内容！");
		} else {
			progressDialog.show();
			actionUtil.ReportFeedback(deviceInfoString, et_content.getText().toString(),
					mstore.getString("sysdataphone", ""));
		}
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
