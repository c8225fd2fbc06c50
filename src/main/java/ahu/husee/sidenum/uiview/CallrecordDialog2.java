/*
 * Shows a number list with a single action button; tapping it runs numberDetail, which creates a
 * launcher shortcut at once for one number, or after an action-sheet pick for several. Both
 * constructors lead into the same contactModel path, so the two modes differ only in where the
 * numbers come from. The shortcut broadcast is built the same way as in CallrecordDialog.
 */
package ahu.husee.sidenum.uiview;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.activity.DialActivity;
import ahu.husee.sidenum.adapter.ContactPhoneAdapter;
import ahu.husee.sidenum.localdata.ContactsHelper;
import ahu.husee.sidenum.model.CallRecord;
import ahu.husee.sidenum.model.ContactModel;
import ahu.husee.sidenum.myview.DefinedActionSheet;
import ahu.husee.sidenum.util.ShareUtil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.controller.UMSocialService;

/**
 * Contact variant. onCreate always runs initContactModel: the ContactModel constructor sets up
 * contactModel and cHelper, the CallRecord one a contactModel holding the record's name and number.
 */
public class CallrecordDialog2 extends Dialog {
	private int mClass;
	private ContactModel contactModel;
	private CallRecord mCallRecord;
	private TextView contact_name;
	private ContactsHelper cHelper;
	private String name;
	private String phone;
	private Activity mActivity;
	private Button btn_shortcut2;

	private ContactPhoneAdapter pAdapter;

	private int isContactModel = 1;
	private int isCallRecord = 0;

	private UMSocialService mController;
	private int type_share = 1;
	private int type_ShortCut = 2;

	public CallrecordDialog2(Activity context, CallRecord callRecord, int theme) {
		super(context, theme);
		this.mCallRecord = callRecord;
		mClass = isCallRecord;
		contactModel = new ContactModel();
		contactModel.displayName = callRecord.name;
		// Assumes a new ContactModel already has a non-null numbers list; the record's number
		// becomes its only entry.
		contactModel.numbers.add(callRecord.number);
		// 取得应用内部的分享内容控制器
		ShareUtil mShareUtil = new ShareUtil(context);
		mController = mShareUtil.toShare();
		mActivity = context;
	}

	public CallrecordDialog2(Activity context, ContactModel gcontactModel,
			int theme) {
		super(context, theme);
		this.contactModel = gcontactModel;
		mClass = isContactModel;
		mActivity = context;
		cHelper = ContactsHelper.getInstance(context);
		// 取得应用内部的分享内容控制器
		ShareUtil mShareUtil = new ShareUtil(context);
		mController = mShareUtil.toShare();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_callrecord_detail2);
		initLayout();
		// Must run after initLayout, because it writes into contact_name and pAdapter, which are
		// created there.
		initContactModel();
	}

	private void initLayout() {
		contact_name = (TextView) findViewById(R.id.tv_contact_name2);
		btn_shortcut2 = (Button) findViewById(R.id.btn_shortcut2);
		ListView phoneListView = (ListView) findViewById(R.id.lv_contact_phone);
		pAdapter = new ContactPhoneAdapter(getContext());
		phoneListView.setAdapter(pAdapter);
		btn_shortcut2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// type_share is passed, but togo takes no type, so this still creates a shortcut.
				numberDetail(type_share);// 单个快捷方式
			}
		});
		findViewById(R.id.btn_eixt).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

	}

	private void initContactModel() {
		contact_name.setText(contactModel.displayName);
		// Numbers are loaded only in contact mode; in record mode cHelper is null and the list
		// built by the constructor is kept.
		if (mClass == isContactModel)
			contactModel.numbers = cHelper.getAllNumber(contactModel.contactId
					+ "");
		if (contactModel.numbers != null) {
			for (String phone : contactModel.numbers) {
				Log.i("numbers", phone);
				pAdapter.add(phone);
			}
		}
		pAdapter.notifyDataSetChanged();
	}

	/**
	 * Every path out of numberDetail and the number picker ends here.
	 */
	private void togo() {// 任何类型操作
		createShortCut();
	}

	private void numberDetail(final int type) {
		// With no numbers a toast is shown; with exactly one it is used at once under the plain
		// display name; with two or more the picker opens.
		if (contactModel.numbers == null || contactModel.numbers.size() == 0) {// 无电话
			Toast("亲，该联系人没有联系方式！");
			return;
		} else if (contactModel.numbers.size() == 1) {// 单个电话
			name = contactModel.displayName;
			phone = contactModel.numbers.get(0);
			togo();
		} else {// 多个电话
			final String[] numbers = contactModel.numbers
					.toArray(new String[contactModel.numbers.size()]);
			selectVN(numbers, type);
		}
	}

	private void selectVN(final String[] numbers, final int type) {// 多个电话
		final DefinedActionSheet alertDialog = new DefinedActionSheet(
				mActivity, "请选择号码", numbers, R.style.FullDialog);
		alertDialog
				.setOnActionListener(new DefinedActionSheet.OnActionListener() {

					@Override
					public void onClick(int index) {
						String number = numbers[index];
						// Label example: Office with 13800001234 gives Office-1234; numbers
						// shorter than four characters are used whole.
						name = contactModel.displayName + "-"
								+ number.substring(Math.max(0, number.length() - 4));
						phone = number;
						alertDialog.dismiss();
						togo();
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
		// An empty label falls back to the number; an empty number stops with a toast instead.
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
		// The launcher creates the shortcut; tapping it starts DialActivity with the number and
		// label as extras under the dialaction action.
		getContext().sendBroadcast(shortcutintent);
	}
}
