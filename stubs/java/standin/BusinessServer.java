// Stand-in for the business server's /wbsc/spi/*.do endpoints (user login, visitor visit), answering from stubs/data/users.xml.
package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * userlogin.do: body VisitorLoginRequest (or WonLogonRequest) with msisdn and pwd; the account is
 * looked up by msisdn, else uid, else the Base64 "_u" header the app sends with every request.
 * Right password: WonLogonResponse retcode 0 with the login data, the channel list and the
 * account's stocks (indivlist/indivinfo). Unknown account or wrong password: retcode 4 (account
 * error). A body that is not XML: retcode 2 (other error).
 * visitorvisit.do: body VisitorVisitRequest; the userid is echoed (a new one is given when it is
 * empty) and the reply VisitorVisitResponse carries that visitor's stocks (stocklist/stockinfo).
 * Each reply gets a new wh_sessionid, which userForSession maps back to the account.
 * jwuserService.aspx: body "Param=<XmlSubmit>...<username>msisdn</username>...": a new msisdn
 * gets an account with a new 6-digit password (kept in this instance's store, not in the data
 * file), a known one keeps its password (sent again, by SMS in real life); either way a non-empty
 * reply. A body without a username gets an empty reply.
 * getmobilenumber.do: the number of the gateway's subscriber (login.properties gatewayMsisdn),
 * known only for requests that came through the WAP gateway (X-Online-Host header).
 * updatemobilenumber.do: VisitorUpdateNumberRequest(userid, mobilenumber) sets the visitor's msisdn.
 */
public class BusinessServer implements StandInServer.Handler {
	public static final int RET_ok = 0;
	public static final int RET_otherError = 2;
	public static final int RET_accountError = 4;

	public static class Account {
		public String msisdn, pwd, userid, dyjuid, altMsg, alertMsg, updateVersion, updateurl;
		public int updatetype;
		public boolean visitor;
		/** each {stockcode, markettype} */
		public List<String[]> stocks = new ArrayList<String[]>();
	}

	private final Map<String, Account> users = new LinkedHashMap<String, Account>();
	private final Map<String, Account> visitors = new HashMap<String, Account>();
	private final Map<String, Account> sessions = new HashMap<String, Account>();
	private final List<String[]> visitorStocks = new ArrayList<String[]>();
	private final Properties settings = new Properties();
	private int counter = 1;
	private final Random random = new Random();

	public BusinessServer() throws IOException {
		File props = StandInServer.dataFile("login.properties");
		if (props != null) {
			InputStreamReader r = new InputStreamReader(new FileInputStream(props), "UTF-8");
			try {
				settings.load(r);
			} finally {
				r.close();
			}
		}
		File f = StandInServer.dataFile("users.xml");
		if (f == null) {
			return;
		}
		Element root = StandInServer.parseXml(StandInServer.readFile(f));
		NodeList list = root.getElementsByTagName("user");
		for (int i = 0; i < list.getLength(); i++) {
			Element e = (Element) list.item(i);
			Account a = new Account();
			a.msisdn = e.getAttribute("msisdn");
			a.pwd = e.getAttribute("pwd");
			a.userid = e.getAttribute("userid");
			a.dyjuid = e.getAttribute("dyjuid");
			a.altMsg = attr(e, "altMsg");
			a.alertMsg = attr(e, "alertMsg");
			a.updatetype = e.hasAttribute("updatetype") ? Integer.parseInt(e.getAttribute("updatetype")) : 0;
			a.updateVersion = attr(e, "updateVersion");
			a.updateurl = attr(e, "updateurl");
			readStocks(e, a.stocks);
			users.put(a.msisdn, a);
		}
		list = root.getElementsByTagName("visitor");
		if (list.getLength() > 0) {
			readStocks((Element) list.item(0), visitorStocks);
		}
	}

	private static String attr(Element e, String name) {
		return e.hasAttribute(name) ? e.getAttribute(name) : null;
	}

	private static void readStocks(Element parent, List<String[]> into) {
		NodeList list = parent.getElementsByTagName("stock");
		for (int i = 0; i < list.getLength(); i++) {
			Element s = (Element) list.item(i);
			into.add(new String[] { s.getAttribute("code"), s.getAttribute("market") });
		}
	}

	public synchronized StandInServer.Reply handle(StandInServer.Request req) throws IOException {
		String name = req.path.substring(req.path.lastIndexOf('/') + 1);
		if ("userlogin.do".equals(name)) {
			return StandInServer.Reply.xml(userLogin(req));
		} else if ("visitorvisit.do".equals(name)) {
			return StandInServer.Reply.xml(visitorVisit(req));
		} else if ("jwuserService.aspx".equals(name)) {
			return register(req);
		} else if ("getmobilenumber.do".equals(name)) {
			return StandInServer.Reply.xml(getMobileNumber(req));
		} else if ("updatemobilenumber.do".equals(name)) {
			return StandInServer.Reply.xml(updateMobileNumber(req));
		}
		return null;
	}

	/** The account (user or visitor) that got this wh_sessionid, or null. */
	public synchronized Account userForSession(String sessionId) {
		return sessions.get(sessionId);
	}

	/** The registered account with this dyjuid, else the visitor with this userid, or null. */
	public synchronized Account account(String dyjuidOrUserid) {
		for (Account a : users.values()) {
			if (a.dyjuid.equals(dyjuidOrUserid)) {
				return a;
			}
		}
		return visitors.get(dyjuidOrUserid);
	}

	/** The registered account with this msisdn, or null. */
	public synchronized Account user(String msisdn) {
		return users.get(msisdn);
	}

	private String userLogin(StandInServer.Request req) {
		String root = "WonLogonResponse";
		Element body;
		try {
			body = StandInServer.parseXml(req.body);
		} catch (IOException e) {
			return error(root, RET_otherError, "request is not XML");
		}
		String msisdn = StandInServer.text(body, "msisdn");
		if (empty(msisdn)) {
			msisdn = StandInServer.text(body, "uid");
		}
		if (empty(msisdn) && req.header("_u") != null) {
			try {
				msisdn = StandInServer.utf8(Base64.getDecoder().decode(req.header("_u")));
			} catch (IllegalArgumentException e) {
				msisdn = null;
			}
		}
		Account a = msisdn == null ? null : users.get(msisdn);
		String pwd = StandInServer.text(body, "pwd");
		if (a == null) {
			return error(root, RET_accountError, "unknown account");
		}
		if (!a.pwd.equals(pwd)) {
			return error(root, RET_accountError, "wrong password");
		}
		return success(root, a);
	}

	private String visitorVisit(StandInServer.Request req) {
		String root = "VisitorVisitResponse";
		Element body;
		try {
			body = StandInServer.parseXml(req.body);
		} catch (IOException e) {
			return error(root, RET_otherError, "request is not XML");
		}
		String userid = StandInServer.text(body, "userid");
		if (empty(userid)) {
			userid = String.valueOf(800000 + counter++);
		}
		Account a = visitors.get(userid);
		if (a == null) {
			a = new Account();
			a.visitor = true;
			a.userid = userid;
			a.msisdn = StandInServer.text(body, "msisdn");
			for (String[] s : visitorStocks) {
				a.stocks.add(s.clone());
			}
			visitors.put(userid, a);
		}
		return success(root, a);
	}

	private StandInServer.Reply register(StandInServer.Request req) {
		String text = req.bodyText();
		if (text.startsWith("Param=")) {
			text = StandInServer.decode(text.substring("Param=".length()));
		}
		String msisdn = null;
		try {
			msisdn = StandInServer.text(StandInServer.parseXml(StandInServer.bytes(text)), "username");
		} catch (IOException e) {
			// not XML: no username
		}
		if (empty(msisdn)) {
			return StandInServer.Reply.xml("");
		}
		Account a = users.get(msisdn);
		String description = "password sent again to ";
		if (a == null) {
			a = new Account();
			a.msisdn = msisdn;
			a.pwd = String.format("%06d", random.nextInt(1000000));
			a.userid = String.valueOf(200000 + counter++);
			a.dyjuid = a.userid;
			users.put(msisdn, a);
			description = "registered, password sent to ";
		}
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<XmlResult>\n");
		StandInServer.element(sb, "retcode", RET_ok);
		StandInServer.element(sb, "description", description + msisdn);
		return StandInServer.Reply.xml(sb.append("</XmlResult>\n").toString());
	}

	private String getMobileNumber(StandInServer.Request req) {
		String root = "GetMobileResponse";
		String msisdn = settings.getProperty("gatewayMsisdn");
		if (req.header("X-Online-Host") == null || empty(msisdn)) {
			return error(root, RET_otherError, "number unknown: not through the gateway");
		}
		// no white space between the elements: the app's parser reads every text after <retcode> as it
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><" + root + "><retcode>" + RET_ok + "</retcode><mobilenumber>"
				+ StandInServer.escape(msisdn) + "</mobilenumber></" + root + ">";
	}

	private String updateMobileNumber(StandInServer.Request req) {
		String root = "VisitorUpdateNumberResponse";
		Element body;
		try {
			body = StandInServer.parseXml(req.body);
		} catch (IOException e) {
			return error(root, RET_otherError, "request is not XML");
		}
		Account a = visitors.get(StandInServer.text(body, "userid"));
		String msisdn = StandInServer.text(body, "mobilenumber");
		if (a == null || empty(msisdn)) {
			return error(root, RET_accountError, "unknown visitor or no number");
		}
		a.msisdn = msisdn;
		return error(root, RET_ok, "number updated");
	}

	private static boolean empty(String s) {
		return s == null || s.length() == 0 || "null".equals(s);
	}

	private String error(String root, int retcode, String description) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<" + root + ">\n");
		StandInServer.element(sb, "retcode", retcode);
		StandInServer.element(sb, "description", description);
		return sb.append("</").append(root).append(">\n").toString();
	}

	private String success(String root, Account a) {
		String session = "WH" + a.userid + "x" + (counter++);
		sessions.put(session, a);
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<" + root + ">\n");
		StandInServer.element(sb, "retcode", RET_ok);
		StandInServer.element(sb, "wh_sessionid", session);
		StandInServer.element(sb, "dyjuid", a.dyjuid);
		if (!a.visitor) {
			StandInServer.element(sb, "altMsg", a.altMsg != null ? a.altMsg : fill(settings.getProperty("altMsg"), a));
		}
		StandInServer.element(sb, "updatetype", a.updatetype);
		if (a.updatetype != 0) {
			StandInServer.element(sb, "updateVersion", a.updateVersion);
			StandInServer.element(sb, "updateurl", a.updateurl);
		}
		StandInServer.element(sb, "configVersion", settings.getProperty("configVersion"));
		StandInServer.element(sb, "servertime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		StandInServer.element(sb, "epgurl", settings.getProperty("epgurl"));
		StandInServer.element(sb, "hqurl", settings.getProperty("hqurl"));
		StandInServer.element(sb, "rfcontent", settings.getProperty("rfcontent"));
		StandInServer.element(sb, "alertMsg", a.alertMsg);
		if (settings.getProperty("alertqueryUrl") != null) {
			StandInServer.element(sb, "alertqueryUrl", settings.getProperty("alertqueryUrl") + "?uid=" + session);
		}
		ContentServer.channelList(sb);
		String list = a.visitor ? "stocklist" : "indivlist";
		String item = a.visitor ? "stockinfo" : "indivinfo";
		sb.append('<').append(list).append(">\n");
		for (String[] s : a.stocks) {
			sb.append('<').append(item).append('>');
			StandInServer.element(sb, "stockcode", s[0]);
			StandInServer.element(sb, "markettype", s[1]);
			sb.append("</").append(item).append(">\n");
		}
		sb.append("</").append(list).append(">\n");
		// last: the app stores userid in its preferences while parsing
		StandInServer.element(sb, "userid", a.userid);
		return sb.append("</").append(root).append(">\n").toString();
	}

	private static String fill(String template, Account a) {
		if (template == null) {
			return null;
		}
		return template.replace("{msisdn}", a.msisdn).replace("{userid}", a.userid);
	}
}
