/*
 * Shows the details of one call record that the launching intent passes under "callrecorddial":
 * its number in a list, the time, the duration, and an icon and label that depend on the call
 * type. Buttons let the user send an SMS with share text, install a home-screen shortcut that
 * opens DialActivity, or broadcast a delete request carrying the record and then close. If the
 * number has no contact, tapping the name view opens the contact inserter with request code 17.
 * onActivityResult then broadcasts a refresh, and addSuccess reads the new contact and broadcasts
 * its name and numbers.
 */
package ahu.husee.sidenum.activity;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.adapter.ContactPhoneAdapter;
import ahu.husee.sidenum.localdata.ContactsHelper;
import ahu.husee.sidenum.model.CallRecord;
import ahu.husee.sidenum.util.DateUtil;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * @ClassName: CallRecordDialActivity.java
 * @Description: 通话详情界面
 */
public class CallRecordDialActivity extends BaseSLActivity {
	TextView contact_name;
	/**
	 * Record being shown; it is set once in onCreate and read by every click handler, so all
	 * handlers assume it is non-null.
	 */
	private CallRecord mCallRecord;
	private ContactPhoneAdapter pAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_callrecord_detail);
		// Must run before initLayout, which finishes the activity when this extra is absent.
		mCallRecord = (CallRecord) getIntent().getSerializableExtra("callrecorddial");
		initLayout();
	}

	private void initLayout() {
		// Without a record there is nothing to show, so returning early skips all view setup and
		// listener wiring.
		if(mCallRecord==null){
			finish();
			return;
		}
		setTitles("通话详情");
		contact_name=(TextView)findViewById(R.id.tv_contact_name);
		ListView phoneListView = (ListView) findViewById(R.id.lv_contact_phone);
		pAdapter = new ContactPhoneAdapter(this);
		// The adapter holds a single entry, the record's number.
		pAdapter.add(mCallRecord.number);
		phoneListView.setAdapter(pAdapter);
		pAdapter.notifyDataSetChanged();
		findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A null or empty number has no SMS address, so a toast is shown instead.
				if(mCallRecord.number!=null&&!mCallRecord.number.equals("")){
				String sharecode = mstore.getString("shareCode", "");
				Log.i("sharecode", (sharecode == null) + "");
				StringBuilder shareText = new StringBuilder(getResources()
					.getString(R.string.nav_share_content));
				// When a share code is stored, the referral sentence with that code is appended
				// after the standard share text; otherwise only the standard text is sent.
				if (sharecode != null && !sharecode.equals("")) {
					shareText.append(" 注册时填写推荐码：" + sharecode
							+ "，还可获得额外话费奖励！");
				}
			Intent mIntent = new Intent(Intent.ACTION_VIEW);
			mIntent.putExtra("address",mCallRecord.number);
			mIntent.putExtra("sms_body", shareText.toString());
			// This MIME type, together with the address and sms_body extras, opens the messaging
			// composer prefilled.
			mIntent.setType("vnd.android-dir/mms-sms");
			startActivity(mIntent);
				}else{
				Toast("亲！该联系人没有联系方式！");
				}
			}
		});
		findViewById(R.id.btn_shortcut).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createShortCut();
			}
		});
		TextView tv_record_time=(TextView)findViewById(R.id.tv_record_time);
		tv_record_time.setText(DateUtil.getFormattedDailTime(mCallRecord.time));
		TextView tv_record_duration=(TextView)findViewById(R.id.tv_record_duration);
		tv_record_duration.setText(DateUtil.getDurationTime(mCallRecord.duration));
		findViewById(R.id.record_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				// Receivers of this action get the record itself and perform the deletion; this
				// activity only closes afterwards.
				intent.setAction("android.broadcast.deletecontact");
				intent.putExtra("callrecorddial", mCallRecord);
				sendBroadcast(intent);
				finish();
			}
		});
		ImageView iv_state=(ImageView)findViewById(R.id.iv_state);
		TextView tv_state=(TextView)findViewById(R.id.tv_state);
		// Types 1, 2 and 3 are incoming, outgoing and missed, as the case comments say; type 3 and
		// any other value hide the duration, and other values keep the layout's state text.
		switch (mCallRecord.type) {
		case 1:// 来电
			iv_state.setBackgroundResource(R.drawable.ic_call_in);
			tv_state.setText("已接电话");
			break;
		case 2:// 去电
			iv_state.setBackgroundResource(R.drawable.ic_call_out);
			tv_state.setText("已拨电话");
			break;
		case 3:// 未接
			iv_state.setBackgroundResource(R.drawable.ic_call_miss);
			tv_state.setText("未接电话");
			tv_record_duration.setVisibility(View.GONE);
			break;
		default:
			iv_state.setBackgroundResource(R.drawable.ic_call_miss);
			tv_record_duration.setVisibility(View.GONE);
			break;
		}
		// A known number shows the stored name; an unknown one turns the name view into an
		// add-contact link.
		if(ContactsHelper.haveContact(mCallRecord.number)){
			contact_name.setText(mCallRecord.name);
		}else{
			contact_name.setText("添加到联系人");
			contact_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(Intent.ACTION_INSERT); 
					intent.setType("vnd.android.cursor.dir/person"); 
					intent.setType("vnd.android.cursor.dir/contact"); 
					// Each setType replaces the previous one, so raw_contact is the type actually
					// sent.
					intent.setType("vnd.android.cursor.dir/raw_contact");
					intent.putExtra(ContactsContract.Intents.Insert.PHONE, mCallRecord.number); 
					// Request code 17 is matched in onActivityResult.
					startActivityForResult(intent, 17); 
				}
			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a completed insertion from the add-contact request goes on; a cancellation leaves
		// the view unchanged.
		if (requestCode == 17
				&& resultCode == RESULT_OK) {
			sendBroadcast(new Intent("android.broadcast.contact"));// 更新联系人
			addSuccess(data);
		}
	}
	
	/**
	 * 添加联系人成功后，显示对应新建联系人
	 */
	private void addSuccess(Intent data) {

		int nameFieldColumnIndex;

		String PhoneNumber;
		String contactId;
		String contact;
		String[] mPnum;

		// One broadcast collects the new contact's name and numbers; it is sent once after all
		// rows are read, even if the query returns no rows.
		Intent intent = new Intent("insertcontact");// 插入联系人动作
		// The returned URI points to the inserted contact; without one, nothing is broadcast.
		Uri uri = data.getData();
		if (uri != null) {
			ContentResolver cr = this.getContentResolver();
			Cursor cursor = cr.query(uri, null, null, null, null);// 查询新建的联系人
			while (cursor.moveToNext()) {
				nameFieldColumnIndex = cursor
						.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
				contact = cursor.getString(nameFieldColumnIndex);// 获得联系人姓名
				contact_name.setText(contact);
				// An empty handler replaces the add-contact listener, so tapping the now-known
				// name does nothing.
				contact_name.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
					}
				});
				Log.i("name", contact);
				intent.putExtra("calledname", contact);// 添加姓名
				contactId = cursor.getString(cursor
						.getColumnIndex(ContactsContract.Contacts._ID));
				// Phone rows are looked up by the contact ID read from the current contact row.
				Cursor phone = cr.query(
						ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						null,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "="
								+ contactId, null, null);
				mPnum = new String[phone.getColumnCount()];
				int i = 0;
				while (phone.moveToNext()) {
					PhoneNumber = phone
							.getString(phone
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));// 获取联系人电话
					mPnum[i++] = PhoneNumber;
				}
				phone.close();
				// Each contact row overwrites the earlier name and number extras, so the last row
				// wins.
				intent.putExtra("callednumber", mPnum);// 添加电话号码
			}
			cursor.close();
			getApplicationContext().sendBroadcast(intent);// 发送广播

		} else {
			return;
		}

	}
	private void createShortCut() {
		// A null or empty number cannot be dialed from a shortcut, so a toast is shown instead.
		if(mCallRecord.number!=null&&!mCallRecord.number.equals("")){
		Intent shortcutintent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		// duplicate=false asks the launcher not to add a second shortcut with the same name.
		shortcutintent.putExtra("duplicate", false);
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, mCallRecord.name);
		// 快捷方式的图标
		Parcelable iconRes = Intent.ShortcutIconResource.fromContext(
				getApplicationContext(), R.drawable.ic_header_me);
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				iconRes);

		Intent intent1 = new Intent(getApplicationContext(),
				DialActivity.class);

		intent1.putExtra("extraphone", mCallRecord.number); 
		intent1.putExtra("extraname", mCallRecord.name);
		// The shortcut's target is DialActivity, with the number and name as extras and the custom
		// action dialaction.
		intent1.setAction("dialaction");
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent1);
		sendBroadcast(shortcutintent);
		}else {
			Toast("亲，该联系人没有联系方式！");
		}
	}
}
