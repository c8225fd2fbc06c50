/*
 * Drives the account screens end to end in Robolectric against the in-process backend from
 * AppTest: login by password and by SMS or voice code, plain and real-name registration, password
 * reset and change, changing the main phone, and the server's refusals. Each test seeds the
 * backend with a user, opens a screen with start or loginPage, types and clicks as a user would,
 * then checks toasts, the stored prefs and, through the app's own login call, the backend's state.
 * Screens that a click opens are reached with next, which first checks the class that was started;
 * asynchronous results are awaited with waitFor and waitForToast.
 */
package ahu.husee.sidenum;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import ahu.husee.sidenum.activity.ChangeMainPhoneActivity;
import ahu.husee.sidenum.activity.ChangePWActivity;
import ahu.husee.sidenum.activity.LoginAndRegistActivity;
import ahu.husee.sidenum.activity.LoginVFActivity;
import ahu.husee.sidenum.activity.NewVNManageActivity;
import ahu.husee.sidenum.activity.RegistFinishActivity;
import ahu.husee.sidenum.activity.SetPWActivity;
import ahu.husee.sidenum.localdata.ContactsHelper;
import ahu.husee.sidenum.myview.RegistProgressDialog;
import ahu.husee.sidenum.net.DataUtil;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;

/** Jobs 4-10 of JOBS.md (account), each from its start against the backend's replacement. */
public class AccountJobsTest extends AppTest {

	/**
	 * Opens the combined login/registration screen on the page named by the extralogin extra;
	 * these tests use 1 for the login page and 2 for registration.
	 */
	static Activity loginPage(int page) {
		return start(LoginAndRegistActivity.class, new Intent().putExtra("extralogin", page));
	}

	/** Job 4. */
	@Test
	public void logInWithPassword() {
		backend.addUser("13900000004", "secret4", 0);
		// Binds a number to the user; the login below must store it as sysdatavn and list it under
		// the app's number contact.
		String vn = backend.bindNumber("13900000004", null);
		Activity a = loginPage(1);
		// Ten digits, one short: the screen refuses it before any request, so assertToast can
		// check at once without waiting.
		type(a, R.id.et_phone, "1390000000");
		type(a, R.id.et_pw, "secret4");
		click(a, R.id.btn_login);
		assertToast(a.getString(R.string.toast_error_phone));
		type(a, R.id.et_phone, "13900000004");
		click(a, R.id.btn_login);
		waitFor(a::isFinishing);
		assertEquals(vn, store().getString("sysdatavn", ""));
		assertEquals("secret4", store().getString("password", ""));
		// encodeType 1 is what a password login leaves; the code login below leaves 2.
		assertEquals("1", store().getString("encodeType", ""));
		assertFalse(store().getString("sysdatatoken", "").isEmpty());
		ContactsHelper h = ContactsHelper.getInstance(app());
		assertEquals(List.of(vn), h.getAllNumber(h.searchContact("小号平台").id));
	}

	/** Job 5. */
	@Test
	public void logInWithCode() {
		String phone = "13900000005";
		backend.addUser(phone, "secret5", 0);
		Activity lar = loginPage(1);
		click(lar, R.id.btn_login_vf);
		// Switching to code login closes the combined screen.
		assertTrue(lar.isFinishing());
		Activity a = next(LoginVFActivity.class);
		type(a, R.id.et_phone, "139000");
		click(a, R.id.btn_get_verifycode);
		assertToast(a.getString(R.string.toast_error_phone));
		type(a, R.id.et_phone, phone);
		click(a, R.id.btn_get_voiceverifycode);
		waitForToast("声讯验证码获取成功，请接听稍后系统打来的电话，将听到的数字填到上面输入框！");
		click(a, R.id.btn_get_verifycode);
		waitForToast("获取短信验证码成功！");
		// The backend files codes by kind; these tests read login codes as kind 4, registration 1,
		// change of main phone 2 and reset 3.
		type(a, R.id.et_vf, backend.lastCode(phone, "4"));
		click(a, R.id.btn_sure);
		waitForToast("登录成功");
		assertTrue(a.isFinishing());
		assertEquals("2", store().getString("encodeType", ""));
		// the session then renews itself with the server password the code login returned
		waitFor(() -> "0".equals(store().getString("Balance", "")));
	}

	/** Job 6, normal registration (a code asked for again after a failed request). */
	@Test
	public void registerWithCode() throws Exception {
		String phone = "13900000006";
		Activity a = loginPage(2);
		// the progress dialog's back press cancels the task it runs
		RegistProgressDialog p = new RegistProgressDialog(a, R.style.FullDialog);
		// An empty task, so the only effect observed is the cancel that the dialog's back press
		// causes.
		AsyncTask<Void, Void, Void> t = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... v) {
				return null;
			}
		};
		p.setTask(t);
		p.show();
		p.onBackPressed();
		assertTrue(t.isCancelled());
		type(a, R.id.et_phone, phone);
		// Five characters are refused locally, so the toast is checked at once.
		type(a, R.id.et_pw, "12345");
		click(a, R.id.btn_sure);
		assertToast(a.getString(R.string.toast_error_pw));
		offline(() -> { // no code while the backend is out of reach: it can be asked for again
			click(a, R.id.btn_get_verifycode);
			waitForToast("获取短信验证码失败！");
			assertTrue(a.findViewById(R.id.btn_get_verifycode).isEnabled());
		});
		// Back at the real address, the same button now gets a code.
		click(a, R.id.btn_get_verifycode);
		waitForToast("获取短信验证码成功！");
		type(a, R.id.et_pw, "secret6");
		type(a, R.id.et_vf, backend.lastCode(phone, "1"));
		click(a, R.id.btn_sure);
		waitFor(a::isFinishing);
		assertEquals(phone, store().getString("sysdataphone", ""));
		assertEquals("secret6", store().getString("password", ""));
		assertFalse(store().getString("sysdatatoken", "").isEmpty());
		// 0x0000 is the error code a successful login returns here, so the account exists with the
		// password just chosen.
		assertEquals("0x0000", login(phone, "secret6").errorCode);
	}

	/** Fills the registration page with a fresh SMS code and submits it. */
	static void register(Activity a, String phone, String password) {
		type(a, R.id.et_phone, phone);
		type(a, R.id.et_pw, password);
		click(a, R.id.btn_get_verifycode);
		waitForToast("获取短信验证码成功！");
		type(a, R.id.et_vf, backend.lastCode(phone, "1"));
		click(a, R.id.btn_sure);
	}

	/** Answers the picker (item 0) or the camera (item 1), then the crop, with a picture made here. */
	static void photo(Activity a, int id, int item) {
		click(a, id);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(item == 0 ? Intent.ACTION_GET_CONTENT : MediaStore.ACTION_IMAGE_CAPTURE, pick.getAction());
		// Both sources are answered with the same content URI; the app must then ask for a crop.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result hands back a 320x360 bitmap in the data extra.
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data",
				Bitmap.createBitmap(320, 360, Bitmap.Config.ARGB_8888)));
	}

	/** Jobs 6 and 7: the partner asks for real-name registration. */
	@Test
	public void registerWithRealName() {
		String phone = "13900000007";
		backend.requireRealName(phone);
		Activity a = loginPage(2);
		register(a, phone, "secret7");
		// Registration answers asynchronously, so the test waits until a screen has been started
		// before reading it.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Activity r = next(RegistFinishActivity.class);
		type(r, R.id.et_name, "张三");
		// Seventeen characters are refused; the eighteen-character value ending in X below passes
		// this check.
		type(r, R.id.et_identity_card, "34010219900101123");
		click(r, R.id.btn_sure);
		assertToast("请输入正确身份证号。");
		type(r, R.id.et_identity_card, "34010219900101123X");
		click(r, R.id.btn_sure);
		assertToast("请上传图片。");
		// the camera needs a storage card for its picture
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		click(r, R.id.image_front);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent camera = shadowOf(r).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera result comes with no data; the app answers with the missing-card toast.
		shadowOf(r).receiveResult(camera, Activity.RESULT_OK, null);
		assertToast("未找到存储卡，无法存储照片！");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Front by camera, back by picker, so both paths through photo are exercised.
		photo(r, R.id.image_front, 1);
		photo(r, R.id.image_turn_over, 0);
		type(r, R.id.et_name, " "); // the server finds no name in it and says so
		click(r, R.id.btn_sure);
		waitForToast("请填写姓名和身份证号");
		// A server refusal keeps the screen open for another try.
		assertFalse(r.isFinishing());
		type(r, R.id.et_name, "张三");
		click(r, R.id.btn_sure);
		waitForToast("注册成功。");
		assertTrue(r.isFinishing());
		waitFor(a::isFinishing);
		// Real-name registration ends with no session stored.
		assertEquals("", store().getString("sysdatatoken", ""));
		// the partner now lets the phone register normally
		assertEquals("1", DataUtil.getInstance(app()).GetUserLandForXH(phone).errorCode);
	}

	/** Job 8. */
	@Test
	public void resetForgottenPassword() {
		String phone = "13900000008";
		backend.addUser(phone, "oldpass8", 0);
		Activity lar = loginPage(1);
		click(lar, R.id.btn_set_password);
		Activity s = next(SetPWActivity.class);
		type(s, R.id.et_phone, "13900000098"); // no account: no code, and the button is there to try again
		click(s, R.id.btn_get_verifycode);
		waitForToast("获取短信验证码失败！");
		assertTrue(view(s, R.id.btn_get_verifycode).isEnabled());
		type(s, R.id.et_phone, phone);
		type(s, R.id.et_new_pw, "newpass8");
		// Mismatched passwords are caught locally, before any code has been obtained.
		type(s, R.id.et_new_pw_once, "newpass9");
		click(s, R.id.btn_sure);
		assertToast("两次密码输入不一致!");
		click(s, R.id.btn_get_verifycode);
		waitForToast("获取短信验证码成功！");
		type(s, R.id.et_new_pw_once, "newpass8");
		type(s, R.id.et_vf, backend.lastCode(phone, "3"));
		click(s, R.id.btn_sure);
		waitForToast("修改成功！请用新密码登录。");
		assertTrue(s.isFinishing());
		// Logging in with the new password now succeeds on the backend.
		assertEquals("0x0000", login(phone, "newpass8").errorCode);
	}

	/** Job 9. */
	@Test
	public void changePassword() {
		String phone = "13900000009";
		backend.addUser(phone, "oldpass9", 0);
		// signIn stores a session straight from the backend login, skipping the login screen.
		signIn(phone, "oldpass9");
		Activity m = start(NewVNManageActivity.class, null);
		click(m, R.id.rl_changepw);
		Activity c = next(ChangePWActivity.class);
		type(c, R.id.et_old_pw, "oldpass9");
		type(c, R.id.et_new_pw, "newpass9");
		// newpas9 differs from newpass9 by one letter, so the local match check refuses it.
		type(c, R.id.et_new_pw_once, "newpas9");
		click(c, R.id.btn_sure);
		assertToast("两次密码输入不一致!");
		type(c, R.id.et_new_pw_once, "newpass9");
		click(c, R.id.btn_sure);
		waitForToast("修改成功，请重新登陆!");
		assertEquals("newpass9", store().getString("password", ""));
		// A changed password ends the session: the token is cleared and the login screen is opened
		// on its login page.
		assertEquals("", store().getString("sysdatatoken", ""));
		assertEquals(1, started(LoginAndRegistActivity.class).getIntExtra("extralogin", 0));
		assertEquals("0x0000", login(phone, "newpass9").errorCode);
	}

	/** Job 10 (the voice code answers "0"). */
	@Test
	public void changeMainPhone() {
		String phone = "13900000010", newPhone = "13900000110";
		backend.addUser(phone, "secret10", 0);
		signIn(phone, "secret10");
		Activity m = start(NewVNManageActivity.class, null);
		assertEquals(phone, text(m, R.id.tv_mainphone));
		click(m, R.id.rl_changemain);
		Activity c = next(ChangeMainPhoneActivity.class);
		click(c, R.id.btn_get_verifycode);
		// With no phone typed, the code request is refused at once.
		assertToast("请先输入手机号！");
		type(c, R.id.et_phone, newPhone);
		click(c, R.id.btn_get_verifycode);
		waitForToast("获取短信验证码成功！");
		String sms = backend.lastCode(newPhone, "2");
		click(c, R.id.btn_get_voicevf);
		waitForToast("声讯验证码获取成功，请接听稍后系统打来的电话，将听到的数字填到上面输入框！");
		assertNotSame(sms, backend.lastCode(newPhone, "2")); // the call brings a code of the same kind, entered below
		// Two digits are refused locally as a malformed code.
		type(c, R.id.et_vf, "12");
		click(c, R.id.btn_sure);
		assertToast(c.getString(R.string.toast_error_vf));
		type(c, R.id.et_vf, backend.lastCode(newPhone, "2"));
		click(c, R.id.btn_sure);
		waitForToast("重新绑定手机号码成功！");
		assertTrue(c.isFinishing());
		// The stored main phone follows the change, and the old password works for the new phone
		// below.
		assertEquals(newPhone, store().getString("sysdataphone", ""));
		assertEquals("0x0000", login(newPhone, "secret10").errorCode);
	}

	/** A phone registered twice, a wrong password, codes for the wrong phone, a wrong login code, a wrong old password. */
	@Test
	public void accountRules() {
		String phone = "13900000016";
		backend.addUser(phone, "secret16", 0);
		// registering a phone already registered
		Activity a = loginPage(2);
		register(a, phone, "secret16");
		// A second registration of a phone the backend already holds is refused by the server.
		waitForToast("该号码已注册");
		// a wrong password wipes the stored credentials
		storeLogin(phone, "secret16");
		Activity l = loginPage(1);
		// Only the password is typed: the phone must come from the session stored just above.
		type(l, R.id.et_pw, "wrongpw");
		click(l, R.id.btn_login);
		waitForToast("密码错误");
		assertEquals("", store().getString("sysdataphone", ""));
		assertEquals("", store().getString("password", ""));
		// no reset code for an unknown phone, no change code for a registered one
		Activity s = start(SetPWActivity.class, null);
		type(s, R.id.et_phone, "13900000017");
		click(s, R.id.btn_get_verifycode);
		waitForToast("获取短信验证码失败！");
		Activity v = start(LoginVFActivity.class, null);
		type(v, R.id.et_phone, phone);
		click(v, R.id.btn_get_verifycode);
		waitForToast("获取短信验证码成功！");
		// Whatever code the backend sent, the other of 000000 and 000001 is typed, so the entry is
		// always wrong.
		type(v, R.id.et_vf, backend.lastCode(phone, "4").equals("000000") ? "000001" : "000000");
		click(v, R.id.btn_sure);
		waitForToast("验证码错误");
		// A failed code login stores no token.
		assertEquals("", store().getString("sysdatatoken", ""));
		signIn(phone, "secret16");
		Activity c = start(ChangeMainPhoneActivity.class, null);
		// The new phone is one already registered, so the change code is refused.
		type(c, R.id.et_phone, phone);
		// The same failure toast was shown above on the reset page; clearing toasts keeps
		// waitForToast from matching that old one.
		ShadowToast.reset();
		click(c, R.id.btn_get_verifycode);
		waitForToast("获取短信验证码失败！");
		// the old password must be right
		Activity p = start(ChangePWActivity.class, null);
		// The wrong old password is only reported after a round trip to the server, so the toast
		// is awaited.
		type(p, R.id.et_old_pw, "secret99");
		type(p, R.id.et_new_pw, "newpass16");
		type(p, R.id.et_new_pw_once, "newpass16");
		click(p, R.id.btn_sure);
		waitForToast("原密码错误");
	}
}
