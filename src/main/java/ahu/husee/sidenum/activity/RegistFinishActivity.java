/*
 * Collects a name, an ID card number and cropped front and back photos of the ID card, then sends
 * them to finish registration. Tapping either photo slot records the slot in btn_type and opens a
 * chooser. The gallery or camera result goes to the system crop screen, whose returned bitmap is
 * shown in that slot and kept as a string in pic1 or pic2. The confirm button checks the name, the
 * ID pattern and that both pictures exist, then shows the progress dialog and calls newsubmitData.
 * Its listener dismisses the dialog and, on success, broadcasts the login state and closes the
 * screen; phone, vf and password come from the starting intent.
 */
package ahu.husee.sidenum.activity;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.model.BaseModel;
import ahu.husee.sidenum.model.User;
import ahu.husee.sidenum.myview.RegistProgressDialog;
import ahu.husee.sidenum.net.ActionUtil;
import ahu.husee.sidenum.net.ErrorCode;
import ahu.husee.sidenum.other.Interface;
import ahu.husee.sidenum.store.SharedStore;
import ahu.husee.sidenum.util.BitmapUtils;
import ahu.husee.sidenum.util.ImageUtil;
import ahu.husee.sidenum.util.SDCardUtils;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class RegistFinishActivity extends BaseSLActivity {
	private ImageView imageView_f, imageView_t;
	/**
	 * The order matters: the chooser passes the tapped index as which, so index 0 opens the
	 * gallery and index 1 the camera.
	 */
	private String[] items = new String[] { "选择本地图片", "拍照" };
	/* 头像名称 */
	private static final String IMAGE_FILE_NAME = "/faceImage.jpg";
	/* 请求码 */
	private static final int IMAGE_REQUEST_CODE = 0;
	/**
	 * onActivityResult uses this code to rebuild the camera's output file path before cropping.
	 */
	private static final int CAMERA_REQUEST_CODE = 1;
	/**
	 * Request code of the crop screen, whose result carries the cropped bitmap that getImageToView
	 * stores.
	 */
	private static final int RESULT_REQUEST_CODE = 2;

	private EditText et_identity_card, et_name;
	/**
	 * pic1 and pic2 stay null until a crop for their slot returns, and the confirm button relies
	 * on that to require both photos. channelName is first read from manifest meta-data in
	 * initView.
	 */
	private String phone, vf, password, pic1, pic2, shareCode, channelName;

	private ImageView imageShow_f, imageShow_t;
	private TextView text_f, text_t;
	private static final String tag = "MainActivity";
	/**
	 * Says which slot the next cropped image belongs to: 1 is the front and 2 the back. Any other
	 * value, such as the initial 0, makes getImageToView ignore the image.
	 */
	private int btn_type;
	private SharedStore mstore;
	protected RegistProgressDialog registprogress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getActionBar();
		actionBar.hide();
		setContentView(R.layout.activity_regist_finish);
		setTitles(R.string.nav_finish_regist);
		initView();
		// Shown by the confirm button just before submitting, and dismissed inside the result
		// listener whether registration succeeds or fails.
		registprogress = new RegistProgressDialog(RegistFinishActivity.this,
				R.style.FullDialog);
		mstore = new SharedStore(RegistFinishActivity.this);
		Intent intent = getIntent();
		phone = intent.getStringExtra("phone");
		vf = intent.getStringExtra("vf");
		password = intent.getStringExtra("password");
		
		findViewById(R.id.image_front).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showDialog();
						// The slot is recorded here, after the dialog is shown, but the image is
						// only handled when the crop result returns, so the value is already set
						// by then.
						btn_type = 1;
					}
				});
		findViewById(R.id.image_turn_over).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showDialog();
						btn_type = 2;
					}
				});
		findViewById(R.id.btn_sure).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String name = et_name.getText().toString();
						if (TextUtils.isEmpty(name)) {
							Toast("请输入姓名。");
						} else {
							String identity_card = et_identity_card.getText()
									.toString();
							boolean checkIDCard = checkIDCard(identity_card);
							if (!checkIDCard) {
								Toast("请输入正确身份证号。");
							} else {
								// Falls back to a fixed channel when the manifest meta-data gave
								// none, so a later request never gets a null or empty channel.
								if (channelName == null
										|| channelName.equals("")) {
									channelName = "husee";
								}
								// Both pictures must have come back from the crop step; otherwise
								// nothing is sent and the progress dialog is not shown.
								if (pic1 != null && pic2 != null) {
									Log.e("", "图片信息---》" + pic1.length()
											+ "\n--->" + pic2.length());
									registprogress.show();
									newsubmitData(name, identity_card);
								} else {
									Toast("请上传图片。");
								}

							}
						}
					}
				});
	}

	/**
	 * 提交姓名、身份证号及身份证照片完成注册
	 * 
	 * @param name
	 * @param identity_card
	 */
	private void newsubmitData(String name, String identity_card) {
		ActionUtil mActionUtil = new ActionUtil(
				RegistFinishActivity.this);
		// Sends both picture strings, the name, the ID number and the phone from the intent. The
		// reply arrives through the listener set next, which casts the model to User.
		mActionUtil.AddUserBaseInfo(pic1, pic2, name, identity_card, phone);
		mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener() {

			@Override
			public void passBack(BaseModel model) {
				User user = (User) model;
				registprogress.dismiss();
				if (user == null) {
					Toast("注册失败。");
				} else {
							// Success needs a non-null errorCode equal to ErrorCode.SUCCESS. The
							// broadcast with action RegistFinishActivity and LoginStates "1" lets
							// listening screens update; this path stores nothing in SharedStore.
							if (user.errorCode != null
									&& user.errorCode.equals(ErrorCode.SUCCESS)) {
							
								Intent intentBroadcast = new Intent();
								intentBroadcast.setAction("RegistFinishActivity");
								intentBroadcast.putExtra("LoginStates", "1");
								sendBroadcast(intentBroadcast);

								Log.e("MainActivity", "返回码是多少--->"
										+ user.errorCode);

								Toast("注册成功。");
								finish();
							} else {
								// Any failure code shows the server's errorInfo, or a generic
								// failure message when errorInfo is null.
								Toast(user.errorInfo != null ? user.errorInfo : "注册失败。");
							}
				}
			}
		});
	}

	/**
	 * Unlike newsubmitData, this sends phone, password, code, share code and channel. It also maps
	 * the known error codes to messages. Any other code shows the server's message.
	 */
	private void submitData(String name, String identity_card) {
		ActionUtil mActionUtil = new ActionUtil(
				RegistFinishActivity.this);
		mActionUtil.RegistByVerifyCodeNew(phone, password, phone, vf,
				shareCode, channelName, pic1, pic2, name, identity_card);
		mActionUtil.setOnPassBackListener(new Interface.OnPassBackListener() {

			@Override
			public void passBack(BaseModel model) {
				User user = (User) model;
				registprogress.dismiss();
				if (user == null) {
					Toast("注册失败。");
				} else {
					if (user.errorCode != null
							&& user.errorCode.equals(ErrorCode.SUCCESS)) {
						// This path saves the session through storeUser before it broadcasts, so a
						// screen reacting to the broadcast can already read the stored token.
						storeUser(user); 
						Intent intentBroadcast = new Intent();
						intentBroadcast.setAction("RegistFinishActivity");
						intentBroadcast.putExtra("LoginStates", "1");
						sendBroadcast(intentBroadcast);

						Log.e("MainActivity", "返回码是多少--->"
								+ user.errorCode);

						Toast("注册成功。");
						finish();
					} else if (user.errorCode != null
							&& user.errorCode.equals("0x2044")) {
						Toast("注册失败，验证码过期。");
						Log.e("MainActivity", "返回码是多少--->"
								+ user.errorCode);
					} else if (user.errorCode != null
							&& user.errorCode.equals("0x203c")) {
						Toast("用户已存在。");
					} else if (user.errorCode != null
							&& user.errorCode.equals("0x2043")) {
						Toast("验证码为空。");
					} else {
						Toast(user.errorInfo != null ? user.errorInfo : "注册失败。");
					}
				}
			}
		});
	}

	private void initView() {
		try { 
			ApplicationInfo appInfo = this.getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
			// Reads the HUSEE_CHANNEL manifest meta-data. If the package lookup fails, the
			// exception is printed and channelName stays null until the confirm button fills in
			// the default.
			channelName = appInfo.metaData.getString("HUSEE_CHANNEL");
			System.out.println("HUSEE_CHANNEL:" + channelName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		et_name = (EditText) findViewById(R.id.et_name);
		et_identity_card = (EditText) findViewById(R.id.et_identity_card);
		imageView_f = (ImageView) findViewById(R.id.image_front);
		imageView_t = (ImageView) findViewById(R.id.image_turn_over);
		text_f = (TextView) findViewById(R.id.image_text_f);
		text_t = (TextView) findViewById(R.id.image_text_t);
		imageShow_f = (ImageView) findViewById(R.id.image_show_f);
		imageShow_t = (ImageView) findViewById(R.id.image_show_t);
	}

	private boolean checkIDCard(String IDCard) {
		// matches() must cover the whole string: 15 digits, or 17 digits and one last character
		// from the class. For example, "11010519491231002X" (17 digits then X) passes, and a
		// 16-digit number fails.
		String regex = "\\d{15}|\\d{17}[X|x|\\d]";
		return IDCard.matches(regex);
	}
	
	/**
	 * Writes the session fields under fixed keys, keeps the password given at registration, and
	 * resets the vnnortify and firsttrial flags. None of it is saved until the commit at the end.
	 */
	private void storeUser(User user) {
			 
			mstore.putString("sysdatatoken", user.token);
			mstore.putString("sysdatauserid", user.UserId);

			System.out.println(user.UserId);

			mstore.putString("sysdatavn", user.virtualnumber);
			mstore.putString("sysdatavntype",
					user.virtualnumber_type);
			mstore.putString("sysdataphone", user.Mobilephone);
			mstore.putString("password", password);
			mstore.putString("Btrial", user.Btrial);
			mstore.putBoolean("vnnortify", false);
			mstore.putBoolean("firsttrial", false);
			mstore.putString("encodeType", "1");
			mstore.commit();
		 
	}

	private void showDialog() {
		new AlertDialog.Builder(this).setTitle("上传照片")
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent;
						switch (which) {
						case 0:
							intent = new Intent();
							/* 开启Pictures画面Type设定为image */
							intent.setType("image/*");
							/* 使用Intent.ACTION_GET_CONTENT这个Action */
							intent.setAction(Intent.ACTION_GET_CONTENT);
							/* 取得相片后返回本画面 */
							startActivityForResult(intent, IMAGE_REQUEST_CODE);
							break;
						case 1:

							intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);

							// Without external storage the camera gets no output file, and
							// onActivityResult then shows a toast instead of cropping.
							if (SDCardUtils.hasSdcard()) {
								intent.putExtra(
										MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(new File(Environment
												.getExternalStorageDirectory(),
												IMAGE_FILE_NAME)));
							}
							startActivityForResult(intent, CAMERA_REQUEST_CODE);
							break;
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * 结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled results are ignored, so backing out of the gallery, camera or crop screen
		// leaves the slot as it was. super is called in every case.
		if (resultCode != RESULT_CANCELED)
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				// The gallery returns the chosen image's URI in data, which goes straight to the
				// crop screen.
				startPhotoZoom(data.getData());
				break;
			case CAMERA_REQUEST_CODE:
				if (SDCardUtils.hasSdcard()) {
					// Rebuilds the path the camera was told to write to: the storage root joined
					// with IMAGE_FILE_NAME, which begins with a slash, so plain string
					// concatenation gives a valid path.
					File tempFile = new File(
							Environment.getExternalStorageDirectory()
									+ IMAGE_FILE_NAME);
					Log.i("", "相机问题" + tempFile);
					startPhotoZoom(Uri.fromFile(tempFile));
				} else {
					Toast.makeText(RegistFinishActivity.this,
							"未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
				}
				break;
			case RESULT_REQUEST_CODE:
				if (data != null) {
					getImageToView(data);
				}
				break;
			}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		System.out.println(uri.toString());
		// Asks the system crop activity to crop at a 2:3 ratio with a 320 by 360 output. Its
		// result comes back under RESULT_REQUEST_CODE.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 2);
		intent.putExtra("aspectY", 3);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 360);
		// return-data makes the crop screen put the bitmap in the result extras under "data",
		// which getImageToView reads instead of a file.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param data
	 */
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		// With no extras there is no bitmap, so the slot and its picture string stay unchanged.
		if (extras != null) { 

			Bitmap photo = extras.getParcelable("data");
			Drawable convertBitToDra = BitmapUtils.convertBitToDra(photo);
			if (btn_type == 1) {
				// Clears the placeholder background, shows the cropped image in the tapped frame
				// and hides the hint text. The string form in pic1 is what gets uploaded.
				imageShow_f.setBackground(null);
				imageView_f.setBackground(convertBitToDra);
				pic1 = ImageUtil.bitmaptoString(photo, 0);
				text_f.setVisibility(View.GONE);

				Log.i(tag, "pic1:--->" + pic1.length());
			} else if (btn_type == 2) {
				imageShow_t.setBackground(null);
				imageView_t.setBackground(convertBitToDra);
				pic2 = ImageUtil.bitmaptoString(photo, 0);
				text_t.setVisibility(View.GONE);
				Log.i(tag, "pic2:--->" + pic2.length());
			}

		}
	}
}
