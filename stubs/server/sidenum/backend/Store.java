// Replacement of the app's backend, which cannot be reached: the state it keeps (users, tokens, codes, number
// pool, packages, ledger, share, version, logs) and the calls it serves. Each answer is computed from the request
// and this state; the reply shapes are the ones the app's ParserUtil reads.
package sidenum.backend;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

/** The backend's state and the calls it serves; not thread-safe (Backend serialises every access). */
class Store {
	static final String OK = "0x0000", BAD = "0x2001", NO_USER = "0x3005", BAD_PW = "0x3007", REGISTERED = "0x203c",
			SHORT = "0x204b", NO_PACKAGE = "0x9002";
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"),
			MONTH = DateTimeFormatter.ofPattern("yyyyMM");
	static final long MIN = 60_000, CODE_LIFE = 10 * MIN, TOKEN_LIFE = 7 * 24 * 60 * MIN;
	static final int TRIAL_MINUTES = 2880, SHARE_MINUTES = 360, RENT = 1000; // rent in fen: 10 yuan a month
	/** Calls served on VNService.asmx; every other served method lives on VNUserService.asmx. */
	static final Set<String> VN = Set.of("QueryNumberCityConfig", "TakeFormalNumbers", "StartTrialNumber",
			"TrialNumberToFormal", "BindVirtualNumber", "UnBindVirtualNumber", "ChangeVirtualNumber",
			"GetVirtualNumberPackage", "SetVirtualNumberPackage", "QueryAllPackageByPage", "SetUserPhone",
			"QueryShareContent", "QueryCUVersion", "ReportFeedback1");

	/** An error answered inside the reply (the HTTP status stays 200). */
	static class Fail extends RuntimeException {
		final String code;
		Fail(String code, String msg) { super(msg); this.code = code; }
	}

	record City(String code, String name) {}
	record Pkg(String id, String name, int price, int sms, int talk, String overSms, String overTalk, String detail) {}
	record Tier(int min, int max, int send) {}
	/** A ledger row: kind "call", "rent" (package fee) or "pay" (top-up); fee in fen. */
	record Row(String kind, LocalDateTime time, long fee, String number, int minutes, String from) {}
	record Share(String id, String title, String content, String created) {}

	static class Code {
		final String code; final long expires; boolean used;
		Code(String code, long expires) { this.code = code; this.expires = expires; }
	}

	static class User {
		String id, phone, password, pd, shareCode, token;
		long balance; // in fen
		final Map<String, Long> tokens = new HashMap<>(); // each live token -> its expiry: the app logs in several times at once
		boolean trialUsed, shared, freeCall;
		int extraTrial; // share bonus minutes waiting for a trial
		Num num;
		final List<Row> ledger = new ArrayList<>();
	}

	static class Num {
		String id, number, city, sort;
		User holder;
		boolean trial, open;
		long trialEnd;
		Pkg pkg;
	}

	final List<City> cities = List.of(new City("3401", "安徽省合肥市"), new City("3402", "安徽省芜湖市"),
			new City("3201", "江苏省南京市"), new City("4401", "广东省广州市"));
	final List<Pkg> packages = List.of(
			new Pkg("1", "基础月租", 1000, 0, 100, "0.1", "0.15", "月租10元，含国内通话100分钟，超出0.15元/分钟"),
			new Pkg("2", "畅聊套餐", 2000, 50, 300, "0.1", "0.12", "月租20元，含国内通话300分钟、短信50条，超出0.12元/分钟"));
	final List<Tier> tiers = List.of(new Tier(50, 100, 5), new Tier(100, 200, 15), new Tier(200, 0, 40));
	final Map<String, User> users = new LinkedHashMap<>(); // by UserId
	final List<Num> pool = new ArrayList<>();
	final Map<String, Code> codes = new HashMap<>(); // by phone/type
	final Set<String> needRealName = new HashSet<>(); // phones the partner says need real-name registration
	final Set<String> bestpayPaid = new HashSet<>(); // Bestpay orders (ORDERSEQ) a test has paid
	final Share share = new Share("1", "我在用小号", "一个手机两个号码，工作生活分开打。注册即送48小时体验，快来试试吧！",
			TIME.format(LocalDateTime.now()));
	final List<String> feedback = new ArrayList<>(), channels = new ArrayList<>();
	int lastVersion = 1, leastVersion = 1, nextUser = 10001, nextFlow = 1;
	String versionNote = "1. 修复已知问题\n2. 优化回拨体验";
	long clockOffset;
	final Random random = new Random();

	Store() {
		int id = 1;
		for (City c : cities) // per city 15 plain numbers (sort 1) and 9 fancy ones (sort 2)
			for (int i = 0; i < 24; i++) {
				Num n = new Num();
				n.id = String.valueOf(id++);
				n.city = c.code;
				n.sort = i < 15 ? "1" : "2";
				n.number = "170" + c.code + (i < 15 ? 1000 + 137 * i : 1111 * (i - 14));
				n.open = true;
				pool.add(n);
			}
	}

	// ---- served calls

	/** Answers one form call, or null when the method is not served. */
	String call(String m, Map<String, String> f, String self) {
		return switch (m) {
			case "UserCreateSmsVerifyCode" -> { issue(p(f, "mobilephone"), p(f, "type"), "短信"); yield ok("验证码已发送", ""); }
			case "AddUserByVerifyCodeAndBind" -> register(f);
			case "AddUserBaseInfo" -> { // userid carries the phone
				if (p(f, "name").isEmpty() || p(f, "idcard").isEmpty()) throw new Fail(BAD, "请填写姓名和身份证号");
				needRealName.remove(p(f, "userid")); yield ok("实名信息已提交", ""); }
			case "UserLoginByPhone" -> loginByPhone(f);
			case "UserLoginByPhoneVerifyCode" -> { User u = user(p(f, "mobilephone"));
				useCode(u.phone, "4", p(f, "verifyCode")); yield ok("登录成功", userXml(login(u), true)); }
			case "UserSetPasswordByVerifyCode" -> { User u = user(p(f, "mobilephone"));
				useCode(u.phone, "3", p(f, "verifyCode")); setPassword(u, p(f, "password")); yield ok("密码已重置", ""); }
			case "ModifyPassword" -> { User u = auth(p(f, "token"));
				if (!u.password.equals(p(f, "oldPassword"))) throw new Fail(BAD_PW, "原密码错误");
				setPassword(u, p(f, "newPassword")); yield ok("密码已修改，请重新登录", ""); }
			case "SetUserPhone" -> setPhone(f);
			case "SetUserNumberOpenStatus" -> { Num n = bound(auth(p(f, "token")));
				n.open = p(f, "openStatus").equals("1"); yield ok(n.open ? "小号已开启" : "小号已关闭", ""); }
			case "QueryUserFee" -> ok("", feeXml(auth(p(f, "token")), MONTH.format(now())));
			case "QueryUserMonthFee" -> ok("", feeXml(auth(p(f, "token")), month(p(f, "yyyyMM"))));
			case "QueryUserPayRecordByPage" -> { User u = auth(p(f, "token"));
				yield ok("", page(rows(u, "call", month(p(f, "yyyyMM"))), f, r -> tag("UserPayRecord", "CallType", "1",
						"CallNumber", r.number, "CallBeginTime", TIME.format(r.time), "CallTimes", r.minutes,
						"RealPrice", money(r.fee), "description", r.fee == 0 ? "呼出免费" : "呼出"))); }
			case "QueryUserPackageFeeList" -> ok("", rows(auth(p(f, "token")), "rent", month(p(f, "yyyyMM"))).stream()
					.map(r -> tag("UserPackageFeeList", "VirtualNumber", r.number, "Payfee", money(r.fee),
							"Paytime", TIME.format(r.time))).collect(Collectors.joining()));
			case "QueryUserPayFlowByPage" -> ok("", page(rows(auth(p(f, "token")), "pay", null), f, r -> tag("UserPayFlow",
					"payfrom", r.from, "paytime", TIME.format(r.time), "lastupdatetime", TIME.format(r.time),
					"payfee", money(r.fee))));
			case "FirstShare" -> firstShare(p(f, "userid"));
			case "ReportAppChannel" -> { channels.add(p(f, "channelName") + " " + p(f, "appId")); yield ok("", ""); }
			case "QueryNumberCityConfig" -> ok("", cities.stream().map(c -> tag("NumberCity", "name", c.name, "code", c.code))
					.collect(Collectors.joining()));
			case "TakeFormalNumbers" -> takeNumbers(f);
			case "StartTrialNumber" -> { User u = auth(p(f, "token"));
				if (u.trialUsed) throw new Fail(BAD, "您已体验过小号");
				if (u.num != null) throw new Fail(BAD, "您已有小号");
				startTrial(u, free(p(f, "trialNumberId"))); yield ok("体验开始", ""); }
			case "TrialNumberToFormal" -> { User u = auth(p(f, "token")); Num n = bound(u);
				if (!n.trial) throw new Fail(BAD, "该号码已是正式号码");
				Pkg k = pkg(p(f, "packageId"));
				charge(u, k, n);
				n.trial = false; n.pkg = k; yield ok("已转为正式号码", ""); }
			case "BindVirtualNumber", "ChangeVirtualNumber" -> { User u = auth(p(f, "token"));
				Num n = free(p(f, "virtualNumberId"));
				Pkg k = pkg(p(f, "packageId"));
				// a first bind without a package is the free trial (TaocanDialog mode 0); otherwise rent is charged
				if (k == null && !u.trialUsed && m.startsWith("Bind")) { startTrial(u, n); yield ok("绑定成功", ""); }
				charge(u, k, n);
				hold(u, n, false, k); yield ok(m.startsWith("Bind") ? "绑定成功" : "号码更换成功", ""); }
			case "UnBindVirtualNumber" -> { Num n = bound(auth(p(f, "token")));
				if (!p(f, "virtualNumberId").isEmpty() && !n.id.equals(p(f, "virtualNumberId"))) throw new Fail(BAD, "该号码不属于您");
				release(n); yield ok("已解除绑定", ""); }
			case "GetVirtualNumberPackage" -> { Pkg k = pkgOf(auth(p(f, "token")));
				yield ok("", k == null ? tag("Package", "ID", "") : pkgXml(k)); }
			case "SetVirtualNumberPackage" -> setPackage(f);
			case "QueryAllPackageByPage" -> ok("", page(packages, f, this::pkgXml));
			case "QueryShareContent" -> ok("", tag("ShareContent", "Id", share.id, "Title", share.title,
					"Url", "http://" + self + "/help.html", "Content", share.content, "Creattime", share.created,
					"PicPath", "http://" + self + "/share/" + share.id + ".png"));
			case "QueryCUVersion" -> { if (!p(f, "cuName").equals("aVirNumber")) throw new Fail(BAD, "未知的客户端");
				yield ok("", tag("CUVersion", "Name", "aVirNumber", "LastVersion", lastVersion, "LeastVersion", leastVersion,
						"ClientUrl", enc("http://" + self + "/download/" + apkName()), "Description", enc(versionNote))); }
			case "ReportFeedback1" -> { if (p(f, "content").isEmpty()) throw new Fail(BAD, "反馈内容为空");
				feedback.add(p(f, "phone") + " | " + p(f, "content") + " | " + p(f, "deviceInfo")); yield ok("感谢您的反馈", ""); }
			default -> null;
		};
	}

	/** The SOAP SendRequest call (StartDial, or else StartVoiceVerify) from the req fields: the inner Response XML. */
	String soap(Map<String, String> r) {
		try {
			if (p(r, "Command").equals("StartDial")) return dial(p(r, "Token"), p(r, "CallNumber"));
			issue(p(r, "MobilePhone"), p(r, "Type"), "语音");
			return tag("Response", "ErrorCode", "0", "Desc", "语音验证码已发送，请注意接听");
		} catch (Fail e) {
			return tag("Response", "ErrorCode", e.code, "Desc", e.getMessage());
		}
	}

	/** The partner's GetUserLandForXH: "0" when the phone still needs real-name registration. */
	String partner(Map<String, String> f) {
		String t = p(f, "TelPhone");
		return "{\"result\":\"" + (needRealName.contains(t) ? 0 : 1) + "\"}";
	}

	String register(Map<String, String> f) {
		String phone = p(f, "mobilephone");
		if (registered(phone)) throw new Fail(REGISTERED, "该号码已注册");
		if (p(f, "password").isEmpty()) throw new Fail(BAD, "密码不能为空");
		useCode(phone, "1", p(f, "verifycode"));
		User u = newUser(phone, p(f, "password"));
		Num n = pool.stream().filter(x -> x.id.equals(p(f, "virnumberid")) && x.holder == null).findFirst().orElse(null);
		if (n != null) startTrial(u, n); // "AndBind": the picked number becomes the new user's trial number
		login(u);
		return result(OK, "注册成功", "UserId", u.id, "token", u.token) + "</Root>";
	}

	String loginByPhone(Map<String, String> f) {
		User u = user(p(f, "mobilephone"));
		String pw = p(f, "password");
		if (pw.isEmpty() || !pw.equals(p(f, "encodeType").equals("2") ? u.pd : u.password)) throw new Fail(BAD_PW, "密码错误");
		return ok("登录成功", userXml(login(u), false));
	}

	String setPhone(Map<String, String> f) {
		User u = auth(p(f, "token"));
		String phone = p(f, "phone");
		if (registered(phone)) throw new Fail(REGISTERED, "该号码已注册");
		useCode(phone, "2", p(f, "verifyCode"));
		u.phone = phone;
		return ok("主号已更换", "");
	}

	String setPackage(Map<String, String> f) {
		User u = auth(p(f, "token"));
		Num n = bound(u);
		Pkg k = pkg(p(f, "packageId"));
		if (n.trial || k == null) throw new Fail(BAD, n.trial ? "请先将体验号码转为正式号码" : "请选择套餐");
		if (k == n.pkg) return ok("已是当前套餐", "");
		charge(u, k, n);
		n.pkg = k;
		return ok("套餐已更换", "");
	}

	String takeNumbers(Map<String, String> f) {
		String sort = p(f, "sort"), city = p(f, "citycode");
		List<Num> free = pool.stream().filter(n -> n.holder == null && any(sort, n.sort) && any(city, n.city))
				.collect(Collectors.toList());
		Collections.shuffle(free, random);
		return ok("", free.stream().limit(Math.min(num(p(f, "count"), 10), 50))
				.map(n -> tag("FormalNumber", "ID", n.id, "VirtualNumber", n.number)).collect(Collectors.joining()));
	}

	String firstShare(String userId) {
		User u = users.get(userId);
		if (u == null) throw new Fail(NO_USER, "用户不存在");
		if (u.shared) throw new Fail("0x2031", "您已领取过分享奖励");
		u.shared = true;
		if (u.num != null && u.num.trial) u.num.trialEnd = Math.max(u.num.trialEnd, ms()) + SHARE_MINUTES * MIN;
		else u.extraTrial += SHARE_MINUTES;
		return ok("分享成功，获赠6小时体验时长", "");
	}

	String dial(String token, String callNumber) {
		User u = auth(token);
		Num n = bound(u);
		if (!n.open) throw new Fail(BAD, "小号已关闭，请先开启");
		if (n.trial ? n.trialEnd < ms() : n.pkg == null) throw new Fail(NO_PACKAGE, "小号套餐未选择");
		if (!n.trial && restTalk(u) == 0 && u.balance <= 0) throw new Fail(SHORT, "余额不足，请充值");
		if (callNumber.isEmpty()) throw new Fail(BAD, "被叫号码为空");
		u.freeCall = true;
		// No call is placed. This only answers with the next flow number, whereas the service
		// described on the help page rings the user's phone back and then connects the callee.
		return "<Response ErrorCode=\"" + OK + "\" Desc=\"等候小号的来电\"><FlowID>" + nextFlow++ + "</FlowID></Response>";
	}

	// ---- state rules

	long ms() { return System.currentTimeMillis() + clockOffset; }

	LocalDateTime now() { return LocalDateTime.ofInstant(Instant.ofEpochMilli(ms()), ZoneId.systemDefault()); }

	void issue(String phone, String type, String how) {
		if (!phone.matches("1\\d{10}")) throw new Fail(BAD, "手机号码格式不正确");
		if (!type.matches("[1-4]")) throw new Fail(BAD, "验证码类型不正确");
		boolean known = registered(phone);
		if (type.equals("2") && known) throw new Fail(REGISTERED, "该号码已注册");
		if ((type.equals("3") || type.equals("4")) && !known) throw new Fail(NO_USER, "该号码尚未注册");
		String code = String.format("%06d", random.nextInt(1_000_000));
		codes.put(phone + "/" + type, new Code(code, ms() + CODE_LIFE));
		// The code only goes to the console here, and no text message or voice call is made, even
		// though the replies say it was sent, so a test has to read the code from this output.
		System.out.println("[backend] " + how + "验证码 " + phone + " 类型" + type + ": " + code);
	}

	/** Checks and spends a verification code: empty 0x2043, none live (never sent, used, expired) 0x2044, wrong 0x2045. */
	void useCode(String phone, String type, String given) {
		if (given.isEmpty()) throw new Fail("0x2043", "验证码为空");
		Code c = codes.get(phone + "/" + type);
		if (c == null || c.used || c.expires < ms()) throw new Fail("0x2044", "验证码已失效");
		if (!c.code.equals(given)) throw new Fail("0x2045", "验证码错误");
		c.used = true;
	}

	User newUser(String phone, String password) {
		User u = new User();
		u.id = String.valueOf(nextUser++);
		u.phone = phone;
		u.password = password;
		u.pd = secret();
		u.shareCode = "X" + u.id;
		users.put(u.id, u);
		return u;
	}

	boolean registered(String phone) { return users.values().stream().anyMatch(u -> u.phone.equals(phone)); }

	User user(String phone) {
		return users.values().stream().filter(u -> u.phone.equals(phone)).findFirst()
				.orElseThrow(() -> new Fail(NO_USER, "用户不存在"));
	}

	User login(User u) {
		u.token = secret();
		u.tokens.put(u.token, ms() + TOKEN_LIFE);
		return u;
	}

	User auth(String token) {
		if (token.isEmpty()) throw new Fail("0x4001", "令牌为空，请重新登录");
		User u = users.values().stream().filter(x -> x.tokens.containsKey(token)).findFirst()
				.orElseThrow(() -> new Fail("0x4003", "令牌无效，请重新登录"));
		if (u.tokens.get(token) < ms()) throw new Fail("0x4007", "令牌已过期，请重新登录");
		return u;
	}

	void setPassword(User u, String password) {
		if (password.isEmpty()) throw new Fail(BAD, "密码不能为空");
		u.password = password;
		u.pd = secret();
		u.tokens.clear(); // the app drops its session and logs in again
	}

	Num bound(User u) {
		if (u.num == null) throw new Fail(BAD, "您还没有小号");
		return u.num;
	}

	Num free(String id) {
		Num n = pool.stream().filter(x -> x.id.equals(id)).findFirst().orElseThrow(() -> new Fail(BAD, "号码不存在"));
		if (n.holder != null) throw new Fail(BAD, "该号码已被占用，请换一个");
		return n;
	}

	static Pkg pkgOf(User u) { return u.num == null ? null : u.num.pkg; }

	Pkg pkg(String id) {
		if (id.isEmpty() || id.equals("0")) return null;
		return packages.stream().filter(k -> k.id.equals(id)).findFirst().orElseThrow(() -> new Fail(BAD, "套餐不存在"));
	}

	/** A month's rent: the package price (10 yuan with none), halved after the 15th. */
	long rent(Pkg k) {
		int full = k == null ? RENT : k.price;
		return now().getDayOfMonth() > 15 ? full / 2 : full;
	}

	void charge(User u, Pkg k, Num n) {
		long fee = rent(k);
		if (u.balance < fee) throw new Fail(SHORT, "余额不足，请充值");
		u.balance -= fee;
		u.ledger.add(new Row("rent", now(), fee, n.number, 0, k == null ? "月租" : k.name));
	}

	void startTrial(User u, Num n) {
		hold(u, n, true, null);
		n.trialEnd = ms() + (TRIAL_MINUTES + u.extraTrial) * MIN;
		u.extraTrial = 0;
		u.trialUsed = true;
	}

	void hold(User u, Num n, boolean trial, Pkg k) {
		if (u.num != null) release(u.num);
		n.holder = u;
		n.trial = trial;
		n.open = true;
		n.pkg = k;
		u.num = n;
	}

	void release(Num n) {
		n.holder.num = null;
		n.holder = null;
		n.pkg = null;
		n.trial = false;
		n.open = true;
	}

	List<Row> rows(User u, String kind, String month) {
		return u.ledger.stream().filter(r -> r.kind.equals(kind) && (month == null || MONTH.format(r.time).equals(month)))
				.sorted(Comparator.comparing(Row::time).reversed()).collect(Collectors.toList());
	}

	long sum(User u, String kind, String month) { return rows(u, kind, month).stream().mapToLong(Row::fee).sum(); }

	/** Package talk minutes left this month (0 without a package). */
	int restTalk(User u) {
		Pkg k = pkgOf(u);
		return k == null ? 0 : Math.max(0, k.talk - rows(u, "call", MONTH.format(now())).stream().mapToInt(Row::minutes).sum());
	}

	String feeXml(User u, String month) {
		long voice = sum(u, "call", month), rent = sum(u, "rent", month);
		Pkg k = pkgOf(u);
		return tag("UserFee", "UserId", u.id, "Balance", money(u.balance), "MonthPayFee", money(voice + rent),
				"tMonthPackageRestTime", restTalk(u), "MonthPackagePrice", money(k == null ? 0 : k.price),
				"MonthTotalPayFee", money(voice + rent), "MonthSmsPayFee", "0", "MonthVoicePayFee", money(voice),
				"MonthPackageSumFee", money(rent));
	}

	String userXml(User u, boolean withPd) {
		Num n = u.num;
		String city = n == null ? "" : cities.stream().filter(c -> c.code.equals(n.city)).findFirst().get().name;
		Object[] kv = { "UserId", u.id, "token", u.token, "Balance", money(u.balance), "Btrial", b(u.trialUsed),
				"virno", n == null ? "" : n.number, "virid", n == null ? "" : n.id, "virtype", n == null ? "" : b(n.trial),
				"virisopen", b(n != null && n.open), "Mobilephone", u.phone,
				"virendtime", n != null && n.trial ? Math.max(0, (n.trialEnd - ms()) / MIN) : 0, "shareCode", u.shareCode,
				"retUserLeaveTalkTime", restTalk(u), "CityName", city, "isexper", b(u.trialUsed),
				"isfirstrech", b(sum(u, "pay", null) >= 10000), "isshare", b(u.shared), "isfreecall", b(u.freeCall), "pd", u.pd };
		return tag("User", withPd ? kv : Arrays.copyOf(kv, kv.length - 2));
	}

	String pkgXml(Pkg k) {
		return tag("Package", "ID", k.id, "PackageName", k.name, "PackagePrice", money(k.price), "SMSAmount", k.sms,
				"Talktime", k.talk, "OverSMSPrice", k.overSms, "OverTalkPrice", k.overTalk, "status", "1", "Detail", k.detail);
	}

	static String secret() { return UUID.randomUUID().toString().replace("-", ""); }

	String apkName() { return "aVirNumber-" + lastVersion + ".apk"; }

	/** The yyyyMM asked for, read leniently (its first six digits); this month otherwise. */
	String month(String v) {
		String d = v.replaceAll("\\D", "");
		return d.length() >= 6 ? d.substring(0, 6) : MONTH.format(now());
	}

	/** Rows rowStart (0-based) up to rowEnd of a list. */
	<T> String page(List<T> all, Map<String, String> f, Function<T, String> item) {
		int start = Math.min(num(p(f, "rowStart"), 0), all.size());
		int end = Math.max(start, Math.min(num(p(f, "rowEnd"), start + 20), all.size()));
		return all.subList(start, end).stream().map(item).collect(Collectors.joining());
	}

	// ---- reply building

	static String ok(String msg, String body) { return result(OK, msg.isEmpty() ? "成功" : msg) + body + "</Root>"; }

	/** The reply's head up to its Result element; extra attribute pairs go on Result. */
	static String result(String code, String msg, Object... more) {
		Object[] kv = new Object[more.length + 4];
		kv[0] = "ErrorCode"; kv[1] = code; kv[2] = "ErrorMsg"; kv[3] = msg;
		System.arraycopy(more, 0, kv, 4, more.length);
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><Root>" + tag("Result", kv);
	}

	static String tag(String name, Object... kv) {
		StringBuilder b = new StringBuilder("<").append(name);
		for (int i = 0; i < kv.length; i += 2) b.append(' ').append(kv[i]).append("=\"").append(esc(String.valueOf(kv[i + 1]))).append('"');
		return b.append("/>").toString();
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("\n", "&#10;");
	}

	/** Percent-encoding, undone by the app's URLDecoder. */
	static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8); }

	/** Fen as yuan: 1000 -> "10", 1050 -> "10.5", 0 -> "0". */
	static String money(long fen) { return BigDecimal.valueOf(fen, 2).stripTrailingZeros().toPlainString(); }

	static String b(boolean v) { return v ? "1" : "0"; }

	static boolean any(String want, String have) { return want.isEmpty() || want.equals("0") || want.equals(have); }

	static int num(String v, int dflt) {
		try { return Integer.parseInt(v); } catch (NumberFormatException e) { return dflt; }
	}

	/** A form field; missing and the app's literal "null" both read as "". */
	static String p(Map<String, String> f, String name) {
		String v = f.get(name);
		return v == null || v.equals("null") ? "" : v.trim();
	}
}
