// Stand-in for the market version's SMP self-service: registration, password change and reset, pushed messages (/smp/self/regist.do, modifypwd.do, getpwd.do, pushinfo.do).
package standin;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * Works on the accounts and sessions of a MarketServer. Texts that the SMP would send to a phone
 * (a new password, a verification code) are kept in sms by number instead.
 * regist.do (RegistRequest: usertoken, msisdn): a new registered account whose password goes by
 * SMS; a known number is refused.
 * modifypwd.do (ModifyPwdRequest: usertoken, msisdn, pwd, newpwd): the session's account, its
 * number and old password must match.
 * getpwd.do (GetPwdRequest: usertoken, msisdn, verifycode, type): type 1 texts a verification
 * code to a known number, type 2 checks it and texts a new password.
 * pushinfo.do (PushInfoRequest: usertoken): the messages of market/pushinfo.xml, once per user.
 */
public class MarketSelfServer implements StandInServer.Handler {
	private final MarketServer market;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Set<String> pushed = new HashSet<String>();
	/** the last text sent to each number (tests read it as the phone would) */
	public final Map<String, String> sms = new HashMap<String, String>();

	static MarketSelfServer register(StandInServer server, MarketServer market) {
		MarketSelfServer self = new MarketSelfServer(market);
		for (String name : new String[] { "regist.do", "modifypwd.do", "getpwd.do", "pushinfo.do" }) {
			server.handle("/smp/self/" + name, self);
		}
		return self;
	}

	private MarketSelfServer(MarketServer market) {
		this.market = market;
	}

	public StandInServer.Reply handle(StandInServer.Request req) throws IOException {
		synchronized (market) {
			market.requests.add(req.path);
			Element body = StandInServer.parseXml(req.body);
			MarketServer.Account a = market.sessions.get(StandInServer.text(body, "usertoken"));
			if (a == null) {
				return reply(MarketServer.RET_SSO_ERROR, "token", "");
			}
			String msisdn = StandInServer.text(body, "msisdn");
			MarketServer.Account owner = market.users.get(msisdn);
			if (req.path.endsWith("/regist.do")) {
				if (owner != null) {
					return reply(1, "该手机号已注册", "");
				}
				MarketServer.Account n = new MarketServer.Account();
				n.msisdn = msisdn;
				n.userid = "2" + msisdn.substring(msisdn.length() - 5);
				n.updatetype = "0";
				n.password = digits();
				market.users.put(msisdn, n);
				sms.put(msisdn, n.password);
				return reply(MarketServer.RET_OK, "注册成功，密码已通过短信发送至您的手机", "");
			}
			if (req.path.endsWith("/modifypwd.do")) {
				if (a != owner || !a.password.equals(StandInServer.text(body, "pwd"))) {
					return reply(MarketServer.RET_USERNAME_OR_PWD, "原密码错误", "");
				}
				a.password = StandInServer.text(body, "newpwd");
				return reply(MarketServer.RET_OK, "密码修改成功，请重新登录", "");
			}
			if (req.path.endsWith("/getpwd.do")) {
				if (owner == null) {
					return reply(1, "该手机号未注册", "");
				}
				if ("1".equals(StandInServer.text(body, "type"))) {
					codes.put(msisdn, digits());
					sms.put(msisdn, codes.get(msisdn));
					return reply(MarketServer.RET_OK, "验证码已发送至您的手机", "");
				}
				String code = codes.get(msisdn);
				if (code == null || !code.equals(StandInServer.text(body, "verifycode"))) {
					return reply(1, "验证码错误", "");
				}
				codes.remove(msisdn);
				owner.password = digits();
				sms.put(msisdn, owner.password);
				return reply(MarketServer.RET_OK, "新密码已通过短信发送至您的手机", "");
			}
			String infos = pushed.add(a.userid)
					? StandInServer.utf8(StandInServer.readFile(StandInServer.dataFile("market/pushinfo.xml"))).replaceAll("<!--.*?-->", "")
					: "";
			return reply(MarketServer.RET_OK, "", infos);
		}
	}

	private String digits() {
		return String.valueOf(100000 + random.nextInt(900000));
	}

	private static StandInServer.Reply reply(int code, String desc, String rest) {
		StringBuilder sb = new StringBuilder("<Response>\n");
		StandInServer.element(sb, "retcode", code);
		StandInServer.element(sb, "retdesc", desc);
		return StandInServer.Reply.xml(sb.append(rest).append("</Response>\n").toString());
	}
}
