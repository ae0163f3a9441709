// Stand-in for the business server's my-stocks and price-alert endpoints (/wbsc/spi/addstock.do, delstock.do, visitor forms, alertprice.do, setalertprice.do, alertquery.do).
package standin;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Works on the accounts of the BusinessServer: addstock.do / delstock.do (DyjAddStockRequest,
 * DyjDelStockRequest: uid is the account's dyjuid, markettype 65537 or 131073) and the visitor
 * forms visitoraddstock.do / visitordelstock.do (userid, markettype 0 or 1) change the account's
 * stocks, which the next login lists. Alerts: setalertprice.do (DyjSetAlertPriceRequest, alertLPrice
 * up and alertSPrice down, "0" or empty clears) and alertprice.do (DyjSetAlertRequest, alertPrice for
 * alerttype p up or m down) set them; alertquery.do?uid=<wh_sessionid> lists them
 * (alertstocks/item with markettype 0 or 1, "null" for a cleared price). Alerts a user starts with
 * are the <alert> elements of stubs/data/users.xml. Replies: retcode 0 ok, 589830 not found,
 * 589832 stock already there, 589827 bad request; description says it in words.
 */
public class MyStockServer implements StandInServer.Handler {
	public static final String[] PATHS = { "addstock.do", "visitoraddstock.do", "delstock.do", "visitordelstock.do",
			"alertprice.do", "setalertprice.do", "alertquery.do" };
	static final int RET_PROTOCOL_ERR = 589827, RET_NOTFOUND = 589830, RET_STOCK_REPEATED = 589832;

	private final BusinessServer business;
	/** per account, each {market 0/1, code, up price, down price} */
	private final Map<BusinessServer.Account, List<String[]>> alerts = new IdentityHashMap<BusinessServer.Account, List<String[]>>();

	public MyStockServer(BusinessServer business) throws IOException {
		this.business = business;
		File f = StandInServer.dataFile("users.xml");
		if (f == null) {
			return;
		}
		NodeList users = StandInServer.parseXml(StandInServer.readFile(f)).getElementsByTagName("user");
		for (int i = 0; i < users.getLength(); i++) {
			Element u = (Element) users.item(i);
			NodeList list = u.getElementsByTagName("alert");
			for (int j = 0; j < list.getLength(); j++) {
				Element a = (Element) list.item(j);
				alerts(business.user(u.getAttribute("msisdn"))).add(new String[] { a.getAttribute("market"),
						a.getAttribute("code"), a.getAttribute("up"), a.getAttribute("down") });
			}
		}
	}

	private List<String[]> alerts(BusinessServer.Account a) {
		List<String[]> list = alerts.get(a);
		if (list == null) {
			list = new ArrayList<String[]>();
			alerts.put(a, list);
		}
		return list;
	}

	public StandInServer.Reply handle(StandInServer.Request req) throws IOException {
		String name = req.path.substring(req.path.lastIndexOf('/') + 1);
		synchronized (business) {
			if ("alertquery.do".equals(name)) {
				BusinessServer.Account a = business.userForSession(req.param("uid"));
				return a == null ? null : StandInServer.Reply.xml(alertList(a));
			}
			Element body;
			try {
				body = StandInServer.parseXml(req.body);
			} catch (IOException e) {
				return reply("Response", RET_PROTOCOL_ERR, "request is not XML");
			}
			String root = body.getTagName().replace("Request", "Response");
			boolean visitor = name.startsWith("visitor");
			BusinessServer.Account a = business.account(StandInServer.text(body, visitor ? "userid" : "uid"));
			String code = StandInServer.text(body, "stockcode");
			String market = StandInServer.text(body, "markettype");
			if (a == null || code == null || market == null) {
				return reply(root, a == null ? RET_NOTFOUND : RET_PROTOCOL_ERR, a == null ? "unknown user" : "stockcode and markettype needed");
			}
			if (name.endsWith("stock.do")) {
				// the account's list keeps 65537 (Shanghai) and 131073 (Shenzhen)
				String longMarket = "0".equals(market) ? "65537" : "1".equals(market) ? "131073" : market;
				return stock(root, a, code, longMarket, name.endsWith("addstock.do"));
			}
			String shortMarket = "65537".equals(market) ? "0" : "131073".equals(market) ? "1" : market;
			String[] alert = null;
			for (String[] s : alerts(a)) {
				if (s[0].equals(shortMarket) && s[1].equals(code)) {
					alert = s;
				}
			}
			if (alert == null) {
				alert = new String[] { shortMarket, code, "", "" };
				alerts(a).add(alert);
			}
			if ("setalertprice.do".equals(name)) {
				alert[2] = StandInServer.text(body, "alertLPrice");
				alert[3] = StandInServer.text(body, "alertSPrice");
			} else {
				alert["m".equals(StandInServer.text(body, "alerttype")) ? 3 : 2] = StandInServer.text(body, "alertPrice");
			}
			if (cleared(alert[2]) && cleared(alert[3])) {
				alerts(a).remove(alert);
			}
			return reply(root, BusinessServer.RET_ok, "ok");
		}
	}

	private StandInServer.Reply stock(String root, BusinessServer.Account a, String code, String market, boolean add) {
		for (String[] s : a.stocks) {
			if (s[0].equals(code) && s[1].equals(market)) {
				if (add) {
					return reply(root, RET_STOCK_REPEATED, "stock already in the list");
				}
				a.stocks.remove(s);
				return reply(root, BusinessServer.RET_ok, "deleted");
			}
		}
		if (!add) {
			return reply(root, RET_NOTFOUND, "stock not in the list");
		}
		a.stocks.add(new String[] { code, market });
		return reply(root, BusinessServer.RET_ok, "added");
	}

	private static boolean cleared(String price) {
		try {
			return price == null || Double.parseDouble(price) == 0;
		} catch (NumberFormatException e) {
			return true;
		}
	}

	private String alertList(BusinessServer.Account a) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<alertstocks>\n");
		for (String[] s : alerts(a)) {
			sb.append("<item>");
			StandInServer.element(sb, "markettype", s[0]);
			StandInServer.element(sb, "stockcode", s[1]);
			StandInServer.element(sb, "alertLPrice", cleared(s[2]) ? "null" : s[2]);
			StandInServer.element(sb, "alertSPrice", cleared(s[3]) ? "null" : s[3]);
			sb.append("</item>\n");
		}
		return sb.append("</alertstocks>\n").toString();
	}

	private static StandInServer.Reply reply(String root, int retcode, String description) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<" + root + ">\n");
		StandInServer.element(sb, "retcode", retcode);
		StandInServer.element(sb, "description", description);
		return StandInServer.Reply.xml(sb.append("</").append(root).append(">\n").toString());
	}
}
