// Stand-in for the content server (news.xml, channel and programme XML files) and the stock news feed info.do.
package standin;

import java.io.File;
import java.io.IOException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Registered for "/" (the fallback of every other prefix):
 * - any path ending in /news.xml: epgmenu/channellist built from stubs/data/channels.xml, the same
 *   channel list the login reply carries;
 * - /info.do?code=600000_000002_ : a channel (M_ChannelDetail) of the stubs/data/stocknews.xml
 *   items whose code is in the list;
 * - /hq.do?code=600000_000002_ : Root with the R rows of dyj/1_wht/hqzb.xml whose Codenum is in the list;
 * - any other path: the file stubs/data/content/<path> (404 if there is none).
 */
public class ContentServer implements StandInServer.Handler {

	public StandInServer.Reply handle(StandInServer.Request req) throws IOException {
		if (req.path.contains("..")) {
			return null;
		}
		if (req.path.endsWith("/news.xml")) {
			StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<epgmenu>\n");
			channelList(sb);
			return StandInServer.Reply.xml(sb.append("</epgmenu>\n").toString());
		}
		if (req.path.equals("/info.do")) {
			return StandInServer.Reply.xml(stockNews(req.param("code")));
		}
		if (req.path.equals("/hq.do")) {
			return StandInServer.Reply.xml(stockFlows(req.param("code")));
		}
		File f = StandInServer.dataFile("content" + req.path);
		if (f == null) {
			return null;
		}
		String type = f.getName().endsWith(".xml") ? "text/xml; charset=utf-8" : "application/octet-stream";
		return new StandInServer.Reply(200, type, StandInServer.readFile(f));
	}

	/** Appends <channellist> with each <channel> of stubs/data/channels.xml and its child elements. */
	static void channelList(StringBuilder sb) {
		sb.append("<channellist>\n");
		File f = StandInServer.dataFile("channels.xml");
		if (f != null) {
			try {
				NodeList list = StandInServer.parseXml(StandInServer.readFile(f)).getElementsByTagName("channel");
				for (int i = 0; i < list.getLength(); i++) {
					sb.append("<channel>\n");
					for (Node n = list.item(i).getFirstChild(); n != null; n = n.getNextSibling()) {
						if (n instanceof Element) {
							StandInServer.element(sb, ((Element) n).getTagName(), n.getTextContent().trim());
						}
					}
					sb.append("</channel>\n");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		sb.append("</channellist>\n");
	}

	/** codes: stock codes each followed by '_', as the app joins them */
	private static String stockFlows(String codes) throws IOException {
		String wanted = "_" + (codes == null ? "" : codes) + "_";
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Root>\n");
		File f = StandInServer.dataFile("content/dyj/1_wht/hqzb.xml");
		if (f != null) {
			NodeList list = StandInServer.parseXml(StandInServer.readFile(f)).getElementsByTagName("R");
			for (int i = 0; i < list.getLength(); i++) {
				Element e = (Element) list.item(i);
				if (!wanted.contains("_" + e.getAttribute("Codenum") + "_")) {
					continue;
				}
				sb.append("<R");
				for (int a = 0; a < e.getAttributes().getLength(); a++) {
					Node n = e.getAttributes().item(a);
					sb.append(' ').append(n.getNodeName()).append("=\"").append(StandInServer.escape(n.getNodeValue())).append('"');
				}
				sb.append("/>\n");
			}
		}
		return sb.append("</Root>\n").toString();
	}

	/** codes: stock codes each followed by '_', as the app joins them */
	private static String stockNews(String codes) throws IOException {
		String wanted = "_" + (codes == null ? "" : codes) + "_";
		StringBuilder progs = new StringBuilder();
		int total = 0;
		File f = StandInServer.dataFile("stocknews.xml");
		if (f != null) {
			NodeList list = StandInServer.parseXml(StandInServer.readFile(f)).getElementsByTagName("news");
			for (int i = 0; i < list.getLength(); i++) {
				Element e = (Element) list.item(i);
				if (!wanted.contains("_" + e.getAttribute("code") + "_")) {
					continue;
				}
				total++;
				progs.append("<prog>\n");
				StandInServer.element(progs, "progtype", 0);
				StandInServer.element(progs, "id", e.getAttribute("id"));
				StandInServer.element(progs, "name", e.getTextContent().trim());
				StandInServer.element(progs, "date", e.getAttribute("date"));
				StandInServer.element(progs, "url", e.getAttribute("url"));
				progs.append("</prog>\n");
			}
		}
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<channel>\n");
		StandInServer.element(sb, "total", total);
		StandInServer.element(sb, "curr", 1);
		sb.append("<proglist>\n").append(progs).append("</proglist>\n");
		return sb.append("</channel>\n").toString();
	}
}
