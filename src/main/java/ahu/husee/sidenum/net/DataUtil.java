/*
 * Exposes the virtual-number service as one blocking method per server operation. Almost every
 * method gets its address from UrlUtil, fills a HashMap of form fields keyed by Json constants,
 * posts it through the shared NetUtil, echoes any response to standard output, and hands it to a
 * ParserUtil parser. Each method returns that parser's result, or null when no response came back.
 * The three SOAP methods instead wrap their arguments in a SoapObject; the dial and voice-verify
 * calls resend themselves to a redirect address the server names. Tokens and user ids are passed
 * in on every call rather than kept here, so the one shared instance holds only the NetUtil
 * transport.
 */
package ahu.husee.sidenum.net;

import ahu.husee.sidenum.model.ArrayModel;
import ahu.husee.sidenum.model.BaseModel;
import ahu.husee.sidenum.model.DialBack;
import ahu.husee.sidenum.model.DownLoadModel;
import ahu.husee.sidenum.model.ShareModel;
import ahu.husee.sidenum.model.User;
import ahu.husee.sidenum.model.UserFeeModel;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;

/**
 * 数据工具类，对外提供用户使用虚拟号服务时候的Http方法
 * */
public class DataUtil {
	
	/**
	 * Transport used by every request in this class; it is built once in the constructor from the
	 * Context given to the first getInstance call.
	 */
	private NetUtil mNetUtil;
	/**
	 * Single shared instance, created lazily by getInstance and kept for the life of the process.
	 */
	private static DataUtil mDataUtil;
	// 用户ID
	private String mUserId;
	
	/**
	 * Only the first call builds the instance, so only that call's Context reaches NetUtil;
	 * Context arguments on later calls are not used.
	 */
	public static DataUtil getInstance(Context context){
		if(mDataUtil==null){
			mDataUtil=new DataUtil(context);
		}
		return mDataUtil;
	}
	
	/**
	 * Package-private, so code outside this package obtains the object only through getInstance.
	 */
	DataUtil(Context context){
		mNetUtil=new NetUtil(context);
	}
	
	/**
	 * Returns the user id field as it currently stands; no method in this class stores a value
	 * into it.
	 */
	public String getUserId(){
		return mUserId;
	}
	
	/**
	 * 领取体验号码
	 * @param count
	 * @param sort 
	 * @param citycode
	 * @return
	 * */
	public ArrayModel TakeTrialNumbersHTTP(int count,String sort,String citycode){
		// Count is turned into text with +"", and so are sort and citycode; a null sort or city
		// therefore goes out as the four-letter text "null" rather than being left out.
		String url=UrlUtil.TakeTrialNumbers();
		HashMap<String, String> params=new HashMap<String, String>();
		params.put(Json.TOKEN, "token");
		params.put(Json.COUNT, (count)+"");
		params.put(Json.SORT, (sort)+"");
		params.put(Json.CITY_CODE, (citycode)+"");
		String info=mNetUtil.executePost(url, params);
		ArrayModel model=null;
		// A null from executePost skips parsing, so the caller receives null; callers must treat
		// null as a failed request.
		if(info!=null){
			println(info);
			model=ParserUtil.parserTrialNumbers(info);
		}
		return model;
	}
	
	// 查询用户信息，返回服务器原始结果
	public String ShowPepleHTTP(String userId){
		// Unlike the other methods, the raw response is returned without logging or parsing, and
		// the field name is a literal rather than a Json constant.
		String url=UrlUtil.Show_people();
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("userid", userId);
		String info=mNetUtil.executePost(url, params);
		return info;
	}
	
	// 获取分享的内容信息
	public ShareModel GetShareMeg(String Key) {
		String url = UrlUtil.ShowShareUrl();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", "SHARE_KEY_PLACEHOLDER");
		// The caller's Key travels under the field "id"; the "key" field above carries the fixed
		// value set beside it.
		params.put("id", Key);
		String info = mNetUtil.executePost(url, params);
		ShareModel model = null;
		// An empty body is treated the same as no response, and both leave the result null.
		if (info != null&&info.length()>0) {
			 BaseModel bm = ParserUtil.parserBaseModel(info);
			// Two-pass parse: the body is first read as a BaseModel only to check errorCode
			// against ErrorCode.SUCCESS, and only then parsed again as a full ShareModel. Any
			// other code, or a missing one, yields null, so callers cannot tell a server error
			// from a network failure.
			if(bm!=null&&bm.errorCode!=null&&bm.errorCode.equals(ErrorCode.SUCCESS)){
			model = ParserUtil.parserShareModel(info);
			}
		}
		return model;
	}
	
	
	
	/**
	 * 获取所有号码类型
	 * @return
	 * */
	public ArrayModel QueryNumberSortConfig(){
		String url=UrlUtil.QueryNumberSortConfig();
		// The operation takes no fields, so an empty map is posted.
		HashMap<String, String> params=new HashMap<String, String>();
		String info=mNetUtil.executePost(url, params);
		ArrayModel model=null;
		if(info!=null){
			println(info);
			model=ParserUtil.parserNumberSorts(info);
		}
		return model;
	}

		/**
		 * 获取所有城市名
		 * @return
		 * */
		public ArrayModel QueryNumberCityConfig(){
			// Same flow as QueryNumberSortConfig, but a different endpoint and parser produce the
			// city list.
			String url=UrlUtil.QueryNumberCityConfig();
			HashMap<String, String> params=new HashMap<String, String>();
			String info=mNetUtil.executePost(url, params);
			ArrayModel model=null;
			if(info!=null){
				println(info);
				model=ParserUtil.parserNumberCitys(info);
			}
			return model;
		}
		/**
		 * 领取正式号码
		 * @param token
		 * @param count 取号数量
		 * @param sort 号码类型
		 * @param citycode 城市代码
		 * @return
		 * */
		public ArrayModel TakeNormalNumbersHTTP(String token,int count,String sort,String citycode){
			String url=UrlUtil.TakeFormalNumbers();
			HashMap<String, String> params=new HashMap<String, String>();
			// Same field set as TakeTrialNumbersHTTP, except that the token here comes from the
			// caller.
			params.put(Json.TOKEN, token);
			params.put(Json.COUNT, (count)+"");
			params.put(Json.SORT, (sort)+"");
			params.put(Json.CITY_CODE, (citycode)+"");
			String info=mNetUtil.executePost(url, params);
			ArrayModel model=null;
			if(info!=null){
				println(info);
				model=ParserUtil.parserFormalNumbers(info);
			}
			return model;
		}
		
		
		
		
		/**
		 * 资费计算，获取包月资费详情
		 * @param token
		 * @param userId
		 * @param time 月份（yyyyMM）
		 * @return
		 */
		public ArrayModel getQueryUserPackageFeeList(String token,String userId,String time){
			String url=UrlUtil.QueryQueryUserPackageFeeList();
			HashMap<String, String> params=new HashMap<String, String>();
			params.put(Json.TOKEN, token);
			params.put(Json.USERID, userId+"");
			// time is sent as given under the yyyyMM key; nothing here checks that it is a
			// six-digit year-month string.
			params.put(Json.yyyyMM, time+"");
			String info=mNetUtil.executePost(url, params);
			ArrayModel model=null;
			if(info!=null){
				println(info);
				model=ParserUtil.parserPackageFeeList(info);
			}
			return model;
		}
		
		/**
		 * 资费计算，流水转换为包月
		 * @param token
		 * @param userId
		 * @param trialNumberId
		 * @param packageId
		 * @return
		 */
		public BaseModel TrialNumberToFormal(String token,String userId,String trialNumberId,String packageId){
			// Only a BaseModel status comes back, so callers learn success or failure from its
			// errorCode and must re-query to see the new package state.
			String url=UrlUtil.TrialNumberToFormal();
			HashMap<String, String> params=new HashMap<String, String>();
			params.put(Json.TOKEN, token);
			params.put(Json.USERID, (userId)+"");
			params.put(Json.TRIAL_NUMBER_ID, (trialNumberId)+"");
			params.put(Json.PACKAGE_ID, (packageId)+"");
			String info=mNetUtil.executePost(url, params);
			BaseModel model=null;
			if(info!=null){
				println(info);
				model=ParserUtil.parserBaseModel(info);
			}
			return model;
		}
	/**
	 * 提交意见反馈
	 */
	public BaseModel ReportFeedback(String key,String DeviceInfo,String Content,String Phone)
	{
		String url= UrlUtil.ReportFeedback();
		HashMap<String, String> params=new HashMap<String, String>();
		// key and Phone are stored as given, so a null stays null in the map, while DeviceInfo and
		// Content pass through +"" and become the text "null".
		params.put(Json.KEY, key);
		params.put(Json.DEVICE_INFO, (DeviceInfo)+"");
		params.put(Json.CONTENT, (Content)+"");
		params.put(Json.PHONE, Phone);
		// Prints every field, key included, before sending; HashMap gives no fixed order, so the
		// printed order can vary from run to run.
		for(String s:params.keySet()){
			println(s+"   "+params.get(s));
		}
		String info=mNetUtil.executePost(url, params);
		BaseModel model=null;
		if(info!=null){
			println(info);
			model=ParserUtil.parserBaseModel(info);
		}
		return model;
	}
			
			
		/**
		 * 分页获取用户流水
		 * @param token
		 * @param userId
		 * @param rowStart
		 * @param rowEnd
		 * @param time
		 * @return
		 */
		public ArrayModel getUserPayRecords(String token,String userId,String rowStart,String rowEnd,String time){
			String url=UrlUtil.QueryUserPayRecordByPage();
			HashMap<String, String> params=new HashMap<String, String>();
			params.put(Json.TOKEN, token);
			params.put(Json.USERID, (userId)+"");
			// The paging window arrives as two strings and is sent unchanged; how the bounds are
			// counted is left to the server.
			params.put(Json.ROW_START, (rowStart)+"");
			params.put(Json.ROW_END, (rowEnd)+"");
			params.put(Json.yyyyMM, (time)+"");
			String info=mNetUtil.executePost(url, params);
			ArrayModel model=null;
			if(info!=null){
				println(info);
				model=ParserUtil.parserPayRecord(info);
			}
			return model;
		}
		
		/**
		 * 获取资费列表
		 * @param token
		 * @param userId
		 * @param rowStart
		 * @param rowEnd
		 * @return
		 */
		public ArrayModel QueryAllPackageByPage(String token,String userId,String rowStart,String rowEnd){
			// Same paging fields as getUserPayRecords without the month field; parserPackages
			// turns the page into an ArrayModel.
			String url=UrlUtil.QueryAllPackageByPage();
			HashMap<String, String> params=new HashMap<String, String>();
			params.put(Json.TOKEN, token);
			params.put(Json.USERID, (userId)+"");
			params.put(Json.ROW_START, (rowStart)+"");
			params.put(Json.ROW_END, (rowEnd)+"");
			String info=mNetUtil.executePost(url, params);
			ArrayModel model=null;
			if(info!=null){
				println(info);
				model=ParserUtil.parserPackages(info);
			}
			return model;
		}
		/**
		 * 下载用户支出明细报表
		 * @param token
		 * @param userId
		 * @param rowStart
		 * @param rowEnd
		 * @return
		 */
		public ArrayModel QueryUserPayFlowByPage(String token,String userId,String rowStart,String rowEnd){
			// Same request shape as QueryAllPackageByPage, sent to the pay-flow endpoint and read
			// with a different parser.
			String url=UrlUtil.QueryUserPayFlowByPage();
			HashMap<String, String> params=new HashMap<String, String>();
			params.put(Json.TOKEN, token);
			params.put(Json.USERID, (userId)+"");
			params.put(Json.ROW_START, (rowStart)+"");
			params.put(Json.ROW_END, (rowEnd)+"");
			String info=mNetUtil.executePost(url, params);
			ArrayModel model=null;
			if(info!=null){
				println(info);
				model=ParserUtil.parserUserPayFlow(info);
			}
			return model;
		}
	
	/**
	 * 获取当前可转正式的送的金额以及充值送的比例
	 * @param token
	 * @param userId
	 * @return
	 */
	public UserFeeModel QueryUserFee(String token,String userId){
		// Token and user id are the only fields sent; the reply is read by parserUserFee.
		String url=UrlUtil.QueryUserFee();
		HashMap<String, String> params=new HashMap<String, String>();
		params.put(Json.TOKEN, token);
		params.put(Json.USERID, (userId)+"");
		String info=mNetUtil.executePost(url, params);
		UserFeeModel model=null;
		if(info!=null){
			println(info);
			model=ParserUtil.parserUserFee(info);
		}
		return model;
	}

	
	/**
	 * 获取当前月费用
	 * @param token
	 * @param userId
	 * @param yyyyMM
	 * @return
	 */
	public UserFeeModel QueryUserMonthFee(String token,String userId,String yyyyMM){
		// Reuses parserUserFee, so the monthly fee and the convertible-fee query return the same
		// model type; the month field is what distinguishes the request.
		String url=UrlUtil.QueryUserMonthFee();
		HashMap<String, String> params=new HashMap<String, String>();
		params.put(Json.TOKEN, token);
		params.put(Json.USERID, (userId)+"");
		params.put(Json.yyyyMM, (yyyyMM)+"");
		String info=mNetUtil.executePost(url, params);
		UserFeeModel model=null;
		if(info!=null){
			println(info);
			model=ParserUtil.parserUserFee(info);
		}
		return model;
	}
	
	
	/**
	 * 获取客户端最新版本信息
	 * @return
	 */
	public DownLoadModel QueryCUVersion(){
		String url=UrlUtil.QueryCUVersion();
		HashMap<String, String> params=new HashMap<String, String>();
		// The client is identified to the version endpoint by a fixed name, so this call needs no
		// user data or token.
		params.put(Json.CU_NAME, "aVirNumber");
		String info=mNetUtil.executePost(url, params);
		DownLoadModel model=null;
		if(info!=null){
			println(info);
			model=ParserUtil.parserDownLoadModel(info);
		}
		return model;
	}
	

	/**
	 * 角色：访客
	 * 用户注册
	 */
	public BaseModel Regist(String username,String password,String mobilephone)
	{
		String url = UrlUtil.AddUser();
		HashMap<String, String> params = new HashMap<String, String>();
		// username is stored raw while password and mobilephone go through +"", so only the last
		// two turn null into "null".
		params.put(Json.USERNAME , username);
		params.put(Json.PASSWORD , password+"");
		params.put(Json.MOBILEPHONE , mobilephone+"");
        String info = mNetUtil.executePost(url, params);
		BaseModel model = null;

		if (info != null) {
			println(info);
			model = ParserUtil.parserBaseModel(info);
		}
		return model;
			}
	
	
	/***
	 * 正式号码设置是否可以被叫
	 */
	public BaseModel SetUserNumberOpenStatus(String token , String userid ,
			String virtualNumber ,String  vnNumberId, String mobilePhone,String openStatus)
	{
		String url = UrlUtil.SetUserNumberOpenStatus();
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put(Json.TOKEN , token);
		params.put(Json.USERID , userid+"");
		params.put(Json.virtualNumber , virtualNumber+"");
		params.put(Json.VN_NUMBERID , vnNumberId);
		params.put(Json.MOBILE_PHONE_SL , mobilePhone);
		// openStatus is sent as text; this method does not restrict its values, so the caller must
		// pass what the server accepts.
		params.put(Json.openStatus , openStatus+"");
		
		String info = mNetUtil.executePost(url, params);
		BaseModel model = null;
		if (info != null) {
			println(info);
			model = ParserUtil.parserBaseModel(info);
		}
		return model;
		
	}

	/**
	 * 角色：访客
	 * 通过手机号和验证码注册虚拟号用户
	 */
	public User RegistByVerifyCode(String username,String password,String mobilephone,String verifycode,String sharecode,String channelname)
	{
		// Parses with parserRegistUser, not parserUser, which Login and LoginByPhone use.
		String url = UrlUtil.AddUserByVerifycode();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(Json.USERNAME , username);
		params.put(Json.PASSWORD , password+"");
		params.put(Json.MOBILEPHONE , mobilephone+"");
		params.put(Json.VERIFYCODE_L, verifycode+"");
		params.put(Json.SHARE_CODE, sharecode+"");
		params.put(Json.CHANNEL_NAME, channelname+"");
        String info = mNetUtil.executePost(url, params);
        User model = null;
        if (info != null) {
			println(info);
			model = ParserUtil.parserRegistUser(info);
			// Overwrites Mobilephone on the parsed user with the submitted number, so the returned
			// object carries the number the caller sent whatever the response held.
			if (model != null)
				model.Mobilephone = mobilephone;
		}
		return model;
		
	}

	/**
	 * 角色：访客
	 * 通过手机号和验证码注册虚拟号用户
	 */
	public User RegistByVerifyCode1(String username,String password,String mobilephone,String verifycode,String sharecode,String channelname,String VirNumberId)
	{
		// Same endpoint and fields as RegistByVerifyCode, plus the virtual number id under
		// VIRNUMBERID.
		String url = UrlUtil.AddUserByVerifycode();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(Json.USERNAME , username);
		params.put(Json.PASSWORD , password+"");
		params.put(Json.MOBILEPHONE , mobilephone+"");
		params.put(Json.VERIFYCODE_L, verifycode+"");
		params.put(Json.SHARE_CODE, sharecode+"");
		params.put(Json.CHANNEL_NAME, channelname+"");
		params.put(Json.VIRNUMBERID, VirNumberId+"");
        String info = mNetUtil.executePost(url, params);
        User model = null;
        if (info != null) {
			println(info);
			model = ParserUtil.parserRegistUser(info);
			if (model != null)
				model.Mobilephone = mobilephone;
		}
		return model;
		
	}
	/**
	 * 角色：访客
	 * 通过手机号和验证码注册虚拟号用户
	 */
	public User RegistByVerifyCodeNew(String username,String password,String mobilephone,String verifycode,String sharecode,String channelname,String pic1,String pic2,String name,String IDcard)
	{
		// Uses a separate endpoint and adds the two picture strings, the name and the ID number to
		// the usual registration fields.
		String url = UrlUtil.AddUserByVerifycodeNew();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(Json.USERNAME , username);
		params.put(Json.PASSWORD , password+"");
		params.put(Json.MOBILEPHONE , mobilephone+"");
		params.put(Json.VERIFYCODE_L, verifycode+"");
		params.put(Json.SHARE_CODE, sharecode+"");
		params.put(Json.CHANNEL_NAME, channelname+"");
		params.put(Json.IDCARD_PIC1, pic1+"");
		params.put(Json.IDCARD_PIC2, pic2+"");
		params.put(Json.NAME, name+"");
		params.put(Json.IDCARD_NO, IDcard+"");
		// The address and the raw response are also written to the Android log under the tag
		// shown, in addition to the println echo.
		Log.e("RegistFinishActivity","数据1---》"+url);
        String info = mNetUtil.executePost(url, params);
        Log.e("RegistFinishActivity","数据2---》"+info);
        User model = null;
        if (info != null) {
			println(info);
			model = ParserUtil.parserRegistUser(info);
			if (model != null)
				model.Mobilephone = mobilephone;
		}
		return model;
		
	}
	/**
	 * Sends the identity fields for an existing account, keyed by Json.Userid, which is a
	 * different constant from the Json.USERID used elsewhere. The reply is parsed as a
	 * registration result.
	 */
	public User AddUserBaseInfo(String pic1,String pic2,String name,String IDcard,String userid)
	{
		String url = UrlUtil.AddUserBaseInfo();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(Json.IDCARD_PIC1, pic1+"");
		params.put(Json.IDCARD_PIC2, pic2+"");
		params.put(Json.NAME, name+"");
		params.put(Json.IDCARD_NO, IDcard+"");
		params.put(Json.Userid, userid+"");
		Log.e("RegistFinishActivity", "数据1---》" + url);
		String info = mNetUtil.executePost(url, params);
		Log.e("RegistFinishActivity", "数据2---》" + info);
		User model = null;
		if (info != null) {
			println(info);
			model = ParserUtil.parserRegistUser(info);
			if (model != null)
				model.Mobilephone = userid;
		}
		return model;
		
	}
	/**
	 * 角色：用户
	 * 修改密码
	 */
	public BaseModel ModifyPassword(String token, String userId,String oldpassword, String newpassword) {
		// Old and new passwords are sent as given; the BaseModel errorCode tells whether the
		// change was accepted.
		String url = UrlUtil.ModifyPassword();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(Json.TOKEN, token);
		params.put(Json.USERID, userId+"");
		params.put(Json.OLD_PASSWORD, oldpassword+"");
		params.put(Json.NEW_PASSWORD, newpassword+"");
		String info = mNetUtil.executePost(url, params);
		BaseModel model = null;
		if (info != null) {
			println(info);
			model = ParserUtil.parserBaseModel(info);
		}
		return model;
	}
	
	/**
	 * 获取虚拟号当前资费组成
	 */
	public ahu.husee.sidenum.model.Package GetVirtualNumberPackage(String token, String userId)
	{
		String url = UrlUtil.GetVirtualNumberPackage();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(Json.TOKEN, token);
		params.put(Json.USERID, userId+"");
		String info = mNetUtil.executePost(url, params);
		ahu.husee.sidenum.model.Package model = null;
		if (info != null) {
			// This method logs through Log.i instead of println, so its response appears in logcat
			// rather than on standard output.
			Log.i("mypackage", info+"");
			model = ParserUtil.parserPackage(info);
		}
		return model;
	}
	
	/**
	 * 通过外部后台获取用户数据
	 */
	public BaseModel GetUserLandForXH(String MobilePhone)
	{
		String url = "http://data.example/ashx/dataInter.ashx";
		HashMap<String, String> params = new HashMap<String, String>();
		// This endpoint chooses its operation from the METHOD field rather than from the address,
		// so the operation name travels as a form field.
		params.put(Json.METHOD, "GetUserLandForXH");
		params.put(Json.TEL_PHONE, MobilePhone);
	
		
		String info = mNetUtil.executePost(url, params);
		BaseModel model = null;
		if (info != null) {
			Log.e("","获取的数据--->"+info);
			println(info);
			// Parses the body once for the log line and again for the returned value, so the
			// parser runs twice on each response.
			Log.e("","解析的数据--->"+ParserUtil.parserJsonBaseModel(info));
			// Uses parserJsonBaseModel rather than parserBaseModel, since this response comes from
			// a different backend than the rest.
			model = ParserUtil.parserJsonBaseModel(info);
			
		}
		return model;
	}
	
	/**
	 * 角色：用户，访客
	 * 虚拟号开始生效，开始计费  
	 * @param token
	 * @param userId
	 * @param trialNumberId
	 */
	public BaseModel StartTrialNumber(String token, String userId,String trialNumberId){
		// Paired with StopTrialNumber; this one names the trial number to activate, while the stop
		// call sends only token and user id.
		String url=UrlUtil.StartTrialNumber();
		HashMap<String, String> params=new HashMap<String, String>();
		params.put(Json.TOKEN, token);
		params.put(Json.USERID, userId+"");
		params.put(Json.TRIAL_NUMBER_ID, trialNumberId+"");

		
		String info=mNetUtil.executePost(url, params);
		
		BaseModel model=null;
		if(info!=null){
			println(info);
			model=ParserUtil.parserBaseModel(info);
		}
		return model;
	}
	
	/**
	 *  发送短信验证码
	 *  
	 */
	public BaseModel UserCreateSmsVerifyCode(String mobilePhone, String type){
		String url=UrlUtil.UserCreateSmsVerifyCode();
		HashMap<String, String> params=new HashMap<String, String>();
		// The mobile number is stored raw and type goes through +""; type is passed on without
		// checks.
		params.put(Json.MOBILEPHONE, mobilePhone);
		params.put(Json.TYPE, type+"");
		String info=mNetUtil.executePost(url, params);
		BaseModel model=null;
		if(info!=null){
			println(info);
			model=ParserUtil.parserBaseModel(info);
		}
		return model;
	}
	
	/**
	 * 角色：用户
	 * 呼叫接口
	 */
	public BaseModel StartDial(String token,String userId,String callNumber)
	{
		String url = UrlUtil.StartDial();
		
		HashMap<String, String> params = new HashMap<String, String>();
		// Uses the TOKEN_FL and USERID_FL keys instead of TOKEN and USERID, so this endpoint
		// expects different field names from its neighbours.
		params.put(Json.TOKEN_FL, token);
		params.put(Json.USERID_FL, userId+"");
		params.put(Json.CALL_NUMBER, callNumber);
		
        String info = mNetUtil.executePost(url, params);
		
		BaseModel model = null;

		if (info != null) {
			println(info);
			model = ParserUtil.parserBaseModel(info);
		}
		return model;
	}
	
	
	
	/**
	 * 虚拟号结束生效，停止计费
	 * @param token
	 * @param userId
	 */
	public BaseModel StopTrialNumber(String token, String userId){
		// Sends no number id, so whatever the server treats as the user's active trial number is
		// the one stopped.
		String url=UrlUtil.StopTrialNumber();
		HashMap<String, String> params=new HashMap<String, String>();
		params.put(Json.TOKEN, token);
		params.put(Json.USERID, userId+"");
		String info=mNetUtil.executePost(url, params);
		BaseModel model=null;
		if(info!=null){
			println(info);
			model=ParserUtil.parserBaseModel(info);
		}
		return model;
	}
	

	/**
	 * 角色：用户
	 * 绑定套餐
	 */
	public BaseModel SetVirtualNumberPackage(String token,String userId,String virtualNumberId,String packageId,String payOnly)
	{
		String url = UrlUtil.SetVirtualNumberPackage();
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(Json.TOKEN, token);
		params.put(Json.USERID, userId+"");
		params.put(Json.VN_NUMBERID, virtualNumberId+"");
		params.put(Json.PACKAGE_ID, packageId);
		// payOnly is sent under the PAY_CONFIRM key without conversion, so a null stays null in
		// the map.
		params.put(Json.PAY_CONFIRM, payOnly);
	
        String info = mNetUtil.executePost(url, params);
		
		BaseModel model = null;

		if (info != null) {
			println("package/n"+info);
			model = ParserUtil.parserBaseModel(info);
		}
		return model;
	}
	
	
	/**
	 * 角色：用户
	 * 更换套餐
	 */
	public BaseModel ChangeVirtualNumber(String token,String userId,String virtualNumberId,String packageId)
	{
		// Same fields as SetVirtualNumberPackage without the payment-confirmation flag.
		String url = UrlUtil.ChangeVirtualNumber();
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(Json.TOKEN, token);
		params.put(Json.USERID, userId+"");
		params.put(Json.VN_NUMBERID, virtualNumberId+"");
		params.put(Json.PACKAGE_ID, packageId);
	
        String info = mNetUtil.executePost(url, params);
		
		BaseModel model = null;

		if (info != null) {
			println("changevn/n"+info);
			model = ParserUtil.parserBaseModel(info);
		}
		return model;
	}
	
	/**
	 * 角色：用户
	 * 设置主号手机号码
	 */
	public BaseModel SetUserPhone(String token,String userId,String phone,String verifyCode)
	{
		String url = UrlUtil.SetUserPhone();
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(Json.TOKEN, token);
		params.put(Json.USERID, userId+"");
		params.put(Json.PHONE, phone+"");
		// verifyCode is stored raw, unlike phone, which passes through +"".
		params.put(Json.VERIFYCODE, verifyCode);
		
	
        String info = mNetUtil.executePost(url, params);

		BaseModel model = null;

		if (info != null) {
			println(info);
			model = ParserUtil.parserBaseModel(info);
		}
		return model;
	}
	
	
	/**
	 * 角色：用户
	 * 登录接口
	 */
	public User Login(String username,String password)
	{
		String url = UrlUtil.UserLogin();
		
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(Json.USERNAME, username);
		params.put(Json.PASSWORD, password+"");
		
	
        String info = mNetUtil.executePost(url, params);
		
		User model = null;

		if (info != null) {
			println(info);
			// A null User means either no response or a parse that produced nothing; both reach
			// the caller the same way.
			model = ParserUtil.parserUser(info);
		}
		return model;
	}
	
	
	/**
	 * 角色：用户
	 * 通过短信验证码登录接口  
	 */
	public User LoginForVF(String username, String vf, String sharecode) {
		
		String url = UrlUtil.UserLoginByPhoneVerifyCode();
		HashMap<String, String> params = new HashMap<String, String>();
		// The first argument is sent under MOBILEPHONE, so it must be a phone number, not an
		// account name.
		params.put(Json.MOBILEPHONE, username);
		params.put(Json.VERIFYCODE, vf+"");
		params.put(Json.SHARE_CODE, sharecode+"");
		String info = mNetUtil.executePost(url, params);
		User model = null;
		if (info != null) {
			println(info);
			model = ParserUtil.parserUser(info);
		}
		return model;
		
	}
	
	/**
	 * 角色：用户，手机用户
	 * 通过手机号和密码登陆
	 */
	public User LoginByPhone(String mobilephone,String md5password,String encodetype) 
	{
		String url = UrlUtil.UserLoginByPhone();
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(Json.MOBILEPHONE, mobilephone);
		params.put(Json.PASSWORD, md5password+"");
		// encodetype is sent unchanged next to the password, under the ENCDOETYPE key.
		params.put(Json.ENCDOETYPE, encodetype);
		
        String info = mNetUtil.executePost(url, params);
		
        User model = null;
		if (info != null) {
			println(info);
			model = ParserUtil.parserUser(info);
			// As with registration, the submitted phone number is written into the returned user.
			if (model != null)
				model.Mobilephone = mobilephone;
		}
		return model;
	}
	/**
	 * 绑定虚拟号码
	 */
	public BaseModel BindVirtualNumber(String token,String userId,String virtualNumberId,String packageId)
	{
		String url = UrlUtil.BindVirtualNumber();
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(Json.TOKEN, token);
		params.put(Json.USERID, (userId)+"");
		params.put(Json.VERIFYCODE, "10");
		params.put(Json.VN_NUMBERID, (virtualNumberId)+"");
		params.put(Json.PACKAGE_ID, packageId+"");
        // Prints every outgoing field except the token before sending.
        for(String s:params.keySet()){
			// 不输出令牌内容
			if(Json.TOKEN.equals(s)){
				continue;
			}
			println(s+"  "+params.get(s));
		}
        String info = mNetUtil.executePost(url, params);
		
		BaseModel model = null;

		if (info != null) {
			println("BindVirtualNumber:"+info);
			model = ParserUtil.parserBaseModel(info);
		}
		return model;
	}
	/**
	 * Detaches the given virtual number from the user; only token, user id and number id are sent.
	 */
	public BaseModel unBindVirtualNumber(String token,String userId,String virnumberid)
	{
		String url = UrlUtil.unBindVirtualNumber();
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(Json.TOKEN, token);
		params.put(Json.USERID, (userId)+"");
		params.put(Json.VN_NUMBERID, (virnumberid)+"");
	
        String info = mNetUtil.executePost(url, params);
		
		BaseModel model = null;

		if (info != null) {
			println(info);
			model = ParserUtil.parserBaseModel(info);
		}
		return model;
	}
	/**
	 * 通过手机短信重新设置密码
	 * */
	public BaseModel UserSetPasswordByVerifyCode(String phone, String VerifyCode,
			String newPassword) {
		// The account is named by the phone number and proven by the SMS code; the new password is
		// sent under PASSWORD.
		String url = UrlUtil.UserSetPasswordByVerifyCode();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(Json.USERNAME, "vnuser");
		params.put(Json.MOBILEPHONE, phone);
		params.put(Json.VERIFYCODE, (VerifyCode)+"");
		params.put(Json.PASSWORD, (newPassword)+"");

		String info = mNetUtil.executePost(url, params);

		BaseModel model = null;
		if (info != null) {
			println(info);
			model = ParserUtil.parserBaseModel(info);
		}
		return model;
	}
	/*
	 * 向后台汇报当前App的渠道来源
	 * channel 渠道名称
	 * appid 应用ID
	*/
	public BaseModel ReportAppChannel(String channel,String appid) {
		// Both values are stored raw, so a null channel or app id stays null in the map.
		String url = UrlUtil.ReportAppChannel();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(Json.CHANNEL_NAME, channel);
		params.put(Json.APP_ID, appid);

		String info = mNetUtil.executePost(url, params);

		BaseModel model = null;
		if (info != null) {
			println(info);
				model=ParserUtil.parserBaseModel(info);
		}
		return model;
	}
	

/**
 * 获取虚拟号码，只输出结果，始终返回null
 * @return
 * */
public ArrayModel TakeTrialNumbersSOAP(String token,int count){
	// SOAP request against the operation named here; the token and the stringified count become
	// its properties.
	SoapObject request=new SoapObject("http://tempuri.org/", "TakeTrialNumbers");
	request.addProperty(Json.TOKEN, token);
	request.addProperty(Json.COUNT, count+"");
	
	String info=mNetUtil.SendRequest("http://tempuri.org/TakeTrialNumbers", request, "http://203.0.113.10:8002/VNService.asmx?WSDL");
	// model is never assigned, so this method returns null on every path and the response only
	// reaches standard output.
	ArrayModel model=null;
	if(info!=null){
		println(info);
	}
	return model;
}

	/**
	 * 语音验证码，服务器要求重定向时向新地址重发
	 * */
	public DialBack StartStartVoiceVerifySoap(String mobilePhone,String type,String ip){
		SoapObject request=new SoapObject("http://tempuri.org/", "SendRequest");

		// XmlUtil builds the whole XML payload, which travels as the single REQUEST property of
		// the SendRequest operation.
		String xml=XmlUtil.writeStartVoiceVerify(mobilePhone, type);
		request.addProperty(Json.REQUEST, xml+"");
		DialBack model=null;
		// The endpoint is built from ip, so ip must hold a host with an optional port and no
		// scheme.
		String soap_url="http://"+ip+"/Communicate.asmx";
		String info=mNetUtil.SendRequest("http://tempuri.org/SendRequest", request, soap_url);
		if(info!=null){
			model=ParserUtil.parserDialBack(info);
			// A missing model or missing errorCode collapses to null, so callers see only complete
			// replies.
			if(model==null||model.errorCode==null){
				model=null;
			}else if(!model.errorCode.equals("0")&&model.errorCode.equals("1")){
				// Reached exactly when errorCode is "1": the same request is resent to
				// model.RedirectAddr, and the result of that hop replaces this one. Hops continue
				// for as long as each server answers "1"; any other code is returned as it stands.
				model=StartStartVoiceVerifySoap(mobilePhone, type, model.RedirectAddr);
			}
		}
		return model;
	}
	
	/**
	 * 开始呼叫，服务器返回0x0001时向重定向地址重发
	 * @param token
	 * @param userId
	 * @param callNumber
	 * @param ip
	 * @return
	 * */
	public DialBack StartDialSOAP(String token,String userId,String callNumber,String ip){
		SoapObject request=new SoapObject("http://tempuri.org/", "SendRequest");
		// Builds the dial payload as XML and wraps it like StartStartVoiceVerifySoap does.
		String xml=XmlUtil.writeStartDial(token,userId,callNumber);
		request.addProperty(Json.REQUEST, xml+"");
		DialBack model=null;
		String soap_url="http://"+ip+"/Communicate.asmx";
		String info=mNetUtil.SendRequest("http://tempuri.org/SendRequest", request, soap_url);
		if(info!=null){
			model=ParserUtil.parserDialBack(info);
			// Three outcomes: SUCCESS is logged and returned, DIAL_FAIL triggers a resend to
			// RedirectAddr, and any other code returns the parsed model unchanged for the caller
			// to inspect.
			if(model!=null&&model.errorCode!=null){
				if(model.errorCode.equals(ErrorCode.SUCCESS)){
					Log.e("DataUtil", "数据--->"+model.toString());
				}else if(model.errorCode.equals(ErrorCode.DIAL_FAIL)){
					// Recursion passes the same token, user and number with the redirect address
					// as the new ip. For example, a first reply carrying DIAL_FAIL and a
					// RedirectAddr leads to a second call against that host, and the second reply
					// is what the caller gets.
					model=StartDialSOAP(token, userId, callNumber, model.RedirectAddr);
				}
			}else{
				// A reply without a model or without errorCode becomes null, matching the
				// voice-verify call.
				model=null;
			}
		}
		return model;
	}
	

	
	/**
	 * 获取资费配置
	 * @return
	 */
	public ArrayModel QueryPaySendConfig(){
		String url=UrlUtil.QueryPaySendConfig();
		// Like the other config queries, this sends an empty form and relies on the parser for the
		// result.
		HashMap<String, String> params=new HashMap<String, String>();
		
		String info=mNetUtil.executePost(url, params);
		ArrayModel model=null;
		if(info!=null){
			println(info);
			model=ParserUtil.parserPaySendConfig(info);
		}
		return model;
	}
	


	/**
	 * Every response echo in this class goes to standard output through here rather than through
	 * the Android Log API.
	 */
	private void println(String s){
		System.out.println(s);
	}
	
}
