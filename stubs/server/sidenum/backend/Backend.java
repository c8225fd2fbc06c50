// Replacement of the app's backend, which cannot be reached: one HTTP and HTTPS port on this machine that serves every
// call the app makes (VNUserService/VNService form posts, the Communicate SOAP call, the partner's JSON call, the
// help, recharge and Bestpay pay-return pages, the share picture and the update file), Bestpay's pay page as a
// billing stand-in, plus the test-only methods below.
package sidenum.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The backend. Point the app at it with the system property sidenum.host=127.0.0.1:PORT. Its port takes HTTP and
 * HTTPS (with the key and certificate of javax.net.ssl.keyStore, which the pom sets to backend.p12 beside this file);
 * the user service answers over HTTPS only. Requests are served one at a time; the test-only methods take the same lock.
 */
public class Backend {
	final Store s = new Store();
	HttpServer server;
	HttpsServer https;
	ServerSocket front;
	ExecutorService pool;

	/** Starts on 127.0.0.1 at port (0: any free port) and returns the port. */
	public synchronized int start(int port) throws Exception {
		pool = Executors.newCachedThreadPool();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		for (HttpServer h : List.of(server, https)) {
			h.createContext("/", this::handle);
			h.setExecutor(pool);
			h.start();
		}
		front = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		pool.execute(this::accept);
		return front.getLocalPort();
	}

	/** Hands each connection on: one that opens with a TLS handshake (byte 0x16) to the HTTPS server, any other to the HTTP one. */
	void accept() {
		try {
			while (true) {
				Socket c = front.accept();
				pool.execute(() -> {
					try (c; Socket b = new Socket()) {
						PushbackInputStream in = new PushbackInputStream(c.getInputStream());
						int first = in.read();
						if (first < 0)
							return;
						in.unread(first);
						b.connect((first == 0x16 ? https : server).getAddress());
						pool.execute(() -> {
							try {
								in.transferTo(b.getOutputStream());
								b.shutdownOutput();
							} catch (IOException e) {
							}
						});
						b.getInputStream().transferTo(c.getOutputStream());
					} catch (IOException e) {
					}
				});
			}
		} catch (IOException e) {
		}
	}

	public synchronized void stop() {
		try {
			front.close();
		} catch (IOException e) {
		}
		server.stop(0);
		https.stop(0);
		pool.shutdownNow();
	}

	/** Starts the backend on the port given (default 8801), adds the user PHONE PASSWORD if given, and prints its address. */
	public static void main(String[] args) throws Exception {
		Backend b = new Backend();
		int port = b.start(args.length > 0 ? Integer.parseInt(args[0]) : 8801);
		if (args.length > 2) b.addUser(args[1], args[2], 0);
		System.out.println("backend at http://127.0.0.1:" + port + "/  (run the app with -Dsidenum.host=127.0.0.1:" + port + ")");
	}

	record Reply(int status, String type, byte[] body) {
		Reply(int status, String type, String body) { this(status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8)); }
	}

	void handle(HttpExchange ex) throws IOException {
		String post = ex.getRequestMethod().equals("POST") ? new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) : "";
		Reply r;
		synchronized (this) {
			r = !(ex instanceof HttpsExchange) && ex.getRequestURI().getPath().startsWith("/VNUserService.asmx/")
					? new Reply(403, "text/plain", "the user service answers over HTTPS only")
					: route(ex.getRequestURI().getPath(), post.isEmpty() ? ex.getRequestURI().getRawQuery() : post,
					ex.getRequestHeaders().getFirst("Host"));
		}
		ex.getResponseHeaders().set("Content-Type", r.type);
		ex.sendResponseHeaders(r.status, r.body.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(r.body);
		}
	}

	/** Answers one request; self is this server's host:port, for the URLs it hands out. */
	Reply route(String path, String body, String self) {
		if (path.equals("/Communicate.asmx") && body != null) return soap(body);
		Map<String, String> f = form(body);
		if (path.matches("/VN(User)?Service\\.asmx/\\w+")) {
			String m = path.substring(path.lastIndexOf('/') + 1), reply;
			try {
				reply = Store.VN.contains(m) == path.startsWith("/VNService") ? s.call(m, f, self) : null;
			} catch (Store.Fail e) {
				reply = Store.result(e.code, e.getMessage()) + "</Root>";
			}
			if (reply != null) return new Reply(200, "text/xml", reply);
		} else if (path.equals("/ashx/dataInter.ashx") && Store.p(f, "method").equals("GetUserLandForXH")) {
			return new Reply(200, "application/json", s.partner(f));
		} else if (path.equals("/help.html")) {
			return new Reply(200, "text/html", Pages.help());
		} else if (path.equals("/Recharge.aspx") || path.equals("/PayNotify.aspx")) {
			Store.User u = s.users.get(Store.p(f, "userid"));
			return new Reply(200, "text/html", path.equals("/Recharge.aspx") ? Pages.recharge(s, u) : Pages.payNotify(u));
		} else if (path.equals("/payWap.do") || path.equals("/pay/payreturn.aspx")) {
			boolean paid = s.bestpayPaid.contains(Store.p(f, "ORDERSEQ"));
			return new Reply(200, "text/html", path.equals("/payWap.do") ? Pages.bestpay(f, paid) : Pages.payReturn(f, paid));
		} else if (path.equals("/share/" + s.share.id() + ".png")) {
			return new Reply(200, "image/png", Pages.png());
		} else if (path.equals("/download/" + s.apkName())) {
			return new Reply(200, "application/vnd.android.package-archive", Pages.apk(s.lastVersion));
		}
		return new Reply(404, "text/plain", "not served: " + path);
	}

	/**
	 * SOAP 1.1 SendRequest: reads req (namespace-aware), the Request XML of the app's XmlUtil (its Command attribute
	 * and child elements), and answers the inner XML as escaped SendRequestResult text.
	 */
	Reply soap(String body) {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			NodeList req = parse(dbf, body).getElementsByTagNameNS("*", "req");
			if (req.getLength() == 0) throw new IllegalArgumentException("no req");
			Element q = parse(dbf, req.item(0).getTextContent()).getDocumentElement();
			Map<String, String> fields = new HashMap<>(Map.of("Command", q.getAttribute("Command")));
			for (Node c = q.getFirstChild(); c != null; c = c.getNextSibling())
				fields.put(c.getNodeName(), c.getTextContent());
			return new Reply(200, "text/xml", envelope("<SendRequestResponse xmlns=\"http://tempuri.org/\"><SendRequestResult>"
					+ Store.esc(s.soap(fields)) + "</SendRequestResult></SendRequestResponse>"));
		} catch (Exception e) {
			return new Reply(500, "text/xml", envelope("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>"
					+ Store.esc(String.valueOf(e.getMessage())) + "</faultstring></soap:Fault>"));
		}
	}

	static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
				+ "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
	}

	static Document parse(DocumentBuilderFactory dbf, String xml) throws Exception {
		return dbf.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	static Map<String, String> form(String body) {
		Map<String, String> f = new HashMap<>();
		if (body != null)
			for (String kv : body.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) f.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
						URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
			}
		return f;
	}

	// ---- test-only methods (nothing in the served API reaches these)

	/** The last verification code issued for (phone, type), used or not; null if none. */
	public synchronized String lastCode(String phone, String type) {
		Store.Code c = s.codes.get(phone + "/" + type);
		return c == null ? null : c.code;
	}

	/** Adds a registered user with a balance in yuan; returns the UserId. */
	public synchronized String addUser(String phone, String password, double balance) {
		Store.User u = s.newUser(phone, password);
		u.balance = Math.round(balance * 100);
		return u.id;
	}

	/** Binds a free number to the user as formal with the package ("0" or null: none), without charging; returns it. */
	public synchronized String bindNumber(String phone, String packageId) {
		Store.Num n = s.pool.stream().filter(x -> x.holder == null).findFirst().get();
		s.hold(s.user(phone), n, false, s.pkg(packageId == null ? "" : packageId));
		return n.number;
	}

	/** Adds a call record at that time; its price (yuan) is taken from the balance. */
	public synchronized void addCall(String phone, LocalDateTime time, String callNumber, int minutes, double price) {
		Store.User u = s.user(phone);
		u.balance -= Math.round(price * 100);
		u.ledger.add(new Store.Row("call", time, Math.round(price * 100), callNumber, minutes, ""));
	}

	/** Credits a top-up (yuan) plus its PaySend bonus, with pay-flow rows: the only way money comes in. */
	public synchronized void topUp(String phone, double amount) {
		Store.User u = s.user(phone);
		long fen = Math.round(amount * 100);
		u.balance += fen;
		u.ledger.add(new Store.Row("pay", s.now(), fen, "", 0, "充值"));
		s.tiers.stream().filter(t -> amount >= t.min() && (t.max() == 0 || amount < t.max())).findFirst().ifPresent(t -> {
			u.balance += t.send() * 100L;
			u.ledger.add(new Store.Row("pay", s.now(), t.send() * 100L, "", 0, "充值赠送"));
		});
	}

	/** Sets the version record (the update file at ClientUrl follows LastVersion). */
	public synchronized void setVersion(int lastVersion, int leastVersion, String description) {
		s.lastVersion = lastVersion;
		s.leastVersion = leastVersion;
		s.versionNote = description;
	}

	/** Makes Bestpay's page take the order as paid: it then goes on to the order's MERCHANTURL. */
	public synchronized void payBestpay(String orderSeq) {
		s.bestpayPaid.add(orderSeq);
	}

	/** Makes the user's tokens expired (the next call with one answers 0x4007). */
	public synchronized void expireToken(String phone) {
		s.user(phone).tokens.replaceAll((t, e) -> s.ms() - 1);
	}

	/** Makes the partner answer "0" (real-name registration needed) for the phone until its real-name data arrives. */
	public synchronized void requireRealName(String phone) {
		s.needRealName.add(phone);
	}

	/** Sets the backend's clock (codes, tokens, trials, rent and ledger times follow it). */
	public synchronized void setClock(LocalDateTime now) {
		s.clockOffset += Duration.between(s.now(), now).toMillis();
	}

	/** The user's balance in yuan. */
	public synchronized double balance(String phone) {
		return s.user(phone).balance / 100.0;
	}

	/** The app channel reports received, one "channelName appId" line each. */
	public synchronized List<String> channels() {
		return new ArrayList<>(s.channels);
	}

	/** The feedback received, one "phone | content | deviceInfo" line each. */
	public synchronized List<String> feedback() {
		return new ArrayList<>(s.feedback);
	}
}
