/*
 * Shows a confirmation dialog for binding or changing a trial virtual number. It then sends that
 * request with the first package the server returns. onCreate builds the buttons and, unless the
 * mode key is ZHUCE, loads packages in the background into selectedPackage. The confirm button
 * routes to bindVN or changeVN according to the key. Their callbacks either close the dialog and
 * finish the host activity, or open a recharge dialog that launches Webpay when the balance is
 * insufficient. The isdestroy flag, set by dismiss, keeps late network callbacks and toasts from
 * touching a closed dialog.
 */
package ahu.husee.sidenum.uiview;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.activity.Webpay;
import ahu.husee.sidenum.model.ArrayModel;
import ahu.husee.sidenum.model.BaseModel;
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

/**
 * Pass one of the mode constants below as key. It picks the title, the confirm action and whether
 * packages are loaded.
 */
public class TaocanDialog extends Dialog {

    public static final int ZHUCE=0;
    public static final int ACTIVATEVN=1;
    public static final int BINDVN=2;
    public static final int CHANGEVN=3;
    public static final int SEETC=4;

    private ProgressDialog loading;
    private ahu.husee.sidenum.model.Package selectedPackage=null;
    private Activity mActivity;
    private TrialNumber vn;
    private SharedStore mstore;
    /**
     * Day of the month captured in onCreate. loadTaocan uses it to choose between the two fee
     * messages.
     */
    private int day;
    private DefinedAlertDialog payDialog;

    private int key=0;
    private Button btn_sure;
    private TextView tc_title;

    /**
     * Becomes true in dismiss and stays true. Every asynchronous callback checks it before
     * updating views or showing toasts.
     */
    protected boolean isdestroy = false;

    public TaocanDialog(Activity context, int theme,TrialNumber vn,int key) {
        super(context, theme);
        this.mActivity=context;
        this.vn=vn;
        this.key=key;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_taocan_dialog);
        mstore=new SharedStore(getContext());
        // Read once when the dialog is created, so the fee text does not change if the dialog
        // stays open past midnight.
        day=Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        initLayout();
        // ZHUCE binds with a fixed package id of "0", so it hides the package area and never loads
        // packages. This leaves selectedPackage null.
        if (key==ZHUCE){
            findViewById(R.id.layout_dial).setVisibility(View.GONE);
        }else {
            loadTaocan();
        }
    }

    private void initLayout() {
        loading=new ProgressDialog(mActivity,R.style.FullDialog);
        // Created here but shown only by the bind/change callbacks when the server reports
        // BALANCE_INSUFFICIENT.
        payDialog=new DefinedAlertDialog(mActivity,"您的余额不足，请充值！",new String[]{"充值","暂不充值"},R.style.FullDialog);
        payDialog.setAlterListener(new Interface.OnAlterListener() {
            @Override
            public void positive() {
                String useridString=mstore.getString("sysdatauserid", "");
                String BalanceString=mstore.getString("Balance", "");
                String simNumString=mstore.getString("sysdataphone", "");
                // Webpay needs both the user id and the phone number. If either is missing, the
                // recharge is refused with a toast and the dialog stays open.
                if (useridString==null||simNumString==null||useridString.equals("")||simNumString.equals("")){
                    Toast.makeText(mActivity, "初始化错误，请重试！", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent=new Intent(mActivity,Webpay.class);
                intent.putExtra("userid", useridString);
                intent.putExtra("balanceString", BalanceString);
                intent.putExtra("simno", simNumString);
                intent.putExtra("typeString","3");
                // The result comes back to the host activity's onActivityResult under request code
                // 110, not to this dialog.
                mActivity.startActivityForResult(intent, 110);
                mActivity.overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
                payDialog.dismiss();
            }
            @Override
            public void nagative() {
                payDialog.dismiss();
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
        final TextView tv_vn=(TextView)findViewById(R.id.vn_dial);
        if (vn!=null){
            tv_vn.setText(vn.number+"");
        }
        // Default action for modes the switch below does not cover (ACTIVATEVN, SEETC): re-login
        // and close. The ZHUCE, BINDVN and CHANGEVN branches replace this listener.
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ActionUtil(mActivity).ReLogin("TaocanDialog  2");
                dismiss();
            }
        });
        switch (key){
            case ZHUCE:
                tc_title.setText("绑定小号");
                btn_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("btn_sure","bindVN");
                        new ActionUtil(mActivity).ReLogin("TaocanDialog  ZHUCE");
                        bindVN();
                    }
                });
                break;
            case BINDVN:
                tc_title.setText("绑定小号");
                btn_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("btn_sure","bindVN");
                        new ActionUtil(mActivity).ReLogin("TaocanDialog  BINDVN");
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
                        new ActionUtil(mActivity).ReLogin("TaocanDialog  CHANGEVN");
                        changeVN();
                    }
                });
                break;
        }
    }

    /**
     * Shows the spinner and fetches the first page of packages ("0" offset, "10" size) with the
     * stored token and user id. The result is handled on the UI thread.
     */
    private void loadTaocan() {
        loading.show();
        new AsyncTask<Void, Void, ArrayModel>(){
            @Override
            protected ArrayModel doInBackground(Void... params) {
                DataUtil Data= DataUtil.getInstance(mActivity);
                return Data.QueryAllPackageByPage(mstore.getString("sysdatatoken", ""), mstore.getString("sysdatauserid", ""), "0", "10");
            }

            @Override
            protected void onPostExecute(ArrayModel result) {
                // The dialog may have been dismissed while the request ran. If so, nothing is
                // touched, including the spinner.
                if (!isdestroy){
                    loading.dismiss();
                    if (result==null){
                        TextView tv_tc=(TextView)findViewById(R.id.tc_dial);
                        tv_tc.setText(R.string.load_taocan_fail);
                        return;
                    }
                    if (result.arraylist== null || result.arraylist.isEmpty()) {
                        TextView tv_tc=(TextView)findViewById(R.id.tc_dial);
                        tv_tc.setText(R.string.load_taocan_fail);
                        return;
                    }else{
                        if(result.arraylist!=null){
                            // Only the first package is used. bindVN and changeVN send its ID.
                            selectedPackage=(ahu.husee.sidenum.model.Package) result.arraylist.get(0);
                            Log.i("", "数据问题--->"+result.arraylist.size()+"\n"+result.arraylist.get(0).toString());
                        }
                        TextView tv_tc=(TextView)findViewById(R.id.tc_dial);
	                    // The second half of the month gets the lower-fee text. For example, day
	                    // 16 to 31 shows the first message and day 1 to 15 the second.
	                    if(day>15){
	                    	tv_tc.setText("   尊敬的用户，现在启用新号码，会扣除您5元月租");
	                    }
	                    else{
	                    	tv_tc.setText("   尊敬的用户，现在启用新号码，会扣除您10元月租");
	                    }
                    }
                }
            }
        }.execute();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        this.dismiss();
    }

    /**
     * Registers the result listener before issuing the request, and shows the spinner only after
     * the request was actually sent. The early return for a missing package therefore leaves no
     * spinner up.
     */
    private void bindVN() {
        ActionUtil actionUtill=new ActionUtil(mActivity);
        actionUtill.setOnPassBackListener(new Interface.OnPassBackListener() {
            @Override
			public void passBack(BaseModel result) {
				if(!isdestroy){
					loading.dismiss();
	                if (result==null){
	                    Toast(mActivity.getResources().getString(R.string.bind_fail));
	                    return;
	                }
	                // On success it re-logs in and also finishes the host activity, not just this
	                // dialog.
	                if(result.errorCode!=null&&result.errorCode.equals(ErrorCode.SUCCESS)){
	                	new ActionUtil(mActivity).ReLogin("TaocanDialog");
                       Toast("号码绑定成功！");
                       dismiss();
                       mActivity.finish();
	                }
	                else{
	                	// Insufficient balance swaps this dialog for the recharge prompt. Any
	                	// other error code only shows a network-error toast and keeps the dialog
	                	// open.
	                	if(ErrorCode.BALANCE_INSUFFICIENT.equals(result.errorCode)){
	                		dismiss();
	                		payDialog.show();
	                	}
	                	else{
	                		Toast("网络异常，请稍后重试！");
	                	}
	                	
	                }
				}
			}
        });
        // Registration mode sends package id "0". The other modes require a package loaded by
        // loadTaocan.
        if(key==ZHUCE)
        	actionUtill.BindVN(vn.id, vn.number, "0");
        else{
        	if(selectedPackage==null){
        		Toast("获取套餐失败，请重新打开本页面");
        		return;
        	}
        	Log.i("BindVN.pId",selectedPackage.ID);
        	actionUtill.BindVN(vn.id, vn.number, selectedPackage.ID);
        }
        
        loading.show();
    }
    
    /**
     * Same request-and-callback pattern as bindVN, but it calls ChangeVirtualNumber and refuses to
     * run at all without a loaded package.
     */
    private void changeVN(){
    	if(selectedPackage==null){
    		Toast("获取套餐失败，请重新打开本页面");
    		return;
    	}
    	else{
    		ActionUtil actionUtill=new ActionUtil(mActivity);
            actionUtill.setOnPassBackListener(new Interface.OnPassBackListener() {
                @Override
				public void passBack(BaseModel result) {
					if(!isdestroy){
						loading.dismiss();
		                if (result==null){
		                    Toast(mActivity.getResources().getString(R.string.nav_changevn_fail));
		                    return;
		                }
		                if(result.errorCode!=null &&result.errorCode.equals(ErrorCode.SUCCESS)){
	                        Toast("号码更换成功！");
	                        dismiss();
	                        mActivity.finish();
		                }
		                else if(ErrorCode.PAYCONFIRM.equals(result.errorCode) ){
		                    return ;
		                }
		                else{
		                	if(ErrorCode.BALANCE_INSUFFICIENT.equals(result.errorCode)){
		                		dismiss();
		                		payDialog.show();
		                	}
		                	else{
		                		Toast(mActivity.getResources().getString(R.string.nav_changevn_fail));
		                	}
		                	
		                }
					}
				}
            });
            actionUtill.ChangeVirtualNumber(vn.id, vn.number, selectedPackage.ID);
            loading.show();
    	}
    }

    /**
     * Toasts are dropped once the dialog is dismissed. This matters in callbacks that call dismiss
     * before a following toast would appear.
     */
    protected void Toast(String toast) {
        if(!isdestroy){
            Toast.makeText(getContext(), toast, Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void dismiss() {
        super.dismiss();
        isdestroy=true;
    }
}
