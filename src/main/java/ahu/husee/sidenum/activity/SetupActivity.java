/*
 * Settings screen that wires its rows to sub-screens, a sound switch, record clearing, sharing and
 * logout, and marks when a newer app version exists. onCreate creates the store, database helper
 * and network helper before initLayout, because the dialog and click listeners set up there use
 * them. showNewVersion then asks for version data. The reply comes back through a listener
 * callback that updates the new-version text and dot. Logout blanks the stored account strings,
 * announces it by broadcast and leaves the screen.
 */
package ahu.husee.sidenum.activity;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.localdata.DBHelper;
import ahu.husee.sidenum.model.BaseModel;
import ahu.husee.sidenum.model.DownLoadModel;
import ahu.husee.sidenum.myview.DefinedAlertDialog;
import ahu.husee.sidenum.myview.SwitchButton;
import ahu.husee.sidenum.net.ActionUtil;
import ahu.husee.sidenum.other.Interface;
import ahu.husee.sidenum.store.SharedStore;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public class SetupActivity extends BaseSLActivity {

	private SharedStore mStore;
	/**
	 * Confirmation dialogs: alertDialog runs exitAccout when confirmed, and clearDialog deletes
	 * the local records when confirmed.
	 */
	private DefinedAlertDialog alertDialog,clearDialog;
	/**
	 * Label for the new-version notice; it is changed only when the version check reports a newer
	 * release.
	 */
	private TextView tv_newversion;
	private ActionUtil actionUtil;
	private DBHelper dbHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup);
		mStore = new SharedStore(this);
		dbHelper = DBHelper.getInstance(this);
		actionUtil = new ActionUtil(this);
		// Must run after the assignments above, since the share listener reads mStore and the
		// clear-record listener reads dbHelper.
		initLayout();
		showNewVersion();
	}

	private void showNewVersion() {
		// Requests the latest version info. The reply reaches passBack as a BaseModel, or as null,
		// which shows a network error toast.
		actionUtil.getNewVersion(false);
		actionUtil.setOnPassBackListener(new Interface.OnPassBackListener() {
			
			@Override
			public void passBack(BaseModel obj) {
				// Nothing is updated while isdestroy is set.
				if(!isdestroy){
					PackageInfo info = null;
					DownLoadModel downLoadModel = null;
					int oldVersionCode = -1;
					if(obj == null){
						Toast("网络连接异常!");
					}else{
						try {
							// If the package lookup throws, the cast below is skipped,
							// downLoadModel stays null and the views are left as they were.
							info = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
							oldVersionCode = info.versionCode;
							downLoadModel = (DownLoadModel) obj;
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
						if(downLoadModel != null){
							System.out.println(oldVersionCode+"　　"+downLoadModel.LastVersion);
							// The notice shows only when the installed code is valid and below
							// LastVersion. For example, installed 5 with LastVersion 7 shows the
							// text and dot, while installed 7 with LastVersion 7 changes nothing.
							// Both LeastVersion branches give the same display.
							if(oldVersionCode >= 0 && oldVersionCode < downLoadModel.LastVersion){
								if(oldVersionCode >= downLoadModel.LeastVersion){
									tv_newversion.setVisibility(View.VISIBLE);
									tv_newversion.setText("有新版本");
									findViewById(R.id.update_point).setVisibility(View.VISIBLE);
								}else if(oldVersionCode < downLoadModel.LeastVersion){
									tv_newversion.setVisibility(View.VISIBLE);
									tv_newversion.setText("有新版本");
									findViewById(R.id.update_point).setVisibility(View.VISIBLE);
								}else{
									tv_newversion.setVisibility(View.GONE);
									findViewById(R.id.update_point).setVisibility(View.GONE);
								}
							}
						}
					}
				}
			}
		});
	}

	private void initLayout() {
		setHeaderView(findViewById(R.id.header));
		setTitle(R.string.nav_set);
		setTitles(R.string.nav_set);
		
		tv_newversion = (TextView) findViewById(R.id.tv_newversion);
		
		sb_soundButton = (SwitchButton) findViewById(R.id.sb_sound);
		// The switch starts from the stored "syssetbhpvalue" flag, which is false when absent.
		// Each change is written and committed at once.
		if(mstore.getBoolean("syssetbhpvalue",false)){
			sb_soundButton.setChecked(true);
		}else{
			sb_soundButton.setChecked(false);
		}
		sb_soundButton.setOnChangedListener(new SwitchButton.OnChangedListener() {

			@Override
			public void OnChanged(SwitchButton wiperSwitch, boolean checkState) {
				mstore.putBoolean("syssetbhpvalue", checkState);
				mstore.commit();
			}
		});
		
		alertDialog = new DefinedAlertDialog(this, getResources().getString(R.string.nav_set_exit_vn_msg), null, R.style.FullDialog);
		clearDialog = new DefinedAlertDialog(this, "清除记录之后将无法恢复，确定清除？", null, R.style.FullDialog);
		clearDialog.setAlterListener(new Interface.OnAlterListener() {
			
			@Override
			public void positive() {
				// Records are deleted before the helper is closed; a null helper only reports
				// failure.
				if(dbHelper != null){
					dbHelper.deleteRecord();
					dbHelper.close();
					Toast("清除记录成功！");
				}else{
					Toast("清除记录失败！");
				}
			}
			
			@Override
			public void nagative() {
				
			}
		});
		alertDialog.setAlterListener(new Interface.OnAlterListener() {
			
			@Override
			public void positive() {
				exitAccout();
			}
			
			@Override
			public void nagative() {
			}
		});
		findViewById(R.id.tv_safe).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each row opens its screen with a right-enter/left-exit slide, which
				// onBackPressed plays in reverse.
				Intent intent = new Intent(SetupActivity.this,SafeAndPrivacyActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_enter,
						R.anim.left_exit);
			}
		});
		findViewById(R.id.rl_share).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i("sharecode", "1");
				// A missing share code defaults to empty, and the referral sentence is appended
				// only for a non-empty code.
				String shareCode = mStore.getString("shareCode","");
				Log.i("sharecode", (shareCode==null)+"");
				StringBuilder shareText = new StringBuilder();
				shareText.append(getResources().getString(R.string.nav_share_content));
				if (shareCode != null && !shareCode.equals("")) {
					shareText.append(" 注册时填写推荐码：" + shareCode
							+ "，还可获得额外话费奖励！");
				}
				Log.i("sharecode", shareText.toString());
				Intent shareIntent = new Intent();  
				shareIntent.setAction(Intent.ACTION_SEND);  
				shareIntent.putExtra(Intent.EXTRA_TEXT, shareText.toString());
				shareIntent.setType("text/plain");   
				// Sends the text as plain text through the system chooser, titled with the app
				// name.
				startActivity(Intent.createChooser(shareIntent,getResources().getText(R.string.app_name)));
			}
		});
		findViewById(R.id.rl_about).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SetupActivity.this,AboutVNActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.right_enter,
							R.anim.left_exit);
				}
			});
		findViewById(R.id.rl_feedback).setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SetupActivity.this,FeedBackActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_enter,
						R.anim.left_exit);
			}
		});
		findViewById(R.id.rl_faq).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SetupActivity.this,FAQActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_enter,
						R.anim.left_exit);
			}
		});
		findViewById(R.id.rl_clearrecord).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clearDialog.show();
			}
		});
	}
	/**
	 * Switch bound to the stored sound setting in initLayout.
	 */
	private SwitchButton sb_soundButton;

	private void exitAccout(){
		// Each account key is blanked and committed before the broadcast is built, so the writes
		// are done when the broadcast carrying the zhuxiao flag goes out.
		mstore.putString("sysdatauserid", "");
		mstore.putString("sysdatavn", "");
		mstore.putString("password", "");
		mstore.putString("sysdatatoken", "");
		mstore.putString("Btrial", "");
		mstore.putString("sysdatavnid", "");
		mstore.putString("sysdatavntype", "");
		mstore.commit();
		Intent broadcast = new Intent("android.broadcast.personcenter");
		broadcast.putExtra("zhuxiao",true );
		sendBroadcast(broadcast);
		// Leaves through onBackPressed, so logout gets the same finish and back animation as a
		// normal exit.
		onBackPressed();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// finish follows the superclass handling. The left-enter/right-exit slide then mirrors the
		// animation used to open the sub-screens.
		finish();
		overridePendingTransition(R.anim.left_enter,
				R.anim.right_exit);
	}
	
	@Override
	public void onDestroy() {
		// Only delegates to the superclass.
		super.onDestroy();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only delegates; this screen handles no activity results itself.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
