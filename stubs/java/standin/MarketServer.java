// Stand-in for the market version's servers: the SMP (/smp/pub/loginauth.do, /smp/self/*.do), the EPG (/epg/*.do) and the quote proxy (/hqproxy/hq.do), from stubs/data/market.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * loginauth.do: body AuthRequest (msisdn, password). An empty msisdn logs in a visitor (role 1,
 * a new userid); a known msisdn with its password a registered user (role 2); otherwise retcode
 * 10011. The reply AuthResponse carries the user's data, its stocks (stockcode/markettype) and the
 * main menu's channels (menu.xml). No account gets role 3 or product codes unless a test calls
 * setPaid. Each login gets a new usertoken; /smp/self/*.do and /epg/*.do answer retcode 10010 to
 * an unknown token.
 * /smp/self/productinfo.do: products.xml; myproduct.do: the user's products; order.do: the
 * billing stand-in, which answers unpaid.
 * /epg/hqList.do, myInfoList.do: plain XML from epg/; /epg/channel.do?channelid=N[&amp;id=I]: epg/channel_N_I.xml,
 * else epg/channel_N.xml, zipped (one entry).
 * /hqproxy/hq.do: body HqRequest (usertoken, hqurl, userid), or GET ?hqurl=&amp;userid=&amp;usertoken=.
 * The reply (typed text/xml) is a 12-byte big-endian envelope (version 1, retcode, size) around the quote answer:
 * for CMD=MFTP the file under mftp/ behind a 6-byte header (flag, little-endian length, type 16),
 * for any other command the body that this server's /Quote.dll handler gives, if one is registered.
 */
public class MarketServer implements StandInServer.Handler {
	public static final int RET_OK = 0;
	public static final int RET_SSO_ERROR = 10010;
	public static final int RET_USERNAME_OR_PWD = 10011;
	public static final int RET_NO_DATA = 10020;
	public static final int RET_UNPAID = 10030;

	public static class Account {
		public String msisdn, password, userid, updatetype, updateversion;
		public String role = "2";
		public String productcodes = "";
		public String orderperiod = "";
		/** each {stockcode, markettype} */
		public List<String[]> stocks = new ArrayList<String[]>();
	}

	private final StandInServer server;
	final Map<String, Account> users = new LinkedHashMap<String, Account>();
	final Map<String, Account> sessions = new HashMap<String, Account>();
	private final Properties texts = new Properties();
	private int counter = 1;
	private final MarketStocks stocks = new MarketStocks();
	/** paths asked for, in order (tests read it) */
	public final List<String> requests = new ArrayList<String>();
	/** registration, passwords and pushed messages (MarketSelfServer) */
	public MarketSelfServer self;

	/** Registers a MarketServer for /smp/, /epg/ and /hqproxy/ on server. */
	public static MarketServer register(StandInServer server) throws IOException {
		MarketServer m = new MarketServer(server);
		server.handle("/smp/", m);
		server.handle("/epg/", m);
		server.handle("/hqproxy/", m);
		m.self = MarketSelfServer.register(server, m);
		return m;
	}

	private MarketServer(StandInServer server) throws IOException {
		this.server = server;
		File props = StandInServer.dataFile("market/login.properties");
		if (props != null) {
			InputStreamReader r = new InputStreamReader(new FileInputStream(props), "UTF-8");
			try {
				texts.load(r);
			} finally {
				r.close();
			}
		}
		Element root = StandInServer.parseXml(StandInServer.readFile(StandInServer.dataFile("market/users.xml")));
		NodeList list = root.getElementsByTagName("user");
		for (int i = 0; i < list.getLength(); i++) {
			Element e = (Element) list.item(i);
			Account a = new Account();
			a.msisdn = e.getAttribute("msisdn");
			a.password = e.getAttribute("password");
			a.userid = e.getAttribute("userid");
			a.updatetype = e.hasAttribute("updatetype") ? e.getAttribute("updatetype") : "0";
			a.updateversion = e.getAttribute("updateversion");
			NodeList stocks = e.getElementsByTagName("stock");
			for (int j = 0; j < stocks.getLength(); j++) {
				Element s = (Element) stocks.item(j);
				a.stocks.add(new String[] { s.getAttribute("code"), s.getAttribute("market") });
			}
			users.put(a.msisdn, a);
		}
	}

	/** A test's own call: the account becomes a paid user (role 3) holding the product codes. */
	public synchronized void setPaid(String msisdn, String productcodes, String orderperiod) {
		Account a = users.get(msisdn);
		a.role = "3";
		a.productcodes = productcodes;
		a.orderperiod = orderperiod;
	}

	public synchronized StandInServer.Reply handle(StandInServer.Request req) throws IOException {
		requests.add(req.path);
		if (req.path.equals("/smp/pub/loginauth.do")) {
			return login(StandInServer.parseXml(req.body));
		}
		if (req.path.startsWith("/smp/download/")) {
			return StandInServer.Reply.data(StandInServer.bytes("stand-in package " + req.path));
		}
		if (req.path.startsWith("/smp/self/")) {
			Element body = StandInServer.parseXml(req.body);
			Account a = sessions.get(StandInServer.text(body, "usertoken"));
			if (a == null) {
				return retcode(RET_SSO_ERROR, "token");
			}
			String name = req.path.substring("/smp/self/".length());
			if (name.equals("productinfo.do")) {
				return StandInServer.Reply.xml("<ProductInfoResponse><retcode>0</retcode>"
						+ StandInServer.utf8(StandInServer.readFile(StandInServer.dataFile("market/products.xml")))
						+ "</ProductInfoResponse>");
			}
			if (name.equals("myproduct.do")) {
				return myProducts(a);
			}
			if (name.equals("order.do")) {
				return retcode(RET_UNPAID, "购买未完成：未收到付款");
			}
			StandInServer.Reply mine = stocks.handle(a, name, body);
			if (mine != null) {
				return mine;
			}
			return null;
		}
		if (req.path.startsWith("/epg/")) {
			if (sessions.get(req.param("usertoken")) == null && !req.path.equals("/epg/channel.do")) {
				return retcode(RET_SSO_ERROR, "token");
			}
			if (req.path.equals("/epg/channel.do")) {
				File f = StandInServer.dataFile("market/epg/channel_" + req.param("channelid") + "_" + req.param("id") + ".xml");
				if (f == null) {
					f = StandInServer.dataFile("market/epg/channel_" + req.param("channelid") + ".xml");
				}
				return f == null ? null : new StandInServer.Reply(200, "application/zip", zip(StandInServer.readFile(f)));
			}
			File f = StandInServer.dataFile("market/epg/" + req.path.substring(5).replace(".do", ".xml"));
			return f == null ? null : StandInServer.Reply.xml(StandInServer.utf8(StandInServer.readFile(f)));
		}
		if (req.path.startsWith("/hqproxy/")) {
			return quote(req);
		}
		return null;
	}

	private StandInServer.Reply login(Element body) throws IOException {
		String msisdn = StandInServer.text(body, "msisdn");
		Account a;
		if (msisdn == null || msisdn.length() == 0) {
			a = new Account();
			a.role = "1";
			a.userid = "v" + (counter++);
			a.updatetype = "0";
		} else {
			a = users.get(msisdn);
			if (a == null || !a.password.equals(StandInServer.text(body, "password"))) {
				return retcode(RET_USERNAME_OR_PWD, "手机号或密码错误");
			}
		}
		String token = "t" + (counter++) + "_" + a.userid;
		sessions.put(token, a);
		StringBuilder sb = new StringBuilder("<AuthResponse>\n");
		StandInServer.element(sb, "retcode", RET_OK);
		StandInServer.element(sb, "userid", a.userid);
		StandInServer.element(sb, "role", a.role);
		StandInServer.element(sb, "usertoken", token);
		StandInServer.element(sb, "orderperiod", a.orderperiod);
		StandInServer.element(sb, "productcodes", a.productcodes);
		StandInServer.element(sb, "updatetype", a.updatetype);
		if (!"0".equals(a.updatetype)) {
			StandInServer.element(sb, "updateversion", a.updateversion);
			StandInServer.element(sb, "updateurl", "http://127.0.0.1:" + server.port() + "/smp/download/stock-" + a.updateversion + ".apk");
		}
		StandInServer.element(sb, "smphqurl", "http://hq.example/hqproxy/hq.do");
		StandInServer.element(sb, "hqaddress", "http://quote.example/Quote.dll");
		StandInServer.element(sb, "epgaddress", "http://epg.example/epg/");
		for (String key : new String[] { "visitoralertmsg", "registeralertmsg", "shareprefix", "sharesuffix", "commendadv",
				"newsadv", "commendcontent", "smscontent", "cmccsmscode", "cusmscode", "ctsmscode" }) {
			StandInServer.element(sb, key, texts.getProperty(key));
		}
		for (String[] s : a.stocks) {
			StandInServer.element(sb, "stockcode", s[0]);
			StandInServer.element(sb, "markettype", s[1]);
		}
		sb.append(StandInServer.utf8(StandInServer.readFile(StandInServer.dataFile("market/menu.xml"))).replaceAll("<!--.*?-->", ""));
		return StandInServer.Reply.xml(sb.append("</AuthResponse>\n").toString());
	}

	private StandInServer.Reply myProducts(Account a) {
		StringBuilder sb = new StringBuilder("<MyProductResponse>\n");
		StandInServer.element(sb, "retcode", RET_OK);
		for (String[] p : new String[][] { { "2040", "十档行情" }, { "3000", "逐笔成交" }, { "3010", "淘股池" } }) {
			sb.append("<payproduct>");
			StandInServer.element(sb, "name", p[1]);
			StandInServer.element(sb, "orderflag", a.productcodes.contains(p[0]) ? 1 : 0);
			sb.append("</payproduct>\n");
		}
		return StandInServer.Reply.xml(sb.append("</MyProductResponse>\n").toString());
	}

	private StandInServer.Reply quote(StandInServer.Request req) throws IOException {
		String token, hqurl;
		if ("POST".equals(req.method)) {
			Element body = StandInServer.parseXml(req.body);
			token = StandInServer.text(body, "usertoken");
			hqurl = StandInServer.text(body, "hqurl");
		} else {
			token = req.param("usertoken");
			hqurl = URLDecoder.decode(req.param("hqurl") == null ? "" : req.param("hqurl"), "UTF-8");
		}
		if (sessions.get(token) == null) {
			return envelope(RET_SSO_ERROR, new byte[0]);
		}
		int cmd = hqurl.indexOf("CMD=MFTP&");
		if (cmd >= 0) {
			File f = StandInServer.dataFile("market/mftp" + hqurl.substring(cmd + "CMD=MFTP&".length()));
			if (f == null) {
				return envelope(RET_NO_DATA, new byte[0]);
			}
			byte[] xml = StandInServer.readFile(f);
			ByteBuffer answer = ByteBuffer.allocate(6 + xml.length).order(ByteOrder.LITTLE_ENDIAN);
			answer.put((byte) 0).putInt(xml.length).put((byte) 16).put(xml);
			return envelope(RET_OK, answer.array());
		}
		int path = hqurl.indexOf("/Quote");
		StandInServer.Handler quoteServer = path < 0 ? null : server.handlerFor(hqurl.substring(path));
		if (quoteServer == null || quoteServer == this) {
			return envelope(RET_NO_DATA, new byte[0]);
		}
		StandInServer.Request inner = new StandInServer.Request();
		inner.method = "GET";
		inner.target = hqurl.substring(path);
		int q = inner.target.indexOf('?');
		inner.path = q < 0 ? inner.target : inner.target.substring(0, q);
		inner.query = q < 0 ? "" : inner.target.substring(q + 1);
		inner.headers.put("x-online-host", hqurl.substring(hqurl.indexOf("://") + 3, path));
		StandInServer.Reply r = quoteServer.handle(inner);
		return r == null || r.status != 200 ? envelope(RET_NO_DATA, new byte[0]) : envelope(RET_OK, r.body);
	}

	static StandInServer.Reply envelope(int retcode, byte[] answer) {
		return new StandInServer.Reply(200, "text/xml",
				ByteBuffer.allocate(12 + answer.length).putInt(1).putInt(retcode).putInt(answer.length).put(answer).array());
	}

	private static StandInServer.Reply retcode(int code, String desc) {
		StringBuilder sb = new StringBuilder("<Response>\n");
		StandInServer.element(sb, "retcode", code);
		StandInServer.element(sb, "retdesc", desc);
		return StandInServer.Reply.xml(sb.append("</Response>\n").toString());
	}

	private static byte[] zip(byte[] entry) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		zip.putNextEntry(new ZipEntry("list.xml"));
		zip.write(entry);
		zip.closeEntry();
		zip.close();
		return out.toByteArray();
	}
}
