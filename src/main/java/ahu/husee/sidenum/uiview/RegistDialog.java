/*
 * Dialog that binds or changes a trial number, with its behaviour chosen by key. onCreate builds
 * the UI and, for every key except ZHUCE, loads the user's packages in the background and keeps
 * the first one as selectedPackage. The confirm button then calls bindVN or changeVN, which send
 * the request through ActionUtil and handle the reply in a callback. A balance-insufficient reply
 * closes this dialog and opens payDialog, which can start the Webpay recharge page. isdestroy is
 * set by dismiss and stops late callbacks and toasts from touching the closed dialog.
 */
package ahu.husee.sidenum.uiview;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.activity.Webpay;
import ahu.husee.sidenum.model.ArrayModel;
import ahu.husee.sidenum.model.BaseModel;
import ahu.husee.sidenum.model.Package;
import ahu.husee.sidenum.model.TrialNumber;
import ahu.husee.sidenum.myview.DefinedAlertDialog;
import ahu.husee.sidenum.myview.ProgressDialog;
import ahu.husee.sidenum.net.ActionUtil;
import ahu.husee.sidenum.net.DataUtil;
import ahu.husee.sidenum.net.ErrorCode;
import ahu.husee.sidenum.other.Interface;
import ahu.husee.sidenum.store.SharedStore;
import ahu.husee.sidenum.util.Log;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

/** 绑定、更换小号对话框 */
public class RegistDialog extends Dialog {
	private TextView tc_title;
	private Button btn_sure;
	private int key = 0;
	private SharedStore mstore;
	private int day;
	
	protected boolean isdestroy = false;
	/**
	 * Values for key: they pick the title, the confirm action and whether packages are loaded.
	 */
	public static final int ZHUCE=0,ACTIVATEVN=1,BINDVN=2,CHANGEVN=3,SEETC=4;
	
	private Activity mActivity;
	private TrialNumber vn;	//小号信息
	private ProgressDialog loading;
	private Package selectedPackage;
	private DefinedAlertDialog payDialog;
	
	/**
	 * @param context Activity
	 * @param theme 对话框主题
	 * @param vn 小号信息
	 * @param key 对话框类型
	 */
	public RegistDialog(Activity context, int theme,TrialNumber vn,int key) {
		super(context, theme);
		this.mActivity = context;
		this.vn = vn;
		this.key = key;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_taocan_dialog);	//对话框
		mstore = new SharedStore(getContext());	//缓存数据
		// The day of the month picks which monthly-fee message loadTaocan shows.
		day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);	//获得系统日期（多少号）
		initLayout();
		if(key == ZHUCE){
			// ZHUCE hides the package area and never loads packages, so selectedPackage stays null
			// and bindVN binds with package id "0".
			findViewById(R.id.layout_dial).setVisibility(View.GONE);
		}else{
			loadTaocan();
		}
	}
	
	/**初始化UI**/
	private void initLayout(){
		loading = new ProgressDialog(mActivity, R.style.FullDialog);	//加载对话框
		payDialog = new DefinedAlertDialog(mActivity, "您的余额不足，请充值！", new String[]{"暂不充值","充值"}, R.style.FullDialog);	//余额不足
		payDialog.setAlterListener(new Interface.OnAlterListener() {
			@Override
			public void positive() {
				payDialog.dismiss();
			}
			@Override
			public void nagative() {
				String useridString = mstore.getString("sysdatauserid", "");
				String BalanceString = mstore.getString("Balance", "");
				String simNumString = mstore.getString("sysdataphone", "");
				// Webpay needs both the user id and the SIM number, so a missing value stops here
				// with a retry toast.
				if(useridString == null || simNumString == null || useridString.equals("") || simNumString.equals("")){
					Toast.makeText(mActivity, "初始化错误，请重试！",Toast.LENGTH_SHORT).show();;
					return;
				}
				Intent intent = new Intent(mActivity,Webpay.class);
				intent.putExtra("userid",useridString);
				intent.putExtra("balanceString", BalanceString);
				intent.putExtra("simno", simNumString);
				intent.putExtra("typeString", "3");
				// Request code 110 delivers the result to the hosting activity, not to this
				// dialog.
				mActivity.startActivityForResult(intent,110);	//打开充值页面
				mActivity.overridePendingTransition(R.anim.right_enter,R.anim.left_exit);
				payDialog.dismiss();	//关闭对话框
			}
		});
		btn_sure = (Button) findViewById(R.id.btn_sure);
		
		findViewById(R.id.btn_dismiss).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		tc_title = (TextView) findViewById(R.id.tc_title);
		TextView tv_vn = (TextView) findViewById(R.id.vn_dial);
		if(vn!=null){tv_vn.setText(vn.number+"");}
		// The default confirm action only dismisses; the switch below replaces it for ZHUCE,
		// BINDVN and CHANGEVN, so ACTIVATEVN and SEETC keep this one.
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		switch (key) {
		case ZHUCE:
			tc_title.setText("绑定小号");
			btn_sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i("btn_sure","bindVN");
					bindVN();
				}
			});
			break;
		case ACTIVATEVN:
			break;
		case BINDVN:
			tc_title.setText("绑定小号");
			btn_sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i("btn_sure","bindVN");
					bindVN();
				}
			});
			break;
		case CHANGEVN:
			tc_title.setText("更改小号");
			btn_sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i("btn_sure","changeVN");
					changeVN();
				}
			});
			break;
		case SEETC:
			
			break;
		default:
			break;
		}
	}

	/**获取用户可用套餐信息*/
	private void loadTaocan() {
		loading.show();
		new AsyncTask<Void, Void, ArrayModel>(){
			@Override
			protected ArrayModel doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance(mActivity);
				// Asks for page "0" with a size of "10", and only the first entry is used.
				return data.QueryAllPackageByPage(mstore.getString("sysdatatoken", ""),
						mstore.getString("sysdatauserid", ""), "0", "10");	//根据userId等信息获取基础套餐
			}
			
			@Override
			protected void onPostExecute(ArrayModel result) {
				// The dialog may have been dismissed while the request ran, so its views are only
				// updated if it is still open.
				if(!isdestroy){
					loading.dismiss();
					if(result == null){
						TextView tv_tc = (TextView) findViewById(R.id.tc_dial);
						tv_tc.setText(R.string.load_taocan_fail);
					}else{
						if(result.arraylist == null || result.arraylist.isEmpty()){
							TextView tv_tc = (TextView) findViewById(R.id.tc_dial);
							tv_tc.setText(R.string.load_taocan_fail);
							return;
						}
						else if(result.arraylist != null){
							// The first entry is taken as the base package whose ID bindVN and
							// changeVN send.
							selectedPackage = (Package) result.arraylist.get(0);	//套餐基础信息为第一个
							Log.i("","数据问题--->"+result.arraylist.size()+"\n"+result.arraylist.get(0).toString());
						}
						TextView tv_tc = (TextView) findViewById(R.id.tc_dial);	//标签改变
						// Days 16 to 31 show the 5-yuan fee text; for example, day 20 gives 5,
						// while day 10 gives 10.
						if(day > 15){
							tv_tc.setText("   尊敬的用户，现在启用新号码，会扣除您5元月租");
						}else{
							tv_tc.setText("   尊敬的用户，现在启用新号码，会扣除您10元月租");
						}
					}
				}
			};
		}.execute();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		dismiss();
	}
	
	/**根据基础套餐绑定小号*/
	private void bindVN() {
		ActionUtil actionUtill = new ActionUtil(mActivity);
		actionUtill.setOnPassBackListener(new Interface.OnPassBackListener() {
			@Override
			public void passBack(BaseModel result) {
				if(!isdestroy){
					loading.dismiss();	//关闭加载框
					if(result == null){
						Toast(mActivity.getResources().getString(R.string.bind_fail));
					}else if(result.errorCode!=null && result.errorCode.equals(ErrorCode.SUCCESS)){
						Toast("号码绑定成功！");
						dismiss();
						mActivity.finish();
					}else if(ErrorCode.BALANCE_INSUFFICIENT.equals(result.errorCode)){
						//余额不足
						dismiss();
						payDialog.show();
					}else{
						Toast("网络异常，请稍后重试！");
					}
				}
			}
		});
		// ZHUCE sends "0" in place of a package id, because packages were never loaded for it.
		if(key==ZHUCE){
			actionUtill.BindVN(vn.id, vn.number, "0");	//key为0时不带套餐id绑定
		}else{
			// Null means the package load failed, came back empty or has not finished yet.
			if(selectedPackage==null){
				Toast("获取套餐失败，请重新打开本页面");
				return;
			}
			Log.i("BindVN.pId",selectedPackage.ID);
			actionUtill.BindVN(vn.id, vn.number,selectedPackage.ID);	//带套餐id绑定
		}
		// The spinner is shown after the request is started; the passBack callback closes it.
		loading.show();	//显示加载框
	}
	
	/**根据基础套餐更换小号*/
	private void changeVN() {
		// The check comes before any request is made, so no spinner is shown when there is no
		// package.
		if(selectedPackage==null){
			Toast("获取套餐失败，请重新打开本页面");
			return;
		}
		
		ActionUtil actionUtill = new ActionUtil(mActivity);
		actionUtill.setOnPassBackListener(new Interface.OnPassBackListener() {
			@Override
			public void passBack(BaseModel result) {
				if(!isdestroy){
					loading.dismiss();
					if(result == null){
						Toast(mActivity.getResources().getString(R.string.nav_changevn_fail));
					}else if(result.errorCode!=null && result.errorCode.equals(ErrorCode.SUCCESS)){
						Toast("号码更换成功！");
						dismiss();
						mActivity.finish();
					}else if(ErrorCode.PAYCONFIRM.equals(result.errorCode)){
						//不做提示
					}else if(ErrorCode.BALANCE_INSUFFICIENT.equals(result.errorCode)){	//余额不足
						dismiss();
						payDialog.show();
					}else{
						Toast(mActivity.getResources().getString(R.string.nav_changevn_fail));
					}
				}
			}
		});
		actionUtill.ChangeVirtualNumber(vn.id, vn.number, selectedPackage.ID);
		loading.show();
	}
	
	//弹出提示
	protected void Toast(String toast){
		// Once dismiss has run, toasts are dropped, so success toasts are raised before dismiss is
		// called.
		if(!isdestroy){
			Toast.makeText(getContext(), toast, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void dismiss(){
		super.dismiss();
		// The flag is set after every dismissal path, including the back button, and it is never
		// reset.
		isdestroy = true;
	}
}
