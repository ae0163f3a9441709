// Stand-in for the community version's ESB servers (software update, code table, accounts, auth, files, message and interaction platforms) on one loopback port.
package standin;

import esbad.EsbWire;
import esbad.EsbWire.Msg;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Speaks the esb-ad stand-in's framing (esbad.EsbWire): a connection first names its service, then
 * sends requests; each answer has the request's template id + 1. Everything is computed from the
 * store: users and their accounts (stubs/data/esb/users.xml), the code table (stocks.xml), the
 * software versions and files it offers, and the pushes waiting for each user, which go out when
 * the user's device subscribes or polls (message platform 701, interaction platform 807).
 */
public class EsbServer {
	/** The address /config/esburl.xml names. */
	public static final int PORT = 18990;

	private static EsbServer instance;

	public static class User {
		public int id;
		public String phone, password, name, number, face = "";
		/** Sex (1 male, 2 female), adviser verification (state 0 none, 1 under review, 2 passed, 3 refused; name; id card). */
		public int sex = 1, authState;
		public String authName = "", idCard = "";
		public List<long[]> accounts = new ArrayList<long[]>();
	}

	public final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	public final List<Element> stocks = new ArrayList<Element>();
	public Element stockTable;
	/** Offered app version, the lowest version that may still run (else the update is forced), the app package. */
	public String latestVersion = "1.0.0", minVersion = "1.0.0";
	public byte[] appPackage = new byte[0];
	/** Files the update service offers: name -> {version, bytes}. */
	public final Map<String, Object[]> files = new LinkedHashMap<String, Object[]>();
	/** Stored pictures (faces) by path. */
	public final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
	/** SMS codes sent, by phone (the stand-in's "SMS"), and how many each phone was sent. */
	public final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Map<String, Integer> smsCounts = new HashMap<String, Integer>();
	/** The user last signed in: the device's session on connections that did not sign in themselves. */
	public int sessionUser;
	/** Feedback texts, and money per user, {balance, coins} (none unless a test sets it: unpaid); follows are EsbMarket's. */
	public final List<String> feedback = new ArrayList<String>();
	public final Map<Integer, double[]> money = new HashMap<Integer, double[]>();
	/** Pushes waiting per platform ("message", "interaction") and user. */
	private final Map<String, List<Msg>> pushes = new HashMap<String, List<Msg>>();

	private final ServerSocket serverSocket;
	/** Simulated trading, contests, payments and gifts. */
	public final EsbTrade trade;

	private EsbServer() throws IOException {
		serverSocket = new ServerSocket();
		serverSocket.setReuseAddress(true);
		serverSocket.bind(new java.net.InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT));
		Element root = StandInServer.parseXml(StandInServer.readFile(StandInServer.dataFile("esb/users.xml")));
		NodeList list = root.getElementsByTagName("user");
		for (int i = 0; i < list.getLength(); i++) {
			Element e = (Element) list.item(i);
			User u = new User();
			u.id = Integer.parseInt(e.getAttribute("id"));
			u.phone = e.getAttribute("phone");
			u.password = md5(e.getAttribute("password"));
			u.name = e.getAttribute("name");
			u.number = e.getAttribute("number");
			NodeList acc = e.getElementsByTagName("account");
			for (int j = 0; j < acc.getLength(); j++) {
				Element a = (Element) acc.item(j);
				u.accounts.add(new long[] { Long.parseLong(a.getAttribute("security")), Long.parseLong(a.getAttribute("market")),
						Long.parseLong(a.getAttribute("status")), Long.parseLong(a.getAttribute("principal")) });
			}
			users.put(u.id, u);
		}
		stockTable = StandInServer.parseXml(StandInServer.readFile(StandInServer.dataFile("esb/stocks.xml")));
		NodeList s = stockTable.getElementsByTagName("stock");
		for (int i = 0; i < s.getLength(); i++) {
			stocks.add((Element) s.item(i));
		}
		trade = new EsbTrade(this);
	}

	/** The one server of this process, started on first use. */
	public static synchronized EsbServer start() throws IOException {
		if (instance == null) {
			final EsbServer server = new EsbServer();
			Thread accept = new Thread("esb-server") {
				public void run() {
					server.acceptLoop();
				}
			};
			accept.setDaemon(true);
			accept.start();
			instance = server;
		}
		return instance;
	}

	/** Queues a push for a user on "message" (702) or "interaction" (808). */
	public synchronized void push(String platform, int userId, int type, String title, String content, String extra) {
		int id = platform.equals("message") ? 702 : 808;
		Msg m = new Msg(id).i32(id * 100 + 1, type).utf8(id * 100 + 2, title).utf8(id * 100 + 3, content).utf8(id * 100 + 4, extra);
		key(platform, userId).add(m);
	}

	private List<Msg> key(String platform, int userId) {
		String k = platform + "/" + userId;
		List<Msg> list = pushes.get(k);
		if (list == null) {
			list = new ArrayList<Msg>();
			pushes.put(k, list);
		}
		return list;
	}

	private synchronized List<Msg> takePushes(String platform, int userId) {
		List<Msg> list = new ArrayList<Msg>(key(platform, userId));
		key(platform, userId).clear();
		return list;
	}

	private void acceptLoop() {
		while (!serverSocket.isClosed()) {
			try {
				final Socket socket = serverSocket.accept();
				Thread t = new Thread("esb-conn") {
					public void run() {
						serve(socket);
					}
				};
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket socket) {
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
			String service = EsbWire.read(in).str(1);
			int[] userId = new int[1];
			while (true) {
				Msg request = EsbWire.read(in);
				List<Msg> replies = answer(service, request, userId);
				System.out.println("esb-standin: " + service + " " + request.templateId + " -> " + replies.size() + " message(s)");
				for (Msg reply : replies) {
					EsbWire.write(out, reply);
				}
			}
		} catch (IOException e) {
			// connection closed
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	/** The answers to one request; userId[0] is the user signed in on this connection. */
	List<Msg> answer(String service, Msg req, int[] userId) {
		List<Msg> out = new ArrayList<Msg>();
		int id = req.templateId;
		if (trade.answer(service, req, out)) {
			return out;
		}
		if (service.equals("softupdate") && id == 401) {
			out.add(softUpdate(req));
		} else if (service.equals("softupdate") && id == 403) {
			Msg reply = new Msg(404);
			for (Msg f : req.seq(40301)) {
				String name = f.str(40302);
				byte[] data = name.equals(appFileName()) ? appPackage : files.containsKey(name) ? (byte[]) files.get(name)[1] : null;
				if (data != null) {
					reply.entry(40401).i32(51, 0).utf8(40402, name).bytes(40403, data);
				}
			}
			out.add(reply);
		} else if (service.equals("snapshot") && id == 211) {
			out.add(codeTable(req));
		} else if (service.equals("snapshot") && id == 217) {
			Msg reply = new Msg(218).i32(21801, attr("date")).i32(21802, attr("time"));
			for (Msg m : req.seq(21701)) {
				reply.entry(21803).i32(101, m.i32(21702)).i32(21804, 0).i32(21805, attr("date")).i32(21806, attr("time"));
			}
			out.add(reply);
		} else if (service.equals("sns") && id == 5011) {
			User u = users.get(req.i32(51101));
			Msg reply = new Msg(5012).put(51, EsbWire.UINT32, u == null ? 1 : 0);
			for (long[] a : u == null ? new ArrayList<long[]>() : u.accounts) {
				reply.entry(51202).put(51203, EsbWire.UINT32, (int) a[0]).put(51204, EsbWire.UINT32, (int) a[1])
						.put(51205, EsbWire.UINT32, (int) a[2]).put(51206, EsbWire.UINT64, a[3]);
			}
			out.add(reply);
		} else if (service.equals("auth") && id == 603) {
			User u = login(req.i32(60301), req.str(60302), req.str(60303));
			userId[0] = u == null ? 0 : u.id;
			sessionUser = u == null ? sessionUser : u.id;
			Msg reply = new Msg(604).i32(51, u == null ? 1 : 0);
			if (u != null) {
				reply.put(60401, EsbWire.UINT32, u.id).utf8(60402, u.name).utf8(60403, u.number);
			}
			out.add(reply);
		} else if (service.equals("auth") && id == 613 && req.i32(54) == 0) {
			User u = current(userId);
			if (u != null) {
				u.face = req.str(60006);
			}
			out.add(new Msg(614).i32(51, u == null ? 1 : 0));
		} else if (service.equals("file") && id == 701) {
			String path = req.str(70102);
			pictures.put(path, (byte[]) req.get(70104));
			out.add(new Msg(702).i32(51, 0).utf8(60230, path).i32(70205, req.i32(70101)));
		} else if (service.equals("file") && id == 705) {
			out.add(uploadPicture(req));
		} else if (service.equals("file") && id == 703) {
			byte[] data = pictures.get(req.str(70301));
			out.add(data == null ? new Msg(704).i32(51, 1) : new Msg(704).i32(51, 0).bytes(70401, data));
		} else if (service.equals("message") && id == 701) {
			out.addAll(takePushes("message", req.i32(70101)));
		} else if (service.equals("interaction") && id == 807) {
			out.addAll(takePushes("interaction", req.i32(80702)));
		} else if (service.equals("interaction") && id == 809) {
			out.add(hotInteractions(req.i32(80902), req.i32(80903)));
		} else {
			out.addAll(EsbMarket.answer(this, service, req, current(userId)));
		}
		out.addAll(EsbCircle.answer(this, service, req));
		out.addAll(account(service, req, userId));
		return out;
	}

	/** 810: a page of the users, most followed first (81001: user 81002, name 81003, face 81004, fans 81005). */
	private Msg hotInteractions(int page, int size) {
		final Map<Integer, Integer> fans = new HashMap<Integer, Integer>();
		synchronized (EsbMarket.class) {
			for (java.util.Set<Integer> set : EsbMarket.follows.values()) {
				for (int id : set) {
					fans.put(id, fans.containsKey(id) ? fans.get(id) + 1 : 1);
				}
			}
		}
		List<User> list = new ArrayList<User>(users.values());
		java.util.Collections.sort(list, new java.util.Comparator<User>() {
			public int compare(User a, User b) {
				return (fans.containsKey(b.id) ? fans.get(b.id) : 0) - (fans.containsKey(a.id) ? fans.get(a.id) : 0);
			}
		});
		Msg reply = new Msg(810).i32(51, 0).i32(80902, page);
		reply.put(81001, EsbWire.SEQUENCE, new ArrayList<Msg>());
		for (int i = page * size; i < list.size() && i < (page + 1) * size; i++) {
			User u = list.get(i);
			reply.entry(81001).put(81002, EsbWire.UINT32, u.id).utf8(81003, u.name).utf8(81004, u.face)
					.put(81005, EsbWire.UINT32, fans.containsKey(u.id) ? fans.get(u.id) : 0);
		}
		return reply;
	}

	private User current(int[] userId) {
		return users.get(userId[0] != 0 ? userId[0] : sessionUser);
	}

	private User byPhone(String phone) {
		for (User u : users.values()) {
			if (u.phone.equals(phone)) {
				return u;
			}
		}
		return null;
	}

	/** Takes the SMS code last sent to the phone if it is the one given. */
	private synchronized boolean checkCode(String phone, String code) {
		return code.length() > 0 && code.equals(smsCodes.get(phone));
	}

	/**
	 * Registration, SMS codes, passwords, profile and adviser verification (auth), following a list
	 * of experts (sns) and feedback (interaction); the account's money (fastpay) is EsbTrade's.
	 */
	synchronized List<Msg> account(String service, Msg req, int[] userId) {
		List<Msg> out = new ArrayList<Msg>();
		int id = req.templateId;
		User me = current(userId);
		if (service.equals("auth") && id == 609) {
			// 0 sent, 1 no such user (reset), 2 not a mobile number or taken (bind), 3 too many
			String phone = req.str(60901);
			User owner = byPhone(phone);
			int count = smsCounts.containsKey(phone) ? smsCounts.get(phone) : 0;
			int result = !phone.matches("1\\d{10}") ? 2 : req.i32(60902) == 2 && owner == null ? 1
					: req.i32(60902) == 3 && owner != null ? 2 : count >= 5 ? 3 : 0;
			if (result == 0) {
				smsCounts.put(phone, count + 1);
				smsCodes.put(phone, String.format("%06d", new java.util.Random().nextInt(1000000)));
			}
			out.add(new Msg(610).i32(51, result));
		} else if (service.equals("auth") && id == 601) {
			// 0 registered, 1 wrong code, 2 phone taken
			String phone = req.str(60101);
			int result = !checkCode(phone, req.str(60102)) ? 1 : byPhone(phone) != null ? 2 : 0;
			Msg reply = new Msg(602).i32(51, result);
			if (result == 0) {
				User u = new User();
				u.id = 1001;
				while (users.containsKey(u.id)) {
					u.id++;
				}
				u.phone = phone;
				u.name = req.str(60103);
				u.password = req.str(60104);
				u.number = "" + u.id;
				users.put(u.id, u);
				smsCodes.remove(phone);
				reply.put(60201, EsbWire.UINT32, u.id);
			}
			out.add(reply);
		} else if (service.equals("auth") && id == 605) {
			String phone = req.str(60501);
			User owner = byPhone(phone);
			int result = me == null ? 3 : !checkCode(phone, req.str(60502)) ? 1 : owner != null && owner != me ? 2 : 0;
			if (result == 0) {
				me.phone = phone;
				me.password = req.str(60503);
			}
			out.add(new Msg(606).i32(51, result));
		} else if (service.equals("auth") && id == 611) {
			String phone = req.str(61101);
			User u = byPhone(phone);
			boolean code = checkCode(phone, req.str(61102));
			Msg reply = new Msg(612).i32(51, u == null ? 2 : code ? 0 : 1);
			if (u == null || !code) {
				reply.utf8(52, u == null ? "该手机号未注册" : "验证码错误");
			} else {
				u.password = req.str(61103);
				smsCodes.remove(phone);
			}
			out.add(reply);
		} else if (service.equals("auth") && id == 613 && req.i32(54) != 0) {
			// 1: name and sex; 2: password, given the old one
			int result = me == null ? 1 : req.i32(54) == 2 && !me.password.equals(req.str(60003)) ? 2 : 0;
			if (result == 0 && req.i32(54) == 1) {
				me.name = req.str(60001);
				me.sex = req.i32(60002);
			} else if (result == 0 && req.i32(54) == 2) {
				me.password = req.str(60004);
			}
			out.add(new Msg(614).i32(51, result));
		} else if (service.equals("auth") && id == 615) {
			User u = users.get(req.i32(61501));
			Msg reply = new Msg(616).i32(51, u == null ? 1 : 0);
			if (u != null) {
				reply.utf8(60001, u.name).i32(60002, u.sex).utf8(60005, u.phone).utf8(60006, u.face)
						.i32(60007, u.authState == 2 ? 0 : 1).utf8(60008, u.idCard);
			}
			out.add(reply);
		} else if (service.equals("auth") && id == 617) {
			User u = users.get(req.i32(61701));
			if (u != null) {
				u.authState = 1;
				u.authName = req.str(61702);
				u.idCard = req.str(61703);
			}
			out.add(new Msg(618).i32(51, u == null ? 1 : 0));
		} else if (service.equals("auth") && id == 621) {
			User u = users.get(req.i32(62101));
			out.add(u == null ? new Msg(622).i32(51, 1)
					: new Msg(622).i32(51, 0).i32(62201, u.authState).utf8(62202, u.authName).utf8(62203, u.idCard));
		} else if (service.equals("sns") && id == 5053) {
			synchronized (EsbMarket.class) {
				for (Msg m : req.seq(505303)) {
					EsbMarket.followed(req.i32(505301)).add(m.i32(505304));
				}
			}
			out.add(new Msg(5054).i32(51, 0));
		} else if (service.equals("interaction") && id == 811) {
			feedback.add(req.i32(81101) + ": " + req.str(81102));
			out.add(new Msg(812).i32(51, 0));
		}
		return out;
	}

	/** Passwords are kept as the program's StringUtils.encrypt makes them (MD5 in hex); a login sends the plain one. */
	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private User login(int type, String value, String password) {
		for (User u : users.values()) {
			if (type == 1 && u.phone.equals(value) && u.password.equals(md5(password))) {
				return u;
			}
			if (type != 1 && u.number.equals(value)) {
				return u;
			}
		}
		return null;
	}

	String appFileName() {
		return "/torsalio.apk";
	}

	/** 402: update type 2 (forced) below minVersion, 1 (optional) below latestVersion, else 3; files newer than the client's. */
	private Msg softUpdate(Msg req) {
		int[] client = { req.i32(40104), req.i32(40105), req.i32(40106) };
		int type = compare(client, parse(minVersion)) < 0 ? 2 : compare(client, parse(latestVersion)) < 0 ? 1 : 3;
		Msg reply = new Msg(402).i32(51, 0).i32(40201, type);
		if (type != 3) {
			int[] v = parse(latestVersion);
			reply.i32(40202, v[0]).i32(40203, v[1]).i32(40204, v[2]).utf8(40205, "版本 " + latestVersion).utf8(40211, appFileName());
		}
		Map<String, int[]> known = new HashMap<String, int[]>();
		for (Msg f : req.seq(40108)) {
			known.put(f.str(40109), new int[] { f.i32(40110), f.i32(40111), f.i32(40112) });
		}
		for (Map.Entry<String, Object[]> f : files.entrySet()) {
			int[] v = parse((String) f.getValue()[0]);
			int[] have = known.get(f.getKey());
			if (have == null || compare(have, v) < 0) {
				reply.entry(40206).utf8(40207, f.getKey()).i32(40208, v[0]).i32(40209, v[1]).i32(40210, v[2]);
			}
		}
		return reply;
	}

	/** 212: per requested market a full table (update type 1), or an empty incremental one (2) when the client is current. */
	private Msg codeTable(Msg req) {
		Msg reply = new Msg(212);
		long initDateTime = Long.parseLong(stockTable.getAttribute("initDateTime"));
		for (Msg m : req.seq(21101)) {
			int market = m.i32(21102);
			boolean current = m.i64(21103) == initDateTime;
			Msg head = reply.entry(21201).i32(21202, market).i32(21203, attr("date")).i32(21204, attr("time"))
					.i32(21205, current ? 2 : 1).i32(21206, attr("date")).i64(21214, initDateTime)
					.i32(21215, attr("start")).i32(21216, attr("end")).i32(21217, attr("tradeMinutes"));
			head.put(21207, EsbWire.SEQUENCE, new ArrayList<Msg>());
			for (Element s : current ? new ArrayList<Element>() : stocks) {
				if ((Integer.parseInt(s.getAttribute("market")) & 0xFFFF0000) == market) {
					head.entry(21207).ascii(102, s.getAttribute("code")).i32(101, Integer.parseInt(s.getAttribute("market")))
							.utf8(21208, s.getAttribute("name")).utf8(21210, s.getAttribute("short"))
							.i32(21209, Integer.parseInt(s.getAttribute("type"))).i32(21211, Integer.parseInt(s.getAttribute("unit")))
							.i32(21212, Integer.parseInt(s.getAttribute("id"))).dec(21213, Double.parseDouble(s.getAttribute("preClose")));
				}
			}
		}
		return reply;
	}

	private int attr(String name) {
		return Integer.parseInt(stockTable.getAttribute(name));
	}

	static int[] parse(String version) {
		String[] p = version.split("\\.");
		return new int[] { Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]) };
	}

	static int compare(int[] a, int[] b) {
		for (int i = 0; i < 3; i++) {
			if (a[i] != b[i]) {
				return a[i] < b[i] ? -1 : 1;
			}
		}
		return 0;
	}

	/**
	 * 706: a post's picture (705) stored under its path with the sizes it asks for, each fitted into
	 * its box (scale mode 1) or cut to fill it (2) and saved as JPEG at its quality; what is not a
	 * picture, or not of the size it gives, is refused (1).
	 */
	private Msg uploadPicture(Msg req) {
		byte[] data = (byte[]) req.get(70504);
		Msg reply = new Msg(706).i32(70601, req.i32(70501)).utf8(70602, req.str(70502));
		try {
			java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(data));
			if (image == null || data.length != req.i32(70503)) {
				return reply.i32(51, 1);
			}
			synchronized (this) {
				for (Msg size : req.seq(70505)) {
					pictures.put(size.str(70508), scaled(image, size.i32(70506), size.i32(70507), size.i32(70509) == 2, size.i32(70510)));
				}
				pictures.put(req.str(70502), data);
			}
			return reply.i32(51, 0);
		} catch (IOException e) {
			return reply.i32(51, 1);
		}
	}

	private static byte[] scaled(java.awt.image.BufferedImage image, int width, int height, boolean fill, int quality) throws IOException {
		int w = image.getWidth(), h = image.getHeight();
		double scale = Math.min(1, fill ? Math.max((double) width / w, (double) height / h) : Math.min((double) width / w, (double) height / h));
		int drawW = Math.max(1, (int) Math.round(w * scale)), drawH = Math.max(1, (int) Math.round(h * scale));
		java.awt.image.BufferedImage out = new java.awt.image.BufferedImage(fill ? Math.min(width, drawW) : drawW,
				fill ? Math.min(height, drawH) : drawH, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = out.createGraphics();
		g.setRenderingHint(java.awt.RenderingHints.KEY_INTERPOLATION, java.awt.RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(image, (out.getWidth() - drawW) / 2, (out.getHeight() - drawH) / 2, drawW, drawH, null);
		g.dispose();
		javax.imageio.ImageWriter writer = javax.imageio.ImageIO.getImageWritersByFormatName("jpeg").next();
		javax.imageio.ImageWriteParam param = writer.getDefaultWriteParam();
		param.setCompressionMode(javax.imageio.ImageWriteParam.MODE_EXPLICIT);
		param.setCompressionQuality(quality / 100f);
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		javax.imageio.stream.ImageOutputStream stream = javax.imageio.ImageIO.createImageOutputStream(bytes);
		writer.setOutput(stream);
		writer.write(null, new javax.imageio.IIOImage(out, null, null), param);
		stream.close();
		writer.dispose();
		return bytes.toByteArray();
	}
}
