/*
 * Runs each server request of the app on an AsyncTask: doInBackground gets the DataUtil instance
 * for the activity and makes the call, reading the session token and user id from SharedStore
 * where the request needs them, and onPostExecute hands the result model to the one registered
 * OnPassBackListener on the UI thread. After a success, some calls also write session or number
 * data into SharedStore, or the platform number into the device contacts. A few calls recover from
 * token errors by logging in again and then calling themselves again. The listener is read only
 * when a task finishes, so whichever listener is set at that moment gets the result. The task
 * field keeps only the most recently started task, and that is the one clear() cancels.
 */
package ahu.husee.sidenum.net;

import ahu.husee.sidenum.R;
import ahu.husee.sidenum.activity.UpdateVersionActivity;
import ahu.husee.sidenum.localdata.ContactsHelper;
import ahu.husee.sidenum.model.ArrayModel;
import ahu.husee.sidenum.model.BaseModel;
import ahu.husee.sidenum.model.ContactModel;
import ahu.husee.sidenum.model.DialBack;
import ahu.husee.sidenum.model.DownLoadModel;
import ahu.husee.sidenum.model.Package;
import ahu.husee.sidenum.model.User;
import ahu.husee.sidenum.model.UserFeeModel;
import ahu.husee.sidenum.myview.DefinedAlertDialog;
import ahu.husee.sidenum.myview.UpDateDialog;
import ahu.husee.sidenum.other.Interface;
import ahu.husee.sidenum.service.UpdateService;
import ahu.husee.sidenum.store.SharedStore;
import ahu.husee.sidenum.util.ReTokenUtil;
import ahu.husee.sidenum.util.StringUtil;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

public class ActionUtil {

	/**
	 * Each request method overwrites this, so tasks started earlier keep running but can no longer
	 * be cancelled through clear().
	 */
	private AsyncTask task;
	
	/**
	 * One listener shared by every request; setting a new one also redirects results of tasks
	 * already in flight.
	 */
	private Interface.OnPassBackListener passBack;
	
	/**
	 * Used as a plain Context for DataUtil, SharedStore and ContactsHelper, and as an Activity for
	 * dialogs, startActivity and finish() in the update prompts.
	 */
	private Activity context;
	
	//得到用户订单
	@SuppressWarnings("unchecked")
	public void getUserOrder(){
		task=new AsyncTask<Void, Void, UserFeeModel>() {

			@Override
			protected UserFeeModel doInBackground(Void... params) {
				DataUtil data=DataUtil.getInstance(context);
				SharedStore mStore=new SharedStore(context);
				// A missing token or user id is sent as the empty default of getString rather than
				// stopping the request.
				return data.QueryUserFee(mStore.getString("sysdatatoken", ""), mStore.getString("sysdatauserid", ""));
			}
			
			protected void onPostExecute(UserFeeModel result) {
				if(passBack!=null)passBack.passBack(result);
			};
			
		}.execute();
	}
	
	//调用统一注册接口
				@SuppressWarnings("unchecked")
				public void RegistByVerifyCodeNew(final String username,final String password,
						final String mobilephone,final String verifycode,final String shareCode,final String channelName,
						final String pic1,final String pic2,final String name,
						final String IDCard
						){
					task=new AsyncTask<Void, Void, User>() {
		
						@Override
						protected User doInBackground(Void... params) {
							DataUtil data=DataUtil.getInstance(context);
							String share_code="husee";
							// A null or empty share code is replaced by the fixed default before
							// the registration call.
							if(shareCode!=null&&!shareCode.equals("")){
								share_code=shareCode;
							}
							return data.RegistByVerifyCodeNew(username,password,mobilephone,verifycode,share_code,
									channelName,pic1,pic2,name,IDCard);
						}
						
						protected void onPostExecute(final User result) {
							if(passBack!=null)passBack.passBack(result);
						};
						
					}.execute();
				}
				
				//调用自己的接口
				
				@SuppressWarnings("unchecked")
				public void AddUserBaseInfo(final String pic1,final String pic2,final String name,
						final String IDCard,final String Userid
						){
					task=new AsyncTask<Void, Void, User>() {
		
						@Override
						protected User doInBackground(Void... params) {
							DataUtil data=DataUtil.getInstance(context);
							return data.AddUserBaseInfo(pic1,pic2,name, IDCard,Userid);
						}
						
						protected void onPostExecute(final User result) {
							if(passBack!=null)passBack.passBack(result);
						};
						
					}.execute();
				}
				
				@SuppressWarnings("unchecked")
				public void GetUserLandForXH(final String mobilePhone){
					task=new AsyncTask<Void, Void, BaseModel>() {
		
						@Override
						protected BaseModel doInBackground(Void... params) {
							DataUtil data=DataUtil.getInstance(context);
							return data.GetUserLandForXH(mobilePhone);
						}
						
						protected void onPostExecute(final BaseModel result) {
							if(passBack!=null){
								// The result is logged only when a listener exists, and it is
								// forwarded even when it is null.
								Log.e("", "数据为--->"+result);
								passBack.passBack(result);
							}
						};
						
					}.execute();
				}
				
	
				//查询客户有意向的城市
				@SuppressWarnings("unchecked")
				public void QueryNumberCityConfig(){
					task=new AsyncTask<Void, Void, ArrayModel>() {

						@Override
						protected ArrayModel doInBackground(Void... params) {
							DataUtil data=DataUtil.getInstance(context);
							return data.QueryNumberCityConfig();
						}
						
						protected void onPostExecute(ArrayModel result) {
							if(passBack!=null)passBack.passBack(result);
						};
						
					}.execute();
				}
				
				
				@SuppressWarnings("unchecked")
				public void QueryNumberSortConfig(){
					task=new AsyncTask<Void, Void, ArrayModel>() {

						@Override
						protected ArrayModel doInBackground(Void... params) {
							DataUtil data=DataUtil.getInstance(context);
							return data.QueryNumberSortConfig();
						}
						
						protected void onPostExecute(ArrayModel result) {
							if(passBack!=null)passBack.passBack(result);
						};
						
					}.execute();
				}
	
	@SuppressWarnings("unchecked")
	public void ModifyPassword(final String oldpw,final String newpw){
		task=new AsyncTask<Void, Void, BaseModel>() {

			@Override
			protected BaseModel doInBackground(Void... params) {
				DataUtil data=DataUtil.getInstance(context);
				SharedStore mStore=new SharedStore(context);
				return data.ModifyPassword(mStore.getString("sysdatatoken", ""),mStore.getString("sysdatauserid", ""), oldpw, newpw);
			}
			
			protected void onPostExecute(BaseModel result) {
				if(passBack!=null)passBack.passBack(result);
			};
			
		}.execute();
	}
	
	@SuppressWarnings("unchecked")
	public void ReportFeedback(final String deviceInfo,final String content,final String phone){
		task=new AsyncTask<Void, Void, BaseModel>() {

			@Override
			protected BaseModel doInBackground(Void... params) {
				DataUtil data=DataUtil.getInstance(context);
				// Feedback is keyed by StringUtil.getReportKey() instead of the stored token, so
				// it can be sent without a login.
				return data.ReportFeedback(StringUtil.getReportKey(),deviceInfo, content, phone);
			}
			
			protected void onPostExecute(BaseModel result) {
				if(passBack!=null)passBack.passBack(result);
			};
			
		}.execute();
	}
	@SuppressWarnings("unchecked")
	public void TrialNumberToFormal(final String packageId){
		task=new AsyncTask<Void, Void, BaseModel>() {

			@Override
			protected BaseModel doInBackground(Void... params) {
				DataUtil data=DataUtil.getInstance(context);
				SharedStore mStore=new SharedStore(context);
				Log.i("TrialNumberToFormal", mStore.getString("sysdatauserid", "")+"\n"+mStore.getString("sysdatavnid", "")+"\n"+packageId);
				return data.TrialNumberToFormal(mStore.getString("sysdatatoken", ""), mStore.getString("sysdatauserid", ""),mStore.getString("sysdatavnid", ""), packageId);
			}
			
			protected void onPostExecute(BaseModel result) {
				if(passBack!=null)passBack.passBack(result);
				// The listener has already run when the stored number type is changed to "0", so a
				// listener that reads the store still sees the old type.
				if(result!=null&&result.errorCode!=null&&result.errorCode.equals(ErrorCode.SUCCESS)){
					SharedStore mStore=new SharedStore(context);
					mStore.putString("sysdatavntype", "0");
					mStore.commit();
				}
			};
			
		}.execute();
	}
	
	@SuppressWarnings("unchecked")
	public void GetVirtualNumberPackage(){
		task=new AsyncTask<Void, Void, Package>() {

			@Override
			protected Package doInBackground(Void... params) {
				DataUtil data=DataUtil.getInstance(context);
				SharedStore mStore=new SharedStore(context);
				return data.GetVirtualNumberPackage(mStore.getString("sysdatatoken", ""), mStore.getString("sysdatauserid", ""));
			}
			
			protected void onPostExecute(Package result) {
				if(passBack!=null)passBack.passBack(result);
			};
			
		}.execute();
	}
	
	@SuppressWarnings("unchecked")
	public void SetUserNumberOpenStatus(final String vn,final String vnid,final String phone,final String openstatus){
		task=new AsyncTask<Void, Void, BaseModel>() {

			@Override
			protected BaseModel doInBackground(Void... params) {
				DataUtil data=DataUtil.getInstance(context);
				SharedStore mStore=new SharedStore(context);
				Log.i("SetUserNumberOpenStatus", mStore.getString("sysdatauserid", "")+"  "+vn+"  "+vnid+"  "+phone+"  "+openstatus+"  ");
				return data.SetUserNumberOpenStatus(mStore.getString("sysdatatoken", ""),
						mStore.getString("sysdatauserid", ""), vn, vnid, phone, openstatus);
			}
			
			protected void onPostExecute(BaseModel result) {
				// With no listener set, a toast is shown instead; a null result still goes to the
				// listener, which must handle it.
				if(passBack!=null)passBack.passBack(result);
				else Toast("网络异常，请稍后重试！");
			};
			
		}.execute();
	}
	
	@SuppressWarnings("unchecked")
	public void unBindVN(){
		task=new AsyncTask<Void, Void, BaseModel>() {

			@Override
			protected BaseModel doInBackground(Void... params) {
				DataUtil data=DataUtil.getInstance(context);
				SharedStore mStore=new SharedStore(context);
				return data.unBindVirtualNumber(mStore.getString("sysdatatoken", ""),
						mStore.getString("sysdatauserid", ""), mStore.getString("sysdatavnid", ""));
			}
			
			protected void onPostExecute(BaseModel result) {
				if(passBack!=null)passBack.passBack(result);
			};
			
		}.execute();
	}
	
	@SuppressWarnings("unchecked")
	public void StartStartVoiceVerify(final String MobilePhone,final String Type){
		task=new AsyncTask<Void, Void, DialBack>() {

			@Override
			protected DialBack doInBackground(Void... params) {
				DataUtil data=DataUtil.getInstance(context);
				return data.StartStartVoiceVerifySoap(MobilePhone,Type,"203.0.113.51:8804");
			}
			
			protected void onPostExecute(DialBack result) {
				if(passBack!=null)passBack.passBack(result);
			};
			
		}.execute();
	}
	
	@SuppressWarnings("unchecked")
	public void UserCreateSmsVerifyCode(final String mobilePhone,final String type){
		task=new AsyncTask<Void, Void, BaseModel>() {

			@Override
			protected BaseModel doInBackground(Void... params) {
				DataUtil data=DataUtil.getInstance(context);
				return data.UserCreateSmsVerifyCode(mobilePhone,type);
			}
			
			protected void onPostExecute(BaseModel result) {
				if(passBack!=null)passBack.passBack(result);
			};
			
		}.execute();
	}
	
	//绑定号码
	@SuppressWarnings("unchecked")
	public void BindVN(final String numId,final String number,final String packageId){
		task=new AsyncTask<Void, Void, BaseModel>() {

			@Override
			protected BaseModel doInBackground(Void... params) {
				DataUtil data=DataUtil.getInstance(context);
				SharedStore mStore=new SharedStore(context);
				// The number argument is not sent to the server; it is only stored next to numId
				// after a success, so the caller must pass the number that matches numId.
				return data.BindVirtualNumber(mStore.getString("sysdatatoken", ""), mStore.getString("sysdatauserid", ""), numId, packageId);
			}
			
			protected void onPostExecute(BaseModel result) {
				if(passBack!=null)passBack.passBack(result);
				// The number, its id and type "0" are written together in one commit, and only on
				// an exact SUCCESS code.
				if(result!=null&&result.errorCode!=null&&result.errorCode.equals(ErrorCode.SUCCESS)){
					Log.i("Share", "setshare");
					SharedStore mStore=new SharedStore(context);
					mStore.putString("sysdatavn", number);
					mStore.putString("sysdatavntype", "0");
					mStore.putString("sysdatavnid", numId);
					mStore.commit();
				}
			};
			
		}.execute();
	}
	
	@SuppressWarnings("unchecked")
	public void QueryUserMonthFee(final String yyyyMM){
		task=new AsyncTask<Void, Void, BaseModel>() {

			@Override
			protected BaseModel doInBackground(Void... params) {
				DataUtil data=DataUtil.getInstance(context);
				SharedStore mStore=new SharedStore(context);
				return data.QueryUserMonthFee(mStore.getString("sysdatatoken", ""), mStore.getString("sysdatauserid", ""), yyyyMM);
			}
			
			protected void onPostExecute(BaseModel result) {
				if(passBack!=null)passBack.passBack(result);
			};
			
		}.execute();
	}
	
	@SuppressWarnings("unchecked")
	public void StartDial(final String CallNumber,final int attempt){
		task=new AsyncTask<Void, Void, BaseModel>() {

			@Override
			protected BaseModel doInBackground(Void... params) {
				DataUtil data=DataUtil.getInstance(context);
				SharedStore mStore=new SharedStore(context);
				Log.e("", "号码"+CallNumber);
				return data.StartDialSOAP(mStore.getString("sysdatatoken", ""),
						mStore.getString("sysdatauserid", ""), CallNumber,"203.0.113.51:8804");
			}
			
			protected void onPostExecute(BaseModel result) {
				
				if(result!=null&&result.errorCode!=null){
					// Retries at most once: a first call with attempt 0 that gets a token error
					// refreshes the token, and if that reports SUCCESS or "1" it calls
					// StartDial(n, 1). A second token error then falls through to the listener
					// because attempt is 1. If the refresh fails, the listener is never called,
					// and a null result or null error code is dropped silently.
					if(ErrorCode.isTokenError(result.errorCode)&&attempt==0){
						ReTokenUtil.ReToken(context, new Interface.OnPassBackListener() {
							
							@Override
							public void passBack(BaseModel model) {
								if(model!=null&&model.errorCode!=null){
									if(model.errorCode.equals(ErrorCode.SUCCESS)||model.errorCode.equals("1")){
										StartDial(CallNumber, 1);
									}
								}
							}
						});
					}else{
						if(passBack!=null){
							Log.e("ActionUtil", "数据--->"+result.toString());
							passBack.passBack(result);
						}
					}
				}
			};
			
		}.execute();
	}
	
	@SuppressWarnings("unchecked")
	public void QueryUserPayFlowByPage(final String rowStart,final String rowEnd){
		task=new AsyncTask<Void, Void, ArrayModel>() {

			@Override
			protected ArrayModel doInBackground(Void... params) {
				DataUtil data=DataUtil.getInstance(context);
				SharedStore mStore=new SharedStore(context);
				return data.QueryUserPayFlowByPage(mStore.getString("sysdatatoken", ""),
						mStore.getString("sysdatauserid", ""), rowStart, rowEnd);
			}
			
			protected void onPostExecute(ArrayModel result) {
				if(passBack!=null)passBack.passBack(result);
			};
			
		}.execute();
	}
	
	@SuppressWarnings("unchecked")
	public void StartTrialNumber(final String trialNumberId,final String trialNumber){
		task=new AsyncTask<Void, Void, BaseModel>() {

			@Override
			protected BaseModel doInBackground(Void... params) {
				DataUtil data=DataUtil.getInstance(context);
				SharedStore mStore=new SharedStore(context);
				// The trialNumber argument is not sent; it is only used to update the contact
				// after a success.
				return data.StartTrialNumber(mStore.getString("sysdatatoken", ""), mStore.getString("sysdatauserid", ""), trialNumberId);
			}
			
			protected void onPostExecute(BaseModel result) {
				if(passBack!=null)passBack.passBack(result);
				if(result!=null&&result.errorCode!=null&&result.errorCode.equals(ErrorCode.SUCCESS)){
					// The contact is written before the fixed end-time value is stored, and both
					// happen after the listener has run.
					addVNTOContact(trialNumber);
					
					SharedStore mStore=new SharedStore(context);
					mStore.putString("sysdatatvnendtime", "2880");
					mStore.commit();
				}
			};
			
		}.execute();
	}
	
	
	//登录传递参数
		@SuppressWarnings("unchecked")
		public void Login(final String phone,final String pw){
			// An empty or null phone or password returns at once: no task starts, the task field
			// is unchanged and the listener is never told.
			if(phone==null||pw==null||phone.equals("")||pw.equals(""))return;
			// The encoding type is read on the calling thread before the task starts, so a later
			// change to the store does not affect this login.
			final String  encodeType = new SharedStore(context).getString("encodeType", "1");
			Log.i("encodeType", encodeType);
			task=new AsyncTask<Void, Void, User>() {

				@Override
				protected User doInBackground(Void... params) {
					DataUtil data=DataUtil.getInstance(context);
					return data.LoginByPhone(phone, pw,encodeType);
				}
				
				protected void onPostExecute(User user) {
					// The listener is called before the store is updated, so it must use the
					// returned User rather than reading session keys from SharedStore.
					if(passBack!=null)passBack.passBack(user);
					SharedStore mstore=new SharedStore(context);
					// A null user or an empty error code leaves the stored session untouched,
					// unlike a real error code, which clears it below.
					if(user==null||user.errorCode==null||user.errorCode.equals(""))return;
					if(user.errorCode.equals(ErrorCode.SUCCESS)){
					addVNTOContact(user.virtualnumber);
						mstore.putString("sysdatatoken", user.token);
						mstore.putString("sysdatauserid", user.UserId);
						mstore.putString("sysdatavn", user.virtualnumber);
						mstore.putString("sysdatavntype", user.virtualnumber_type);
						mstore.putString("sysdataphone", phone);
						mstore.putString("Btrial", user.Btrial);
						mstore.putString("sysdatavnid", user.virtualnumberId);
						mstore.putString("password", pw);
						mstore.putString("sysdataopenstatus", user.openStatus);
						mstore.putString("sysdatatvnendtime", user.virendtime);
						
						mstore.putString("shareCode", user.shareCode);
						
						mstore.commit();
					}
					else {
						// Any error code other than SUCCESS clears every session key, including
						// the stored password and encoding type, which logs the user out locally.
						mstore.putString("sysdatatoken", "");
						mstore.putString("sysdatauserid", "");
						mstore.putString("sysdatavn", "");
						mstore.putString("sysdatavntype", "");
						mstore.putString("sysdataphone", "");
						mstore.putString("Btrial", "");
						mstore.putString("sysdatavnid", "");
						mstore.putString("password", "");
						mstore.putString("sysdataopenstatus", "");
						mstore.putString("sysdatatvnendtime", "");
						mstore.putString("encodeType","");
						mstore.commit();
					}
				};
				
			}.execute();
		}
		
		// 重新登录
		@SuppressWarnings("unchecked")
		public void ReLogin(final String number) {
			
			// Logs in again with the phone and password saved by an earlier successful Login; the
			// number argument is only logged.
			SharedStore mStore = new SharedStore(context);
			final String username = mStore.getString("sysdataphone", "");
			final String pw = mStore.getString("password", "");
			final String  encodeType = new SharedStore(context).getString("encodeType", "1");
			task = new AsyncTask<Void, Void, User>() {

				@Override
				protected User doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					return data.LoginByPhone(username, pw,encodeType);
				}

				protected void onPostExecute(User user) {
					SharedStore mstore = new SharedStore(context);
					// A failed login here leaves the stored session as it was, unlike Login, which
					// clears it.
					if (user != null && user.errorCode != null
							&& user.errorCode.equals(ErrorCode.SUCCESS)) {
					
						Log.e("", "Action号码归属地--->"+number + "   " + user.CityName);
						
						addVNTOContact(user.virtualnumber);
						mstore.putString("sysdatatoken", user.token);
						mstore.putString("Balance", user.Balance);
						mstore.putString("ISSHARESTATUS", user.isshare);
						mstore.putString("sysdatauserid", user.UserId);
						mstore.putString("sysdatavn", user.virtualnumber);
						mstore.putString("sysdatavntype", user.virtualnumber_type);
						// The stored phone comes from the server's Mobilephone field, not from the
						// value used to log in.
						mstore.putString("sysdataphone", user.Mobilephone);
						mstore.putString("Btrial", user.Btrial);
						mstore.putString("sysdatavnid", user.virtualnumberId);
						mstore.putString("password", pw);
						mstore.putString("sysdataopenstatus", user.openStatus);
						mstore.putString("sysdatatvnendtime", user.virendtime);
						
						mstore.putString("shareCode", user.shareCode);
						mstore.putString("retUserLeaveTalkTime",
								user.retUserLeaveTalkTime);
						mstore.putString("CityName", user.CityName);
						mstore.putString("isfreecall", user.isfreecall);
						mstore.commit();
					}
					// Here the listener runs after the commit, so it can read the refreshed
					// session values from SharedStore.
					if(passBack != null)passBack.passBack(user);
				};
			}.execute();
		}
		
		@SuppressWarnings("unchecked")
		public void getNewVersion(final boolean isUpdate){
			// The task is held in a local variable so it can be assigned to the field before
			// execute() is called.
			final AsyncTask<Void, Void, DownLoadModel> tasks=new AsyncTask<Void, Void, DownLoadModel>() {
				@Override
				protected DownLoadModel doInBackground(Void... params) {
					DataUtil data=DataUtil.getInstance(context);
					return data.QueryCUVersion();
				}
				protected void onPostExecute(DownLoadModel result) {
					if(passBack!=null)passBack.passBack(result);
					if(result!=null){
						// Stays -1 when the package lookup fails, and the check below then shows
						// no prompt.
						int installedVersion=-1;
			            try {
			            	PackageInfo packageInfo = context.getApplicationContext()
			            			.getPackageManager()
		        					.getPackageInfo(context.getPackageName(), 0);
			            	installedVersion = packageInfo.versionCode;
		        		} catch (PackageManager.NameNotFoundException e) {
		        			e.printStackTrace();
		        		}
			            System.out.println(installedVersion+"　　"+result.LastVersion);
			            //如果版本不一样,提示更新
			            if(installedVersion>=0&&installedVersion<result.LastVersion){
			            	//若低于最低版本则弹出强制更新提示框
			            	if(installedVersion>=result.LeastVersion){
			            		if(isUpdate)
			            		chooseUpdate(result);
			            	}else if(installedVersion<result.LeastVersion){
			            		if(isUpdate)
			            		mustUpdate(result);
			            	}
			            }
					}
				}
			};
			task=tasks;
			tasks.execute();
		}
	
	/**
	 * Optional update: confirming starts UpdateService with the app name and download URL as
	 * extras; declining does nothing.
	 */
	private void chooseUpdate(final DownLoadModel result){
    	if(context==null)return;
    	UpDateDialog chooseAlertDialog = new UpDateDialog(context,
    			result.Description,
				context.getResources().getString(R.string.nav_update_note), 
				null,
				R.style.FullDialog
				);
		chooseAlertDialog.setAlterListener(new Interface.OnAlterListener() {
			@Override
			public void positive() {
				Intent updateIntent = new Intent(context, UpdateService.class);
				updateIntent.putExtra("extraappname", context.getResources().getString(R.string.app_name));
				updateIntent.putExtra("extradownloadurl", result.ClientUrl);
				context.startService(updateIntent);
			}
			@Override
			public void nagative() {}
		});
        // Any exception thrown while showing the dialog is discarded, so the user sees neither a
        // dialog nor an error.
        try{
        	chooseAlertDialog.show();
        }catch(Exception e){			}
    }
	/**
	 * Forced update: confirming opens UpdateVersionActivity with the download URL, and declining
	 * finishes the activity and ends the process, so the old version cannot go on running.
	 */
	private void mustUpdate(final DownLoadModel result){
    	if(context==null)return;
    	DefinedAlertDialog mustAlertDialog=new DefinedAlertDialog(context, 
    			"您的版本过低，更新至新版本？",
				null, R.style.FullDialog);
    	mustAlertDialog.setAlterListener(new Interface.OnAlterListener() {
			@Override
			public void positive() {
				
				Intent updateIntent = new Intent(context, UpdateVersionActivity.class);
				updateIntent.putExtra("extraappname", context.getResources().getString(R.string.app_name));
				updateIntent.putExtra("extradownloadurl", result.ClientUrl);
				context.startActivity(updateIntent);
				
			}
			@Override
			public void nagative() {
				context.finish();
				System.exit(0);
			}
		});
        try{
        	mustAlertDialog.show();
        }catch(Exception e){			}
    }
	
	@SuppressWarnings("unchecked")
	public void getUserPayRecords(final String time,final String rowStart,final String rowEnd){
		task = new AsyncTask<Void, Void, ArrayModel>() {

			@Override
			protected ArrayModel doInBackground(Void... params) {
				DataUtil data = DataUtil.getInstance(context);
				SharedStore mStore = new SharedStore(context);
				return data.getUserPayRecords(mStore.getString("sysdatatoken",
						""), mStore.getString("sysdatauserid", ""), rowStart,
						rowEnd, time);
			}

			protected void onPostExecute(final ArrayModel result) {
				// The result is dropped entirely when there is no listener, no result or no error
				// code.
				if(passBack!=null&&result!=null&&result.errorCode!=null){
					// On a token error the ReLogin helper runs and, on success, the same page is
					// requested again. There is no attempt counter, so each repeated token error
					// starts another login.
					if(ErrorCode.isTokenError(result.errorCode)){
						ReLogin reLogin=new ReLogin(context);
						reLogin.setOnPassBack(new Interface.OnPassBackListener() {
							@Override
							public void passBack(BaseModel model) {
								if(model!=null&&ErrorCode.isSucceed(model.errorCode)){
									getUserPayRecords(time, rowStart, rowEnd);
								}
							}
						});
						reLogin.ReLoginExecute();
					}else 
						if(ErrorCode.isSucceed(result.errorCode)){
							passBack.passBack(result);
						}
					else passBack.passBack(null);
				}
			};
		}.execute();
	}
		
		//查询用户套餐费用列表
		@SuppressWarnings("unchecked")
		public void getQueryUserPackageFeeList(final String time){
			task = new AsyncTask<Void, Void, ArrayModel>() {

				@Override
				protected ArrayModel doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					SharedStore mStore = new SharedStore(context);
					Log.i("", "传递的值---》"+mStore.getString("sysdatauserid", ""));
					return data.getQueryUserPackageFeeList(mStore.getString("sysdatatoken",
							""), mStore.getString("sysdatauserid", ""), time);
				}

				protected void onPostExecute(final ArrayModel result) {
					if(passBack!=null&&result!=null&&result.errorCode!=null){
					// Uses the same relogin-and-repeat and null-on-failure handling as
					// getUserPayRecords.
					if(ErrorCode.isTokenError(result.errorCode)){
						ReLogin reLogin=new ReLogin(context);
						reLogin.setOnPassBack(new Interface.OnPassBackListener() {
							@Override
							public void passBack(BaseModel model) {
								if(model!=null&&ErrorCode.isSucceed(model.errorCode)){
									getQueryUserPackageFeeList(time);
								}
							}
						});
						reLogin.ReLoginExecute();
					}else 
						if(ErrorCode.isSucceed(result.errorCode)){
							passBack.passBack(result);
						}
						else passBack.passBack(null);
					}
				};
			
			}.execute();
		}

		
		@SuppressWarnings("unchecked")
		public void bindPackage(final String token,final String userId,final String virtualNumberId,final String packageId,final String payConfirm){
			// Unlike most requests here, the token and user id come from the caller rather than
			// from SharedStore.
			Log.i("bindPackage", userId+"\n"+virtualNumberId+"\n"+packageId+"\n"+payConfirm+"\n");
			task = new AsyncTask<Void, Void, BaseModel>() {

				@Override
					protected BaseModel doInBackground(Void... params) {
						DataUtil data = DataUtil.getInstance(context);
						return data.SetVirtualNumberPackage(token,userId,virtualNumberId,packageId,payConfirm);
					}
					
					protected void onPostExecute(final BaseModel result) {
						if(passBack!=null)passBack.passBack(result);
					};
			}.execute();
		

		}

	@SuppressWarnings("unchecked")
	public void ChangeVirtualNumber(final String virtualNumberId,final String virtualNumber,
			final String packageId) {
		task = new AsyncTask<Void, Void, BaseModel>() {

			@Override
				protected BaseModel doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					SharedStore mStore = new SharedStore(context);
					return data.ChangeVirtualNumber(mStore.getString("sysdatatoken", ""),
							mStore.getString("sysdatauserid", ""), virtualNumberId,packageId);
				}
				
				protected void onPostExecute(final BaseModel result) {
					if(passBack!=null)passBack.passBack(result);
					// The new number and id are stored only after an exact SUCCESS code, and the
					// type is reset to "0".
					if(result!=null&&result.errorCode!=null&&result.errorCode.equals(ErrorCode.SUCCESS)){
						Log.i("Share", "setshare");
						SharedStore mStore=new SharedStore(context);
						mStore.putString("sysdatavn", virtualNumber);
						mStore.putString("sysdatavnid", virtualNumberId);
						mStore.putString("sysdatavntype", "0");
						mStore.commit();
					}
				};
		}.execute();
	
		}
	@SuppressWarnings("unchecked")
	public void QueryPaySendConfig(){
		
		task = new AsyncTask<Void, Void, BaseModel>() {

			@Override
				protected BaseModel doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					return data.QueryPaySendConfig();
				}
				
				protected void onPostExecute(final BaseModel result) {
					// With no listener set, a toast with the login error text is shown instead.
					if(passBack!=null)
						passBack.passBack(result);
					else Toast(context.getString(R.string.nav_error_login));
				};
		}.execute();
	}
	
	@SuppressWarnings("unchecked")
	public void ReportAppChannel(final String channelName,final String appId){
		task = new AsyncTask<Void, Void, BaseModel>() {

			@Override
				protected BaseModel doInBackground(Void... params) {
					DataUtil data = DataUtil.getInstance(context);
					return data.ReportAppChannel(channelName,appId);
				}
				
				// The server response is ignored; the channel report is fire-and-forget.
				protected void onPostExecute(final BaseModel result) {
				};
		}.execute();
	}
	
	public ActionUtil(Activity context){
		this.context=context;
	}
	
	public void clear(){
		// Only the most recently started task is cancelled; after cancel, AsyncTask skips its
		// onPostExecute, so its listener call and store writes never happen.
		if(task!=null)task.cancel(true);
	}
	/**
	 * Keeps one contact under a fixed display name holding the platform number. A null or empty
	 * number is ignored. If the search finds a contact whose id is not "0", it is updated, with a
	 * model carrying only the display name as the old contact; otherwise a new one is inserted.
	 */
	private void addVNTOContact(String phone){
		if(phone==null||phone.equals(""))return;
		ContactsHelper helper = ContactsHelper.getInstance(context);
		ContactModel resultModel = helper.searchContact("小号平台");
		ContactModel contact = new ContactModel();
		contact.moblieNumber = phone;
		contact.displayName = "小号平台";
		ContactModel contactOld = new ContactModel();
		contactOld.displayName = "小号平台";
		if (resultModel != null
				&& !resultModel.id.equals("0")) {
			helper.updateContact(contactOld, contact);
		} else {
			helper.insertContact(contact);
		}
	}
	
	public void setOnPassBackListener(Interface.OnPassBackListener passBack){
		this.passBack=passBack;
	}
	/**
	 * Short-duration toast on the activity, used when a request finishes with no listener to
	 * receive it.
	 */
	private void Toast(String toast){
		Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
	}
}
