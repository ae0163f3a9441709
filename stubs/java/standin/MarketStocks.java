// Stand-in for the market version's SMP my-stock and alert services (/smp/self/stocklist.do, operstock.do, queryalert.do, setalert.do).
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Works on the logged-in account that MarketServer found for the request's usertoken. My stocks
 * are the account's stocks (group 1): ADD appends one not held yet, DEL removes one held; anything
 * else answers retcode 10020. Alerts are kept per account: setalert.do with prices sets the stock's
 * high and low alert prices, with prices starting with "-" removes the alert.
 */
public class MarketStocks {
	/** per account: each {stockcode, markettype, highprice, lowprice} */
	private final Map<MarketServer.Account, List<String[]>> alerts = new HashMap<MarketServer.Account, List<String[]>>();

	/** The reply to /smp/self/name, or null for a name that is not one of these services. */
	public synchronized StandInServer.Reply handle(MarketServer.Account a, String name, Element body) {
		String code = StandInServer.text(body, "stockcode");
		String market = StandInServer.text(body, "markettype");
		if (name.equals("stocklist.do")) {
			StringBuilder sb = new StringBuilder("<QueryStockResponse>\n");
			StandInServer.element(sb, "retcode", MarketServer.RET_OK);
			for (String[] s : a.stocks) {
				sb.append("<stockinfo>");
				StandInServer.element(sb, "stockcode", s[0]);
				StandInServer.element(sb, "markettype", s[1]);
				sb.append("</stockinfo>\n");
			}
			return StandInServer.Reply.xml(sb.append("</QueryStockResponse>\n").toString());
		}
		if (name.equals("operstock.do")) {
			int held = indexOf(a.stocks, code, market);
			String oper = StandInServer.text(body, "opertype");
			if ("ADD".equals(oper) && held < 0) {
				a.stocks.add(new String[] { code, market });
				return reply(MarketServer.RET_OK, "添加自选股成功");
			}
			if ("DEL".equals(oper) && held >= 0) {
				a.stocks.remove(held);
				return reply(MarketServer.RET_OK, "删除自选股成功");
			}
			return reply(MarketServer.RET_NO_DATA, "ADD".equals(oper) ? "该股票已在自选股中" : "该股票不在自选股中");
		}
		List<String[]> list = alerts.get(a);
		if (list == null) {
			alerts.put(a, list = new ArrayList<String[]>());
		}
		if (name.equals("queryalert.do")) {
			StringBuilder sb = new StringBuilder("<QueryAlertResponse>\n");
			StandInServer.element(sb, "retcode", MarketServer.RET_OK);
			for (String[] s : list) {
				sb.append("<alertinfo>");
				StandInServer.element(sb, "stockcode", s[0]);
				StandInServer.element(sb, "markettype", s[1]);
				StandInServer.element(sb, "highprice", s[2]);
				StandInServer.element(sb, "lowprice", s[3]);
				sb.append("</alertinfo>\n");
			}
			return StandInServer.Reply.xml(sb.append("</QueryAlertResponse>\n").toString());
		}
		if (name.equals("setalert.do")) {
			String high = StandInServer.text(body, "highprice");
			String low = StandInServer.text(body, "lowprice");
			int held = indexOf(list, code, market);
			if (high != null && high.startsWith("-")) {
				if (held < 0) {
					return reply(MarketServer.RET_NO_DATA, "没有该股票的预警");
				}
				list.remove(held);
				return reply(MarketServer.RET_OK, "删除预警成功");
			}
			String[] alert = { code, market, high, low };
			if (held < 0) {
				list.add(alert);
			} else {
				list.set(held, alert);
			}
			return reply(MarketServer.RET_OK, "设置预警成功");
		}
		return null;
	}

	private static int indexOf(List<String[]> list, String code, String market) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i)[0].equals(code) && list.get(i)[1].equals(market)) {
				return i;
			}
		}
		return -1;
	}

	private static StandInServer.Reply reply(int code, String desc) {
		StringBuilder sb = new StringBuilder("<Response>\n");
		StandInServer.element(sb, "retcode", code);
		StandInServer.element(sb, "retdesc", desc);
		return StandInServer.Reply.xml(sb.append("</Response>\n").toString());
	}
}
