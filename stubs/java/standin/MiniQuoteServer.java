// Stand-in for the quote server's ZXG_MINI command (the home-screen widget's short quotes), computed from stubs/data/quotes_mini.xml.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * /Quote.dll?USER=u?CMD=ZXG_MINI&CODE=m|code,m|code,...: one record per requested code, in
 * request order, little-endian: header flag byte 0, int32 length of what follows the header,
 * type byte 17; int32 count; per record market byte, name (16 bytes UTF-8, NUL padded), isIndex
 * byte, price int32 (x1000), change int32 (price - close, x1000), flag byte (0 up, 1 down, 2 flat).
 * A code without data gives a record with an empty name and zeros. Other commands: null (404).
 */
public class MiniQuoteServer implements StandInServer.Handler {
	public static final int TYPE_ZXG_MINI = 17;

	/** "market|code" -> {name, isIndex, price, close} */
	private final Map<String, String[]> quotes = new HashMap<String, String[]>();

	public MiniQuoteServer() throws IOException {
		File f = StandInServer.dataFile("quotes_mini.xml");
		if (f == null) {
			return;
		}
		NodeList list = StandInServer.parseXml(StandInServer.readFile(f)).getElementsByTagName("quote");
		for (int i = 0; i < list.getLength(); i++) {
			Element e = (Element) list.item(i);
			quotes.put(e.getAttribute("market") + "|" + e.getAttribute("code"), new String[] {
					e.getAttribute("name"), e.getAttribute("index"), e.getAttribute("price"), e.getAttribute("close") });
		}
	}

	public StandInServer.Reply handle(StandInServer.Request req) throws IOException {
		if (!"ZXG_MINI".equals(req.param("CMD"))) {
			return null;
		}
		String code = req.param("CODE");
		String[] items = code == null || code.length() == 0 ? new String[0] : code.split(",");
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		writeInt(body, items.length);
		for (String item : items) {
			String[] q = quotes.get(item.trim());
			String[] mc = item.trim().split("\\|");
			body.write(mc.length > 1 ? Integer.parseInt(mc[0]) : 0);
			byte[] name = new byte[16];
			byte[] n = StandInServer.bytes(q == null ? "" : q[0]);
			System.arraycopy(n, 0, name, 0, Math.min(16, n.length));
			body.write(name);
			int price = q == null ? 0 : milli(q[2]);
			int change = q == null ? 0 : price - milli(q[3]);
			body.write(q != null && "1".equals(q[1]) ? 1 : 0);
			writeInt(body, price);
			writeInt(body, change);
			body.write(change > 0 ? 0 : change < 0 ? 1 : 2);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0);
		writeInt(out, body.size());
		out.write(TYPE_ZXG_MINI);
		body.writeTo(out);
		return StandInServer.Reply.data(out.toByteArray());
	}

	private static int milli(String decimal) {
		return (int) Math.round(Double.parseDouble(decimal) * 1000);
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		out.write(v);
		out.write(v >> 8);
		out.write(v >> 16);
		out.write(v >> 24);
	}
}
