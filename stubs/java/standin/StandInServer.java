// Stand-in for the app's remote servers: one loopback HTTP/1.x server that the app reaches as its APN proxy.
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Listens on 127.0.0.1 (ephemeral port), one thread per connection, one request per connection.
 * Request lines may be absolute ("POST http://203.0.113.10/wbsc/spi/userlogin.do HTTP/1.1") or
 * origin form ("GET /Quote.dll?USER=u?CMD=HQ&CODE=1|600000 HTTP/1.1"); the host is ignored and the
 * path picks the handler with the longest matching prefix. Replies carry Content-Length and
 * Connection: close.
 */
public class StandInServer {

	public interface Handler {
		/** null means 404 */
		Reply handle(Request req) throws IOException;
	}

	public static class Request {
		public String method;
		/** request target without scheme and host, e.g. "/Quote.dll?USER=u?CMD=HQ&CODE=1|600000" */
		public String target;
		/** target up to the first '?' */
		public String path;
		/** raw text after the first '?', "" if none */
		public String query = "";
		/** header names in lower case */
		public Map<String, String> headers = new HashMap<String, String>();
		public byte[] body = new byte[0];

		public String header(String name) {
			return headers.get(name.toLowerCase(Locale.ROOT));
		}

		public String bodyText() {
			return utf8(body);
		}

		/** Value of name=... in the query, pairs split at '&' or '?', %XX decoded; null if absent. */
		public String param(String name) {
			for (String pair : query.split("[&?]")) {
				int eq = pair.indexOf('=');
				if (eq > 0 && pair.substring(0, eq).equals(name)) {
					return decode(pair.substring(eq + 1));
				}
			}
			return null;
		}
	}

	public static class Reply {
		public int status;
		public String type;
		public byte[] body;

		public Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		public static Reply xml(String text) {
			return new Reply(200, "text/xml; charset=utf-8", bytes(text));
		}

		public static Reply data(byte[] body) {
			return new Reply(200, "application/octet-stream", body);
		}

		public static Reply notFound(String path) {
			return new Reply(404, "text/plain; charset=utf-8", bytes("no stand-in for " + path));
		}
	}

	private final ServerSocket serverSocket;
	private final Map<String, Handler> handlers = new LinkedHashMap<String, Handler>();
	private BusinessServer business;
	private MarketServer market;

	private StandInServer() throws IOException {
		serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
	}

	/** Starts a server with the business and content stand-ins registered. */
	public static StandInServer start() throws IOException {
		final StandInServer server = new StandInServer();
		server.business = new BusinessServer();
		server.handle("/wbsc/spi/", server.business);
		server.handle("/", new ContentServer());
		server.market = MarketServer.register(server);
		server.handle("/jwuserService.aspx", server.business);
		server.handle("/Quote.dll", new QuoteServer());
		MyStockServer myStocks = new MyStockServer(server.business);
		for (String p : MyStockServer.PATHS) server.handle("/wbsc/spi/" + p, myStocks);
		MarketQuote.register(server);
		Thread accept = new Thread("standin-accept") {
			public void run() {
				server.acceptLoop();
			}
		};
		accept.setDaemon(true);
		accept.start();
		return server;
	}

	public int port() {
		return serverSocket.getLocalPort();
	}

	/** The business server stand-in (accounts, sessions) of this server. */
	public BusinessServer business() {
		return business;
	}

	/** The market version's SMP, EPG and quote proxy stand-in of this server. */
	public MarketServer market() {
		return market;
	}

	public void stop() {
		try {
			serverSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Registers (or replaces) the handler for paths starting with prefix, e.g. "/Quote.dll". */
	public synchronized void handle(String prefix, Handler handler) {
		handlers.put(prefix, handler);
	}

	public synchronized Handler handlerFor(String path) {
		String best = null;
		for (String prefix : handlers.keySet()) {
			if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
				best = prefix;
			}
		}
		return best == null ? null : handlers.get(best);
	}

	private void acceptLoop() {
		while (!serverSocket.isClosed()) {
			try {
				final Socket socket = serverSocket.accept();
				Thread t = new Thread("standin-conn") {
					public void run() {
						serve(socket);
					}
				};
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				if (!serverSocket.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}

	private void serve(Socket socket) {
		try {
			socket.setSoTimeout(30000);
			InputStream in = socket.getInputStream();
			Request req = readRequest(in);
			if (req == null) {
				return;
			}
			Reply reply;
			try {
				Handler h = handlerFor(req.path);
				reply = h == null ? null : h.handle(req);
				if (reply == null) {
					reply = Reply.notFound(req.path);
				}
			} catch (Exception e) {
				e.printStackTrace();
				reply = new Reply(500, "text/plain; charset=utf-8", bytes(String.valueOf(e)));
			}
			System.out.println("standin: " + req.method + " " + req.target + " -> " + reply.status + " (" + reply.body.length + " bytes)");
			String head = "HTTP/1.1 " + reply.status + " " + (reply.status == 200 ? "OK" : reply.status == 404 ? "Not Found" : "Error") + "\r\n"
					+ "Content-Type: " + reply.type + "\r\n"
					+ "Content-Length: " + reply.body.length + "\r\n"
					+ "Connection: close\r\n\r\n";
			OutputStream out = socket.getOutputStream();
			out.write(head.getBytes("ISO-8859-1"));
			if (!"HEAD".equals(req.method)) {
				out.write(reply.body);
			}
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	static Request readRequest(InputStream in) throws IOException {
		String line = readLine(in);
		if (line == null || line.length() == 0) {
			return null;
		}
		Request req = new Request();
		String[] parts = line.split(" ");
		req.method = parts[0];
		String target = parts.length > 1 ? parts[1] : "/";
		int scheme = target.indexOf("://");
		if (scheme > 0 && scheme < target.indexOf('/')) {
			int slash = target.indexOf('/', scheme + 3);
			target = slash < 0 ? "/" : target.substring(slash);
		}
		req.target = target;
		int q = target.indexOf('?');
		req.path = q < 0 ? target : target.substring(0, q);
		req.query = q < 0 ? "" : target.substring(q + 1);
		while ((line = readLine(in)) != null && line.length() > 0) {
			int colon = line.indexOf(':');
			if (colon > 0) {
				req.headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
			}
		}
		String length = req.header("Content-Length");
		if (length != null) {
			int n = Integer.parseInt(length);
			req.body = new byte[n];
			int off = 0;
			while (off < n) {
				int r = in.read(req.body, off, n - off);
				if (r < 0) {
					throw new IOException("body cut short");
				}
				off += r;
			}
		}
		return req;
	}

	/** One header line in ISO-8859-1 without its CRLF; null at end of stream. */
	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) >= 0 && c != '\n') {
			if (c != '\r') {
				buf.write(c);
			}
		}
		if (c < 0 && buf.size() == 0) {
			return null;
		}
		return buf.toString("ISO-8859-1");
	}

	// ================================================================ data and text helpers

	/** stubs/data relative to the working directory, or the system property standin.data */
	public static File dataDir() {
		return new File(System.getProperty("standin.data", "stubs/data"));
	}

	/** A file under the data dir, or null if it does not exist. */
	public static File dataFile(String relative) {
		File f = new File(dataDir(), relative);
		return f.isFile() ? f : null;
	}

	public static byte[] readFile(File f) throws IOException {
		FileInputStream in = new FileInputStream(f);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	public static byte[] bytes(String s) {
		try {
			return s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public static String utf8(byte[] b) {
		try {
			return new String(b, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	static String decode(String s) {
		if (s.indexOf('%') < 0) {
			return s;
		}
		try {
			return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	public static String escape(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; s != null && i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/** Root element of an XML document (request body or data file). */
	public static Element parseXml(byte[] xml) throws IOException {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setExpandEntityReferences(false);
			DocumentBuilder builder = f.newDocumentBuilder();
			builder.setErrorHandler(new DefaultHandler());
			return builder.parse(new ByteArrayInputStream(xml)).getDocumentElement();
		} catch (Exception e) {
			throw new IOException("bad XML: " + e.getMessage());
		}
	}

	/** Text of the first descendant element named tag, trimmed; null if there is none. */
	public static String text(Element parent, String tag) {
		NodeList list = parent.getElementsByTagName(tag);
		return list.getLength() == 0 ? null : list.item(0).getTextContent().trim();
	}

	/** Appends <name>value</name>; a null value gives nothing. */
	public static void element(StringBuilder sb, String name, Object value) {
		if (value != null) {
			sb.append('<').append(name).append('>').append(escape(String.valueOf(value))).append("</").append(name).append(">\n");
		}
	}
}
