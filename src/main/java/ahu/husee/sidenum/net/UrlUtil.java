/*
 * Builds web-service URLs by appending an operation name to one of three fixed service roots, and
 * can swap the host of a URL for one taken from a system property. Each builder is a plain string
 * concatenation of a private root and a private name constant, so calls need no order and share no
 * mutable state. Payment, share and partner addresses are public constants used as they are.
 */
package ahu.husee.sidenum.net;

public class UrlUtil {

	/** The address setting: system property "sidenum.host" (host:port) points every fixed host below at that machine. */
	public static String at(String url) {
		// The property is read on every call, so setting it at runtime affects later calls only.
		String host = System.getProperty("sidenum.host");
		// With no property the URL comes back unchanged. Otherwise the regex matches the first run
		// without '/' or ':', plus an optional ':digits', that is followed by '/' or the end; the
		// scheme fails because 'http' is followed by '://', so the first match is the host with
		// its port, e.g. the host and ':8800' before '/pay' are replaced as one, and a property
		// without a port drops the port. The property is used as a replacement string, so '$' or
		// '\' in it is read as a group reference.
		return host == null ? url : url.replaceFirst("[^/:]+(:\\d+)?(?=/|$)", host);
	}

	public static final String SIDENUM_DOWNLOAD = "http://download.example/share/";

  public static final String MERCHANTURL = "http://203.0.113.10:8800/pay/payreturn.aspx";//页面通知地址
  public static final String BACKMERCHANTURL = "http://203.0.113.10:8800/Pay/PayNotify.aspx";//服务器通知地址
  public static final String ALI_PAY = "http://203.0.113.20:9001/AliNotify_Url.aspx";//上传支付宝支付信息地址
  /**
   * Two Bestpay wap payment page entries that differ in scheme and host; nothing here chooses
   * between them.
   */
  public static final String BESTPAY_URL="http://wappay.bestpay.com.cn/payWap.do";
  public static final String BESTPAY_URL_NEW="https://wappaywg.bestpay.com.cn/payWap.do";

	/**
	 * Partner data endpoint; GET_USER_LAND_FOR_XH is only a bare operation name, and no method in
	 * this class joins it to a root.
	 */
	public static final String ROOT_FOR_XH = "http://partner.example/ashx/dataInter.ashx";
	public static final String GET_USER_LAND_FOR_XH = "GetUserLandForXH";

    /**
     * Authority of the call-control service, matching the host and port inside ROOT_COMMUNICATE
     * and URL_COMMUNICATE.
     */
    public final static String IP_COMMUNICATE="203.0.113.10:8804";
    /**
     * Roots end in '/', so builders append the operation name with no separator; without it the
     * name would run straight into 'VNService.asmx'.
     */
    private static final String ROOT_VN = "http://203.0.113.10:8801/VNService.asmx/";

    /**
     * The only one of the three roots that uses https; every builder on ROOT_USER yields an https
     * URL on the same host and port as ROOT_VN.
     */
    private static final String ROOT_USER = "https://203.0.113.10:8801/VNUserService.asmx/";

    private final static String ROOT_COMMUNICATE="http://203.0.113.10:8804/Communicate.asmx/";//电话控制

    /**
     * Same service as ROOT_COMMUNICATE but without the trailing slash, so it names the service
     * itself rather than a prefix for operations.
     */
    public final static String URL_COMMUNICATE="http://203.0.113.10:8804/Communicate.asmx";//电话控制


	private final static String QueryNumberCityConfig = "QueryNumberCityConfig";

	private final static String QueryNumberSortConfig = "QueryNumberSortConfig";

	/**
	 * The value carries a '1' suffix, so ReportFeedback() targets ReportFeedback1; REGISTE_VF_NEW
	 * likewise ends in AddUserByVerifyCode1.
	 */
	private final static String ReportFeedback = "ReportFeedback1";

	private final static String START_TRIAL_NUMBER = "StartTrialNumber";

	private final static String STOP_TRIAL_NUMBER = "StopTrialNumber";

	private final static String ModifyPassword = "ModifyPassword";

	private final static String QueryUserMonthFee = "QueryUserMonthFee";

	private final static String QueryUserPayFlowByPage = "QueryUserPayFlowByPage";

    private final static String UserCreateVoiceVerifyCode = "UserCreateVoiceVerifyCode";

    private final static String UserCreateSmsVerifyCode = "UserCreateSmsVerifyCode";

    private final static String QueryPaySendConfig = "QueryPaySendConfig";

    private final static String TrialNumberToFormal = "TrialNumberToFormal";

	private final static String GetVirtualNumberPackage = "GetVirtualNumberPackage";

	private final static String SetVirtualNumberPackage = "SetVirtualNumberPackage";

	private final static String SetUserPhone = "SetUserPhone";

	private final static String TakeFormalNumbers = "TakeFormalNumbers";

	private final static String SetUserNumberOpenStatus = "SetUserNumberOpenStatus";

	private static final String TAKE_TRIALNUMBERS = "TakeTrialNumbers";

	private static final String SHOW_PEPLE = "FirstShare";

	private static final String ShareUrl = "QueryShareContent";

	private static final String QUERY_USER_PAYRECORD = "QueryUserPayRecordByPage";

	private static final String QUERY_USER_PACKAGEFEELIST = "QueryUserPackageFeeList";

	private static final String QUERY_ALL_PACKAGE="QueryAllPackageByPage";

	private static final String BIND_VN="BindVirtualNumber";

	private static final String QUERY_USER_FEE="QueryUserFee";

    private static final String QUERY_CU_VERSION="QueryCUVersion";

    private static final String START_DIAL="StartDial";

    private static final String STOP_DIAL="StopDial";

	private static final String UNBIND_VN="UnBindVirtualNumber";

	private static final String REGISTE_VF="AddUserByVerifyCodeAndBind";
	
	private static final String REGISTE="AddUser";

	private static final String REGISTE_VF_NEW="AddUserByVerifyCode1";
	
	private static final String REGISTE_BASE_INFO = "AddUserBaseInfo";

	private static final String LOGIN="UserLogin";
	
	private static final String LOGIN_BYPHONE="UserLoginByPhone";

	private static final String CHANGE_VN_NUMBER = "ChangeVirtualNumber";

    private static final String USER_LOGIN_BY_PHONE_VERIFY_CODE="UserLoginByPhoneVerifyCode";

    private static final String USER_SET_PW_BY_VERIFY_CODE="UserSetPasswordByVerifyCode";

    private static final String REPORT_APP_CHANNEL="ReportAppChannel";






    /**
     * Here the bare QueryNumberCityConfig is the private String field, not a recursive call, since
     * Java keeps field and method names apart; the same holds for every builder that shares its
     * field's name.
     */
    public static String QueryNumberCityConfig(){
		return ROOT_VN + QueryNumberCityConfig;

	}
	
	public static String QueryNumberSortConfig() {
		return ROOT_VN + QueryNumberSortConfig;
	}
	
	public static String ReportFeedback() {
		return ROOT_VN + ReportFeedback;
	}
	
	// 试用号码转为正式号码
	public static String TrialNumberToFormal() {
		return ROOT_VN + TrialNumberToFormal;
	}

	public static String ModifyPassword() {
		return ROOT_USER + ModifyPassword;
	}

	public static String SetUserNumberOpenStatus() {
		return ROOT_USER + SetUserNumberOpenStatus;
	}
	
	public static String QueryUserMonthFee() {
		return ROOT_USER + QueryUserMonthFee;
	}

	public static String QueryUserPayFlowByPage() {
		return ROOT_USER + QueryUserPayFlowByPage;
	}
	
	public static String GetVirtualNumberPackage() {
		return ROOT_VN + GetVirtualNumberPackage;
	}


    public static String UserCreateVoiceVerifyCode() {
        return ROOT_USER + UserCreateVoiceVerifyCode;
    }

    public static String UserCreateSmsVerifyCode() {
        return ROOT_USER + UserCreateSmsVerifyCode;
    }

    /**
     * Dial start and stop go to the call-control root, not to the number or user roots.
     */
    public static String StopDial() {
        return ROOT_COMMUNICATE + STOP_DIAL;
    }

    public static String StartDial() {
        return ROOT_COMMUNICATE + START_DIAL;
    }

	public static String StopTrialNumber() {
		return ROOT_VN + STOP_TRIAL_NUMBER;
	}

	public static String StartTrialNumber() {
		return ROOT_VN + START_TRIAL_NUMBER;
	}

	public static String QueryCUVersion() {
		return ROOT_VN + QUERY_CU_VERSION;
	}


	public static String QueryUserPayRecordByPage(){
		return ROOT_USER + QUERY_USER_PAYRECORD;
	}

	public static String QueryQueryUserPackageFeeList(){
		return ROOT_USER+QUERY_USER_PACKAGEFEELIST;
	}

	public static String QueryUserFee() {
		return ROOT_USER + QUERY_USER_FEE;
	}

	public static String SetVirtualNumberPackage(){
		return ROOT_VN+SetVirtualNumberPackage;
	}

	public static String QueryAllPackageByPage(){
		return ROOT_VN+QUERY_ALL_PACKAGE;
	}
	
	/**
	 * Served by the VN root, not ROOT_USER.
	 */
	public static String SetUserPhone(){
		return ROOT_VN +SetUserPhone;
	}

	public static String TakeFormalNumbers() {
		return ROOT_VN +TakeFormalNumbers;
	}
	
	public static String TakeTrialNumbers(){
		return ROOT_VN + TAKE_TRIALNUMBERS;
	}
	
	
	/**
	 * Maps to the FirstShare operation on the user root, while ShowShareUrl() maps to
	 * QueryShareContent on the VN root.
	 */
	public static String Show_people(){
		return ROOT_USER + SHOW_PEPLE;
	}
	
	public static String ShowShareUrl() {
		return ROOT_VN+ShareUrl;
	}

	public static String BindVirtualNumber(){
		return ROOT_VN + BIND_VN;
	}

	public static String unBindVirtualNumber(){
		return ROOT_VN +UNBIND_VN;
	}

	public static String AddUser() {
		return ROOT_USER + REGISTE;
	}

	public static String AddUserByVerifycode() {
		return ROOT_USER + REGISTE_VF;
	}

	public static String AddUserByVerifycodeNew() {
		return ROOT_USER + REGISTE_VF_NEW;
	}
	public static String AddUserBaseInfo() {
		return ROOT_USER + REGISTE_BASE_INFO;
	}
	
	public static String UserLogin(){
		return ROOT_USER+LOGIN;
	}

	public static String UserLoginByPhone(){
		return ROOT_USER+LOGIN_BYPHONE;
	}
	
	public static String ChangeVirtualNumber() {
		return ROOT_VN + CHANGE_VN_NUMBER;
	}
	
	public static String QueryPaySendConfig() {
		return ROOT_USER + QueryPaySendConfig;
	}
	
	public static String UserLoginByPhoneVerifyCode(){
		return ROOT_USER + USER_LOGIN_BY_PHONE_VERIFY_CODE;
	}
	
	public static String UserSetPasswordByVerifyCode(){
		return ROOT_USER + USER_SET_PW_BY_VERIFY_CODE;
	}
	
	public static String ReportAppChannel(){
		return ROOT_USER + REPORT_APP_CHANNEL;
	}
	 
}
