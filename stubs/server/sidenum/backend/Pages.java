// Replacement of the app's backend, which cannot be reached: the pages and files it hands out (help page, web
// recharge page, payment-return page, share picture, update file), made in code; and a plain stand-in for
// Bestpay's WAP pay page (a billing service): it shows the order and answers unpaid unless a test paid it.
package sidenum.backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

class Pages {
	static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + title + "</title><style>body{font-family:sans-serif;margin:16px;line-height:1.6}"
				+ "h1{font-size:20px;color:#2a7ad2}</style></head><body><h1>" + title + "</h1>" + body + "</body></html>";
	}

	/** The help page WebActivity shows. */
	static String help() {
		return page("小号使用帮助", "<h2>什么是小号</h2><p>小号是绑定在您手机上的第二个号码。用小号打电话，对方看到的是小号，"
				+ "您的主号不会泄露。</p><h2>领取小号</h2><p>注册后在“选号”页面挑选一个号码，可以免费体验48小时；"
				+ "体验结束后选择套餐即可转为正式号码。每月月租10元，15日以后开通当月只收5元。</p>"
				+ "<h2>用小号打电话</h2><p>在拨号页输入对方号码并点击拨打，系统会先给您的手机回拨，接听后自动接通对方。"
				+ "请确认小号处于开启状态。</p><h2>接听小号来电</h2><p>小号开启时，打给小号的电话会转到您的手机；"
				+ "关闭后小号不接收来电。</p><h2>充值与资费</h2><p>在“我的”页面可以查看余额、月度账单和通话明细，"
				+ "余额不足时请先充值。</p><h2>分享有礼</h2><p>首次分享给朋友可额外获得6小时体验时长。</p>");
	}

	/** The web recharge page: the user, the balance and the bonus tiers; its form goes to PayNotify.aspx. */
	static String recharge(Store s, Store.User u) {
		if (u == null) return page("充值", "<p>用户不存在，请重新登录后再充值。</p>");
		StringBuilder tiers = new StringBuilder();
		for (Store.Tier t : s.tiers)
			tiers.append("<label><input type=\"radio\" name=\"money\" value=\"").append(t.min()).append("\">充值")
					.append(t.min()).append("元，送").append(t.send()).append("元</label><br>");
		return page("充值", "<p>账号：" + Store.esc(u.phone) + "<br>当前余额：" + Store.money(u.balance) + "元</p>"
				+ "<form method=\"get\" action=\"/PayNotify.aspx\"><input type=\"hidden\" name=\"userid\" value=\"" + u.id
				+ "\">" + tiers + "<p><button type=\"submit\">去支付</button></p></form>");
	}

	/** Where the recharge form lands (the app closes its WebView here). No real payment: nothing is credited. */
	static String payNotify(Store.User u) {
		return page("支付结果", "<p>本服务不接入真实支付，此次未扣款，余额未变化。</p>"
				+ (u == null ? "" : "<p>当前余额：" + Store.money(u.balance) + "元</p>"));
	}

	/** Bestpay's pay page: the order from its URL; once paid (a test's call only) it goes on to MERCHANTURL. */
	static String bestpay(Map<String, String> f, boolean paid) {
		String back = Store.esc(Store.p(f, "MERCHANTURL") + "?ORDERSEQ=" + Store.enc(Store.p(f, "ORDERSEQ")));
		return page("翼支付", "<p>订单号：" + Store.esc(Store.p(f, "ORDERSEQ")) + "<br>金额：" + Store.esc(Store.p(f, "ORDERAMOUNT"))
				+ "元</p>" + (paid ? "<meta http-equiv=\"refresh\" content=\"0;url=" + back + "\"><p>已付款，<a href=\"" + back
				+ "\">返回商户</a></p>" : "<p>未付款：本服务不接入真实支付。</p>"));
	}

	/** The app's own page that Bestpay sends the payer back to: the order from its query, paid or not. */
	static String payReturn(Map<String, String> f, boolean paid) {
		return page("支付结果", "<p>订单号：" + Store.esc(Store.p(f, "ORDERSEQ")) + "<br>" + (paid ? "已付款" : "未付款") + "</p>");
	}

	/** The share picture: 96x96 PNG, a white disc on blue. */
	static byte[] png() {
		BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 96; y++)
			for (int x = 0; x < 96; x++)
				img.setRGB(x, y, (x - 48) * (x - 48) + (y - 48) * (y - 48) < 900 ? 0xffffff : 0x2a7ad2);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	/** The update file: a zip (as an apk is) naming the version it stands for. */
	static byte[] apk(int version) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(out)) {
			z.putNextEntry(new ZipEntry("version.txt"));
			z.write(("aVirNumber " + version + "\n").getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}
}
