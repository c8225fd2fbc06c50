/*
 * Shows one contact passed in the intent, lists its phone numbers read through ContactsHelper, and
 * offers three actions. The share button opens the system messaging screen addressed to the first
 * number, with a share text. The shortcut button asks the launcher to add a home-screen icon that
 * opens DialActivity for a chosen number. The title bar's right icon opens the system contact
 * editor for the contact's id. contactModel is set once in onCreate, and its numbers list,
 * replaced in initLayout, feeds the share and shortcut actions.
 */
package ahu.husee.sidenum.activity;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.adapter.ContactPhoneAdapter;
import ahu.husee.sidenum.localdata.ContactsHelper;
import ahu.husee.sidenum.model.ContactModel;
import ahu.husee.sidenum.myview.DefinedActionSheet;

import android.content.ContentUris;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

public class ContactDetailActivity extends BaseSLActivity {
	private ContactModel contactModel;// 说有联系人资料
	private ContactPhoneAdapter pAdapter;
	private ContactsHelper cHelper;// 获取联系人信息的类

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_detail);
		// The contact must be supplied as a Serializable extra under "contact"; initLayout reads
		// its fields directly.
		contactModel = (ContactModel) getIntent().getSerializableExtra(
				"contact");
		cHelper = ContactsHelper.getInstance(this);
		initLayout();
	}

	private void initLayout() {
		setTitles(R.string.nav_contact_detail);

		TextView contact_name = (TextView) findViewById(R.id.tv_contact_name);
		contact_name.setText(contactModel.displayName);
		ListView phoneListView = (ListView) findViewById(R.id.lv_contact_phone);
		// 号码list设置
		pAdapter = new ContactPhoneAdapter(this);
		//get all number
		contactModel.numbers = cHelper.getAllNumber(contactModel.contactId + "");
		// Numbers are reloaded by contactId, replacing whatever the extra carried; a null result
		// leaves the list empty.
		if (contactModel.numbers != null) {
			for (String phone : contactModel.numbers) {
				Log.i("numbers", phone);
				pAdapter.add(phone);
			}
		}
		phoneListView.setAdapter(pAdapter);
		pAdapter.notifyDataSetChanged();
		findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// With no numbers the click does nothing.
				if (contactModel.numbers != null && !contactModel.numbers.isEmpty()) {
					// 发到第一个号码上
					// 依赖的分享码
					String sharecode = mstore.getString("shareCode", "");
					Log.i("sharecode", (sharecode == null) + "");
					StringBuilder shareText = new StringBuilder(getResources()
							.getString(R.string.nav_share_content));
					// The referral sentence is appended only when a share code is stored.
					if (sharecode != null && !sharecode.equals("")) {
						shareText.append(" 注册时填写推荐码：" + sharecode
								+ "，还可获得额外话费奖励！");
					}
					// 跳转到系统提供的发短信的界面。传入号码 和信息
					Intent mIntent = new Intent(Intent.ACTION_VIEW);
					mIntent.putExtra("address",contactModel.numbers.get(0));
					mIntent.putExtra("sms_body", shareText.toString());
					// This MIME type targets the messaging app's compose screen, which reads the
					// "address" and "sms_body" extras.
					mIntent.setType("vnd.android-dir/mms-sms");
					startActivity(mIntent);

					return;

				} else {
					return;
				}

			}
		});
		findViewById(R.id.btn_shortcut).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						numberDetail();
					}
				});

	}

	/**
	 * 在标题栏右侧添加一个编辑图标，点击可以调用系统编辑方式编辑联系人
	 */
	@Override
	public void setRightDrawable(TextView tv_right) {
		tv_right.setBackgroundResource(R.drawable.ic_set_contact);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(Intent.ACTION_EDIT);
				// The edit URI is the contacts content URI with contactId appended; for example,
				// id 42 gives the contacts URI ending in /42.
				i.setData(ContentUris.withAppendedId(
						ContactsContract.Contacts.CONTENT_URI,
						contactModel.contactId));
				startActivity(i);
			}
		});
		tv_right.setHeight(25);
		tv_right.setWidth(25);
	}

	/**
	 * 生成快捷方式
	 */
	private void numberDetail() {
		if (contactModel.numbers == null || contactModel.numbers.size() == 0) {
			Toast("亲，该联系人没有联系方式！");
			return;
		}
		// A single number skips the picker and uses the plain display name as the label.
		if (contactModel.numbers.size() == 1) {
			String number = contactModel.numbers.get(0);
			createShortCut(number, contactModel.displayName);
			return;
		}
		// Two or more numbers go to a picker, so the user chooses which one the shortcut dials.
		final String numbers[] = contactModel.numbers.toArray(new String[contactModel.numbers.size()]);
		// 构建对话框
		selectVN(numbers);

	}

	private void selectVN(final String[] numbers) {
		final DefinedActionSheet alertDialog = new DefinedActionSheet(
				ContactDetailActivity.this, "请选择号码", numbers,
				R.style.FullDialog);
		alertDialog.setOnActionListener(new DefinedActionSheet.OnActionListener() {

			@Override
			public void onClick(int index) {
				// Example: name "Ann" and number "13800001234" give the label "Ann-1234"; a number
				// of four or fewer characters is used whole.
				String number = numbers[index];
				// 名称后附加号码的后四位
				createShortCut(number, new StringBuilder(
						String.valueOf(contactModel.displayName)).append("-")
						.append(number.length() > 4 ? number.substring(number.length() - 4) : number)
						.toString());
				alertDialog.dismiss();
			}

		});

		alertDialog.show();
	}

	/**
	 * 生成快捷方式
	 * 
	 * @param number
	 * @param displayname
	 */
	private void createShortCut(final String number, final String displayname) {
		// Sent as a broadcast to the launcher, so the shortcut is added only if the launcher
		// handles this action.
		Intent shortcutintent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		// 是否可以有多个快捷方式的副本，参数如果是true就可以生成多个快捷方式，否则就不会重复添加
		shortcutintent.putExtra("duplicate", false);
		// 设置显示名称
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, displayname);
		// 设置快捷方式图标
		Parcelable icon = Intent.ShortcutIconResource.fromContext(
				getApplicationContext(), R.drawable.ic_header_me);
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		// 点击快捷方式的操作
		Intent intent = new Intent(getApplicationContext(), DialActivity.class);
		// Tapping the shortcut starts DialActivity with the number under "extraphone" and the
		// plain display name under "extraname", even when the label carries the digit suffix.
		intent.putExtra("extraphone", number);
		intent.putExtra("extraname", contactModel.displayName);
		intent.setAction("dialaction");
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		// 发送广播。
		sendBroadcast(shortcutintent);
	}
}
