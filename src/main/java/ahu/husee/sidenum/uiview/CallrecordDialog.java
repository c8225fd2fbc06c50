/*
 * Shows a detail dialog for either one call-log entry or one contact, depending on which
 * constructor ran. onCreate inflates the layout, and initLayout then picks initCallRecord or
 * initContactModel from mClass. Both paths fill the phone list adapter and wire the shortcut
 * button, and both end in createShortCut, which reads the name and phone fields stored earlier.
 * For a record those fields are set during init. For a contact, numberDetail sets them when the
 * button is tapped, using an action sheet if there are several numbers.
 */
package ahu.husee.sidenum.uiview;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.activity.DialActivity;
import ahu.husee.sidenum.adapter.ContactPhoneAdapter;
import ahu.husee.sidenum.localdata.ContactsHelper;
import ahu.husee.sidenum.model.CallRecord;
import ahu.husee.sidenum.model.ContactModel;
import ahu.husee.sidenum.myview.DefinedActionSheet;
import ahu.husee.sidenum.util.DateUtil;
import ahu.husee.sidenum.util.ShareUtil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.CallLog;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.controller.UMSocialService;

public class CallrecordDialog extends Dialog {
	/**
	 * Holds isCallRecord or isContactModel; the constructor sets it and initLayout reads it to
	 * choose the mode.
	 */
	private int mClass;
	private ContactModel contactModel;
	private CallRecord mCallRecord;
	private TextView contact_name;
	private ContactsHelper cHelper;
	/**
	 * name and phone become the shortcut's label and number; createShortCut uses whatever was
	 * stored here last.
	 */
	private String name;
	private String phone;
	private Activity mActivity;

	private ContactPhoneAdapter pAdapter;

	private int isContactModel = 1;
	private int isCallRecord = 0;
	
	private UMSocialService mController;
	private int type_share = 1;
	private int type_ShortCut = 2;

	public CallrecordDialog(Activity context, CallRecord callRecord, int theme) {
		super(context, theme);
		this.mCallRecord = callRecord;
		mClass = isCallRecord;
		// 取得应用内部的分享内容控制器
		ShareUtil mShareUtil = new ShareUtil(context);
		mController = mShareUtil.toShare();
		mActivity = context;
	}

	public CallrecordDialog(Activity context, ContactModel gcontactModel,
			int theme) {
		super(context, theme);
		this.contactModel = gcontactModel;
		mClass = isContactModel;
		mActivity = context;
		// Only this constructor sets cHelper, and only initContactModel, which runs in contact
		// mode, uses it.
		cHelper = ContactsHelper.getInstance(context);
		// 取得应用内部的分享内容控制器
		ShareUtil mShareUtil = new ShareUtil(context);
		mController = mShareUtil.toShare();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_callrecord_detail);
		initLayout();
	}

	private void initLayout() {
		contact_name = (TextView) findViewById(R.id.tv_contact_name);
		ListView phoneListView = (ListView) findViewById(R.id.lv_contact_phone);
		pAdapter = new ContactPhoneAdapter(getContext());
		phoneListView.setAdapter(pAdapter);
		findViewById(R.id.btn_eixt).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						dismiss();
					}
				});

		if (mClass == isCallRecord) {
			initCallRecord();
			findViewById(R.id.left_line).setVisibility(View.VISIBLE);
		} else {
			initContactModel();
			findViewById(R.id.left_line).setVisibility(View.GONE);
		}
	}

	private void toshare(){
		mController.openShare(mActivity, false);
		dismiss();
	}
	
	private void initCallRecord() {
		pAdapter.add(mCallRecord.number);
		pAdapter.notifyDataSetChanged();
		// A known number shows the record's name; an unknown one shows an add-contact prompt and
		// uses the number itself as the shortcut label.
		if (ContactsHelper.haveContact(mCallRecord.number)) {
			contact_name.setText(mCallRecord.name);
			name = mCallRecord.name;
		} else {
			name = mCallRecord.number;
			contact_name.setText("添加到联系人");
			contact_name.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									Intent.ACTION_INSERT);
							// Each setType call replaces the type set before it, so only the
							// raw_contact type is sent.
							intent.setType("vnd.android.cursor.dir/person");
							intent.setType("vnd.android.cursor.dir/contact");
							intent.setType("vnd.android.cursor.dir/raw_contact");
							intent.putExtra("phone", mCallRecord.number);
							// The result for request code 17 goes to the owning activity's
							// onActivityResult, not to this dialog.
							mActivity
									.startActivityForResult(intent, 17);
						}
					});
		}
		// Set here so that the shortcut button below can call createShortCut directly, with no
		// number picker.
		phone = mCallRecord.number;
		TextView tv_record_time = (TextView) findViewById(R.id.tv_record_time);
		tv_record_time.setText(DateUtil.getFormattedDailTime(mCallRecord.time));
		TextView tv_record_duration = (TextView) findViewById(R.id.tv_record_duration);
		tv_record_duration.setText(DateUtil
				.getDurationTime(mCallRecord.duration));
		TextView tv_state = (TextView) findViewById(R.id.tv_state);
		findViewById(R.id.btn_shortcut).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				createShortCut();
			}
		});

		// Missed and unrecognised types hide the duration; an unrecognised type also keeps the
		// state text from the layout.
		switch (mCallRecord.type) {
		case CallLog.Calls.INCOMING_TYPE:
			tv_state.setText("已接电话");
			break;
		case CallLog.Calls.OUTGOING_TYPE:
			tv_state.setText("已拨电话");
			break;
		case CallLog.Calls.MISSED_TYPE:
			tv_state.setText("未接电话");
			tv_record_duration.setVisibility(View.GONE);
			break;
		default:
			tv_record_duration.setVisibility(View.GONE);
			break;
		}
	}

	private void initContactModel() {
		contact_name.setText(contactModel.displayName);
		// The contact's numbers are reloaded from the contacts store by id, replacing the list the
		// model carried.
		contactModel.numbers = cHelper.getAllNumber(contactModel.contactId
				+ "");
		if (contactModel.numbers != null) {
			for (String phone : contactModel.numbers) {
				Log.i("numbers", phone);
				pAdapter.add(phone);
			}
		}
		pAdapter.notifyDataSetChanged();
		findViewById(R.id.btn_shortcut).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						numberDetail(type_ShortCut);
					}
				});
	}

	private void togo(int type) {
		if(type == type_share){
			toshare();
		}else if(type == type_ShortCut){
			createShortCut();
		}
	}

	private void numberDetail(final int type) {
		// With no numbers a toast is shown; with one number it is used at once under the plain
		// display name; with several a picker opens.
		if (contactModel.numbers == null || contactModel.numbers.size() == 0) {// 无电话
			Toast("亲，该联系人没有联系方式！");
			return;
		} else if (contactModel.numbers.size() == 1) {// 单个电话
			name = contactModel.displayName;
			phone = contactModel.numbers.get(0);
			togo(type);
		} else {// 多个电话
			final String[] numbers = contactModel.numbers
					.toArray(new String[contactModel.numbers.size()]);
			selectVN(numbers, type);
		}
	}

	private void selectVN(final String[] numbers, final int type) {
		final DefinedActionSheet alertDialog = new DefinedActionSheet(
				mActivity, "请选择号码", numbers, R.style.FullDialog);
		alertDialog
				.setOnActionListener(new DefinedActionSheet.OnActionListener() {

					@Override
					public void onClick(int index) {
						String number = numbers[index];
						// Picked numbers are labelled with the display name and the last four
						// characters: Office and 13800001234 give Office-1234. A number shorter
						// than four characters is used whole.
						name = contactModel.displayName + "-"
								+ number.substring(Math.max(0, number.length() - 4));
						phone = number;
						alertDialog.dismiss();
						togo(type);
					}
				});
		alertDialog.show();
	}

	protected void Toast(String toast) {
		Toast.makeText(getContext(), toast, Toast.LENGTH_SHORT).show();
	}

	private void createShortCut() {
		if (phone == null || phone.equals("")) {
			Toast("亲，该联系人没有联系方式！");
			return;
		}
		// An empty label falls back to the number.
		if (name == null || name.equals("")) {
			name = phone;
		}

		Intent shortcutintent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		// 不允许重复创建
		shortcutintent.putExtra("duplicate", false);
		// 需要现实的名称
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		// 快捷图片
		Parcelable icon = Intent.ShortcutIconResource.fromContext(getContext()
				.getApplicationContext(), R.drawable.ic_zhuomian);
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		// 点击快捷图片，运行的程序主入口
		Intent dialIntent = new Intent(getContext().getApplicationContext(),
				DialActivity.class);
		dialIntent.putExtra("extraphone", phone);
		dialIntent.putExtra("extraname", name);
		dialIntent.setAction("dialaction");

		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, dialIntent);
		// The launcher, not this app, creates the shortcut when it receives this broadcast;
		// tapping the shortcut starts DialActivity with the extraphone and extraname extras set
		// above.
		getContext().sendBroadcast(shortcutintent);
	}
}
