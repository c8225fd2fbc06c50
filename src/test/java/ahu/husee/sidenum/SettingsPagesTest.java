/*
 * Checks the settings pages against the backend's replacement: the dial pad key sound, the update
 * check with its download and install hand-off, feedback, the FAQ list, the about page and the
 * help page. The three static helpers read what the app hands to the Robolectric host: the next
 * install request, the last start of the update service, and the version text inside the
 * downloaded file. Together they let the update tests confirm that the file reaching install is
 * the version the backend offers. Screens are opened with AppTest's start and next, and the app's
 * background work is awaited with waitFor or settle.
 */
package ahu.husee.sidenum;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.zip.ZipFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToneGenerator;

import ahu.husee.sidenum.activity.AboutVNActivity;
import ahu.husee.sidenum.activity.FAQActivity;
import ahu.husee.sidenum.activity.FeedBackActivity;
import ahu.husee.sidenum.activity.NewMainActivity;
import ahu.husee.sidenum.activity.NewVNManageActivity;
import ahu.husee.sidenum.activity.SetupActivity;
import ahu.husee.sidenum.activity.UpdateVersionActivity;
import ahu.husee.sidenum.activity.WebActivity;
import ahu.husee.sidenum.myview.UpDateDialog;
import ahu.husee.sidenum.service.UpdateService;
import ahu.husee.sidenum.util.FileUtil;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.media.ToneGenerator;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

/** Jobs 41-46: key sound, update, feedback, FAQ, about, help. */
public class SettingsPagesTest extends AppTest {
	/**
	 * The package-file MIME type; install requests are told apart from other started screens by
	 * it.
	 */
	static final String APK = "application/vnd.android.package-archive";

	/** The install request the app hands to the host, once it comes (other started screens are passed over). */
	static Intent install() {
		Intent[] i = { null };
		// Each poll takes the next started activity off the queue, so any screen started before
		// the install request is consumed here; the one-slot array lets the lambda keep the match.
		waitFor(() -> (i[0] = shadowOf(app()).getNextStartedActivity()) != null && APK.equals(i[0].getType()));
		assertEquals(Intent.ACTION_VIEW, i[0].getAction());
		return i[0];
	}

	/** The last start of the update service (the app's other services start too). */
	static Intent updateService() {
		Intent i, last = null;
		// Drains the whole started-service queue and keeps the last UpdateService start, so a
		// second call with no new start finds none and fails.
		while ((i = shadowOf(app()).getNextStartedService()) != null)
			if (i.getComponent().getClassName().equals(UpdateService.class.getName()))
				last = i;
		assertNotNull(last);
		return last;
	}

	/** The version named inside the downloaded update file. */
	static String versionIn(Uri file) throws Exception {
		try (ZipFile z = new ZipFile(file.getPath())) {
			// The file is read as a zip whose version.txt entry holds the version text, trimmed;
			// after setVersion(2, ...) the tests expect "aVirNumber 2".
			return new String(z.getInputStream(z.getEntry("version.txt")).readAllBytes(), "UTF-8").trim();
		}
	}

	// ---- job 41

	@Test
	public void switchesDialPadKeySound() {
		SetupActivity setup = start(SetupActivity.class, null);
		View sound = setup.findViewById(R.id.sb_sound);
		tap(sound);
		// Tapping the switch once turns the sound on, and the choice is stored under
		// syssetbhpvalue.
		assertTrue(store().getBoolean("syssetbhpvalue", false));
		View pad = start(NewMainActivity.class, null).findViewById(R.id.call_bhp);
		assertTrue(clickText(pad, "5"));
		assertEquals(ToneGenerator.TONE_DTMF_5, ShadowToneGenerator.getPlayedTones().get(0).type());
		tap(sound);
		assertFalse(store().getBoolean("syssetbhpvalue", false));
		assertTrue(clickText(pad, "6"));
		// With the sound off, key 6 plays nothing, so the count stays at the one tone from key 5.
		assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
	}

	// ---- job 42

	@Test
	public void updatesToNewerVersion() throws Exception {
		// The backend offers version 2 with this note; the second number, the least version, is
		// low enough that the update is not forced.
		backend.setVersion(2, 1, "修复了拨号问题");
		SetupActivity setup = start(SetupActivity.class, null);
		waitFor(() -> text(setup, R.id.tv_newversion).equals("有新版本"));
		click(setup, R.id.rl_about);
		AboutVNActivity about = next(AboutVNActivity.class);
		waitFor(() -> about.findViewById(R.id.btn_newversion).getVisibility() == View.VISIBLE);
		click(about, R.id.btn_newversion);
		UpDateDialog d = shown(UpDateDialog.class);
		assertEquals("修复了拨号问题", text(d, R.id.dialog_content));
		click(d, R.id.btn_positive);
		// Robolectric only records the service start, so the test takes that intent and runs the
		// service itself below.
		Intent start = updateService();
		// the host reads the file as this app signed with the installed key
		PackageManager pm = app().getPackageManager();
		Signature key = new Signature("0102");
		// The installed package and the downloaded file must report the same signature for the
		// service to accept the file.
		shadowOf(pm).getInternalMutablePackageInfo(app().getPackageName()).signatures = new Signature[] { key };
		PackageInfo file = new PackageInfo();
		file.packageName = app().getPackageName();
		file.signatures = new Signature[] { key };
		FileUtil.createFile(app().getString(R.string.app_name));
		// The archive info is keyed by the path in FileUtil.updateFile, which is read only after
		// createFile has run.
		shadowOf(pm).setPackageArchiveInfo(FileUtil.updateFile.getPath(), file);
		Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
		assertEquals("aVirNumber 2", versionIn(install().getData()));
	}

	/** Below the least version the update is forced and installs unchecked; a file not signed like the app is refused. */
	@Test
	public void forcedUpdateBelowLeastVersionAndForeignFile() throws Exception {
		backend.setVersion(3, 2, "必须更新");
		start(NewMainActivity.class, null);
		// Drops the screens the main screen started on its own, so install() below finds only what
		// follows the dialog.
		shadowOf(app()).clearNextStartedActivities();
		click(dialog("您的版本过低，更新至新版本？"), R.id.btn_positive);
		UpdateVersionActivity up = next(UpdateVersionActivity.class);
		assertEquals("aVirNumber 3", versionIn(install().getData()));
		assertEquals("下载完毕，正在启动安装...", text(up, R.id.tv_updatestate));

		// A second start for the same download URL; no archive info is registered in this test, so
		// the file does not read as signed like the app.
		UpdateService s = Robolectric.buildService(UpdateService.class, new Intent().putExtra("extraappname", "x")
				.putExtra("extradownloadurl", up.getIntent().getStringExtra("extradownloadurl"))).create().startCommand(0, 1).get();
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> "下载失败".equals(shadowOf(shadowOf(nm).getNotification(0)).getContentText()));
		assertTrue(shadowOf(s).isStoppedBySelf());
		// After the refused file, no install request is waiting in the queue.
		for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null;)
			assertNotEquals(APK, i.getType());
	}

	// ---- job 43

	@Test
	public void sendsFeedback() {
		storeLogin("13900001111", "pw1234");
		SetupActivity setup = start(SetupActivity.class, null);
		click(setup, R.id.rl_feedback);
		FeedBackActivity fb = next(FeedBackActivity.class);
		click(fb, R.id.btn_submit); // nothing typed
		assertToast("请输入反馈内容！");
		type(fb, R.id.et_content, "回拨有时很慢");
		click(fb, R.id.btn_submit);
		waitForToast("提交成功，感谢你的建议，我们会及时采纳解决！");
		assertTrue(fb.isFinishing());
		assertEquals(1, backend.feedback().size());
		// The backend records the stored phone, the typed text and the device model, joined by " |
		// ".
		assertTrue(backend.feedback().get(0).startsWith("13900001111 | 回拨有时很慢 | Product Model: "));
	}

	// ---- job 44

	@Test
	public void readsFaq() {
		SetupActivity setup = start(SetupActivity.class, null);
		click(setup, R.id.rl_faq);
		FAQActivity faq = next(FAQActivity.class);
		ListView lv = (ListView) faq.findViewById(R.id.lv_faq);
		assertEquals(7, lv.getAdapter().getCount());
		// The list makes no child rows until populated; after the click the rows are rebuilt, so
		// it is populated again before the answer is read.
		shadowOf(lv).populateItems();
		View row = lv.getChildAt(0);
		assertEquals("1、什么是小号？", text(row, R.id.tv_question));
		assertEquals(View.GONE, row.findViewById(R.id.tv_answer).getVisibility());
		row.findViewById(R.id.tv_question).performClick();
		shadowOf(lv).populateItems();
		assertEquals(View.VISIBLE, lv.getChildAt(0).findViewById(R.id.tv_answer).getVisibility());
		click(faq, R.id.btn_feedback);
		started(FeedBackActivity.class);
	}

	// ---- job 45

	@Test
	public void showsAbout() {
		// Version 1 equals the installed one, so no update is offered.
		backend.setVersion(1, 1, ""); // the installed one
		SetupActivity setup = start(SetupActivity.class, null);
		click(setup, R.id.rl_about);
		AboutVNActivity about = next(AboutVNActivity.class);
		assertEquals("1.0", text(about, R.id.version));
		// The version check must finish before the button is read; read earlier, the button would
		// be GONE whatever the check found.
		settle(); // no newer version: no update button
		assertEquals(View.GONE, about.findViewById(R.id.btn_newversion).getVisibility());
		click(about, R.id.call_me);
		Intent dial = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:055100000000", dial.getDataString());
	}

	// ---- job 46

	@Test
	public void showsHelpPage() {
		click(start(NewVNManageActivity.class, null), R.id.rl_course);
		Activity web = next(WebActivity.class);
		WebView wv = (WebView) web.findViewById(R.id.wv_help);
		assertEquals("http://" + System.getProperty("sidenum.host") + "/help.html", shadowOf(wv).getLastLoadedUrl());
		// While the page can go back, back steps inside the WebView; only when it cannot does the
		// screen finish.
		shadowOf(wv).setCanGoBack(true); // a link followed inside the page
		web.onBackPressed();
		assertEquals(1, shadowOf(wv).getGoBackInvocations());
		assertFalse(web.isFinishing());
		shadowOf(wv).setCanGoBack(false);
		web.onBackPressed();
		assertTrue(web.isFinishing());
	}
}
