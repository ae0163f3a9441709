/*
 * Turns market XML feeds into lists of model objects, using pull parsers obtained from the
 * XmlParser base class. Four parsers read plain XML streams in which item elements have id, name
 * and path children; each item is filled into a model stamped with the most recent ip value. Three
 * others first strip a binary envelope through oneFileGet, getOneFile, readBytes, dropUTF8BOM and
 * bytesToInt, and then map the positional attributes of each R element onto a model. Every parser
 * catches its own exceptions and returns the list built up to that point, which is null if the
 * failure happens before the first event is handled.
 */
package com.belvolor.stock.activity.xml;

import com.belvolor.stock.activity.market.model.M_CFR_Model;
import com.belvolor.stock.activity.market.model.M_CHR_Model;
import com.belvolor.stock.activity.market.model.M_CHStock_Model;
import com.belvolor.stock.activity.market.model.M_RTQ_Model;
import com.belvolor.stock.activity.market.model.MarketModel;
import com.belvolor.stock.activity.market.model.SectionMonitorModel;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class MarketXmlParser extends XmlParser {

	/**
	 * Parser Market List Xml
	 * 
	 * @param is
	 *            inputStream
	 * @return RTQ List
	 */
	public static List<M_RTQ_Model> parserMarketListXml(InputStream is) {
		List<M_RTQ_Model> m_RTQList = null;
		M_RTQ_Model m_model = null;
		// Holds the latest ip text seen anywhere in the document. Each item copies it when its
		// start tag arrives, so an ip element affects only items that start after it.
		String ip = "";
		int eventType;
		String currentTagName;
		try {
			XmlPullParser xpp = XmlParser.getXmlPullParser(is);
			eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					m_RTQList = new ArrayList<M_RTQ_Model>();
					break;
				case XmlPullParser.START_TAG:
					currentTagName = xpp.getName();
					// nextText leaves the parser on the ip end tag, so the item and field checks
					// below see the name ip and match nothing.
					if ("ip".equals(currentTagName))
						ip = xpp.nextText();

					if ("rtqitem".equals(currentTagName)) {
						m_model = new M_RTQ_Model();
						m_model.setIp(ip);
						// This break leaves the switch, so an item's own start tag is never
						// treated as one of its fields.
						break;
					} else if (m_model != null) {
						if ("id".equals(currentTagName)) {
							m_model.setId(xpp.nextText());
						} else if ("name".equals(currentTagName)) {
							m_model.setName(xpp.nextText());
						} else if ("path".equals(currentTagName)) {
							m_model.setPath(xpp.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					currentTagName = xpp.getName();
					if ("rtqitem".equals(currentTagName)) {
						// Models are appended in document order, and clearing the slot makes any
						// later stray field tags fall outside an item.
						m_RTQList.add(m_model);
						m_model = null;
					}
					break;
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return m_RTQList;
	}

	/**
	 * Parser Market Synthesize Ranking Xml
	 * 
	 * @param is
	 *            inputStream
	 * @return CHR_List
	 */
	public static List<List<M_CHR_Model>> parserMarketComprehensiveRankingXml(
			InputStream is) {
		List<List<M_CHR_Model>> m_ListCHRList = null;
		// Holds the group currently being filled and is replaced at each shastock start, so a
		// critem joins the group opened most recently. A critem outside any shastock ends the
		// parse, returning the groups finished so far.
		List<M_CHR_Model> m_CHRList = null;
		M_CHR_Model m_model = null;
		String ip = "";
		int eventType;
		String currentTagName;
		try {
			XmlPullParser xpp = XmlParser.getXmlPullParser(is);
			eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					m_ListCHRList = new ArrayList<List<M_CHR_Model>>();
					break;
				case XmlPullParser.START_TAG:
					currentTagName = xpp.getName();
					if ("ip".equals(currentTagName))
						ip = xpp.nextText();
					if ("shastock".equals(currentTagName)) {
						m_CHRList = new ArrayList<M_CHR_Model>();
					}
					if ("critem".equals(currentTagName)) {
						m_model = new M_CHR_Model();
						m_model.setIp(ip);
						break;
					} else if (m_model != null) {
						if ("id".equals(currentTagName)) {
							m_model.setId(xpp.nextText());
						} else if ("name".equals(currentTagName)) {
							m_model.setName(xpp.nextText());
						} else if ("path".equals(currentTagName)) {
							m_model.setPath(xpp.nextText());
						} else if ("title".equals(currentTagName)) {
							m_model.setTitleName(xpp.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					currentTagName = xpp.getName();
					if ("critem".equals(currentTagName)) {
						m_CHRList.add(m_model);
						m_model = null;
					}
					if ("shastock".equals(currentTagName)) {
						// Each shastock end adds its group once, so the outer list holds one inner
						// list per shastock in document order, including groups with no critem.
						m_ListCHRList.add(m_CHRList);
					}
					break;
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return m_ListCHRList;
	}

	/**
	 * Parser Market Classification Ranking Xml
	 * 
	 * @param is
	 *            inputStream
	 * @return CFR_List
	 */
	public static List<M_CFR_Model> parserMarketClassificationRankingXml(
			InputStream is) {
		List<M_CFR_Model> m_CFRList = null;
		M_CFR_Model m_model = null;
		String ip = "";
		int eventType;
		String currentTagName;
		try {
			XmlPullParser xpp = XmlParser.getXmlPullParser(is);
			eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					m_CFRList = new ArrayList<M_CFR_Model>();
					break;
				case XmlPullParser.START_TAG:
					currentTagName = xpp.getName();
					if ("ip".equals(currentTagName))
						ip = xpp.nextText();

					// Follows the same item pattern as the first parser, keyed on cfritem.
					if ("cfritem".equals(currentTagName)) {
						m_model = new M_CFR_Model();
						m_model.setIp(ip);
						break;
					} else if (m_model != null) {
						if ("id".equals(currentTagName)) {
							m_model.setId(xpp.nextText());
						} else if ("name".equals(currentTagName)) {
							m_model.setName(xpp.nextText());
						} else if ("path".equals(currentTagName)) {
							m_model.setPath(xpp.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					currentTagName = xpp.getName();
					if ("cfritem".equals(currentTagName)) {
						m_CFRList.add(m_model);
						m_model = null;
					}
					break;
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return m_CFRList;
	}

	/**
	 * Parser Market CHStock Item Xml
	 * 
	 * @param is
	 *            inputStream
	 * @return CHStock_List
	 */
	public static List<M_CHStock_Model> parserMarketChoiceStockXml(
			InputStream is) {
		List<M_CHStock_Model> m_ChStock_List = null;
		M_CHStock_Model m_model = null;
		String ip = "";
		int eventType;
		String currentTagName;
		try {
			XmlPullParser xpp = XmlParser.getXmlPullParser(is);
			eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					m_ChStock_List = new ArrayList<M_CHStock_Model>();
					break;
				case XmlPullParser.START_TAG:
					currentTagName = xpp.getName();
					if ("ip".equals(currentTagName))
						ip = xpp.nextText();

					// Follows the same item pattern as the first parser, keyed on chstockitem.
					if ("chstockitem".equals(currentTagName)) {
						m_model = new M_CHStock_Model();
						m_model.setIp(ip);
						break;
					} else if (m_model != null) {
						if ("id".equals(currentTagName)) {
							m_model.setId(xpp.nextText());
						} else if ("name".equals(currentTagName)) {
							m_model.setName(xpp.nextText());
						} else if ("path".equals(currentTagName)) {
							m_model.setPath(xpp.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					currentTagName = xpp.getName();
					if ("chstockitem".equals(currentTagName)) {
						m_ChStock_List.add(m_model);
						m_model = null;
					}
					break;
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return m_ChStock_List;
	}

	/**
	 * Parser Section Monitor Xml
	 * 
	 * @param is
	 *            inputStream
	 * @return SectionMonitor_List
	 */
	public static ArrayList<MarketModel> parserSectionMonitorkXml(
			InputStream is) {
		ArrayList<MarketModel> sectionMonitor_List = null;
		SectionMonitorModel model = null;
		int eventType;
		String currentTagName;
		try {
			// Skips the first 12 bytes of the binary envelope; oneFileGet then consumes 7 more
			// before the embedded file record.
			is.skip(12);
			XmlPullParser xpp = XmlParser.getXmlPullParser(oneFileGet(is));
			eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					sectionMonitor_List = new ArrayList<MarketModel>();
					break;
				case XmlPullParser.START_TAG:
					currentTagName = xpp.getName();
					if ("R".equals(currentTagName)) {
						model = new SectionMonitorModel();
						// Attributes are read by position, not by name, so the order the server
						// sends defines the mapping. An R with fewer than 13 attributes throws
						// from getAttributeValue and ends the parse with the rows finished so far.
						int count = xpp.getAttributeCount();
						// The body does not use i, so every pass assigns the same values. The
						// loop's only effect is that an R with no attributes leaves the model
						// unset.
						for (int i = 0; i < count; i++) {
							model.setHYSecuCode(xpp.getAttributeValue(0));
							model.setShortName(xpp.getAttributeValue(1));
							model.setNowValue(xpp.getAttributeValue(2));
							model.setDeltaPercent(xpp.getAttributeValue(3));
							model.setChangeRate(xpp.getAttributeValue(4));
							model.setUpSpeed(xpp.getAttributeValue(5));
							model.setAvePrice(xpp.getAttributeValue(6));
							model.setMarketRatio(xpp.getAttributeValue(7));
							model.setPE(xpp.getAttributeValue(8));
							model.setUpNum(xpp.getAttributeValue(9));
							model.setDownNum(xpp.getAttributeValue(10));
							model.setSameNum(xpp.getAttributeValue(11));
							model.setZdz(xpp.getAttributeValue(12));
						}
					}
					break;
				case XmlPullParser.END_TAG:
					currentTagName = xpp.getName();
					if ("R".equals(currentTagName)) {
						sectionMonitor_List.add(model);
						model = null;
					}
					break;
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sectionMonitor_List;
	}

	/**
	 * Parser Section Monitor Item Xml
	 * 
	 * @param is
	 *            inputStream
	 * @return SectionMonitor_List
	 */
	public static ArrayList<MarketModel> parserSectionMonitorItemXml(
			InputStream is) {
		ArrayList<MarketModel> sectionMonitor_List = null;
		SectionMonitorModel model = null;
		int eventType;
		String currentTagName;
		try {
			is.skip(12);
			XmlPullParser xpp = XmlParser.getXmlPullParser(oneFileGet(is));
			eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					sectionMonitor_List = new ArrayList<MarketModel>();
					break;
				case XmlPullParser.START_TAG:
					currentTagName = xpp.getName();
					if ("R".equals(currentTagName)) {
						model = new SectionMonitorModel();
						int count = xpp.getAttributeCount();
						for (int i = 0; i < count; i++) {
							// Code and market id are parsed as numbers here, so a non-numeric code
							// or a market id outside -128..127 (e.g. "200") throws and ends the
							// whole parse. Position 5 is not read, and position 6 feeds zdz.
							model.setStockCode(Integer.parseInt(xpp
									.getAttributeValue(0)));
							model.setStockName(xpp.getAttributeValue(1));
							model.setMarketID(Byte.parseByte(xpp
									.getAttributeValue(2)));
							model.setNowValue(xpp.getAttributeValue(3));
							model.setUpSpeed(xpp.getAttributeValue(4));
							model.setZdz(xpp.getAttributeValue(6));
						}
					}
					break;
				case XmlPullParser.END_TAG:
					currentTagName = xpp.getName();
					if ("R".equals(currentTagName)) {
						sectionMonitor_List.add(model);
						model = null;
					}
					break;
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sectionMonitor_List;
	}

	/**
	 * Parser Comprehensive Ranking Xml
	 * 
	 * @param is
	 *            inputStream
	 * @return ComprehensiveRanking_List
	 */
	public static ArrayList<MarketModel> parserComprehensiveRankingXml(
			InputStream is) {
		ArrayList<MarketModel> comprehensiveRanking_List = null;
		MarketModel m_model = null;
		int eventType;
		String currentTagName;
		try {
			is.skip(12);// Reserve file header size
			XmlPullParser xpp = XmlParser.getXmlPullParser(oneFileGet(is));
			eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					comprehensiveRanking_List = new ArrayList<MarketModel>();
					break;
				case XmlPullParser.START_TAG:
					currentTagName = xpp.getName();
					if ("R".equals(currentTagName)) {
						m_model = new MarketModel();
						// At least six attributes are required. A code or market id that fails to
						// parse ends the whole parse, not just the row.
						int column = xpp.getAttributeCount();
						for (int i = 0; i < column; i++) {
							m_model.setStockCode(Integer.parseInt(xpp
									.getAttributeValue(0)));
							m_model.setStockName(xpp.getAttributeValue(1));
							m_model.setMarketID(Byte.parseByte(xpp
									.getAttributeValue(2)));
							m_model.setSnowPrice(xpp.getAttributeValue(3));
							m_model.setRose(xpp.getAttributeValue(4));
							m_model.setSchangeValue(xpp.getAttributeValue(5));
						}
					}
					break;
				case XmlPullParser.END_TAG:
					currentTagName = xpp.getName();
					if ("R".equals(currentTagName)) {
						comprehensiveRanking_List.add(m_model);
						m_model = null;
					}
					break;
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return comprehensiveRanking_List;
	}

	/**
	 * Reads the envelope that follows the caller's own skip: a 7-byte header that is read and
	 * discarded, then one embedded file record. Returns null if either step fails, since both
	 * steps print their errors instead of rethrowing them.
	 */
	public static byte[] oneFileGet(InputStream in) {
		byte[] oneFile = null;
		try {
			byte[] dateVersion = new byte[7];
			// readFully waits for all 7 bytes and throws EOFException if the stream ends first,
			// unlike a single skip call.
			new DataInputStream(in).readFully(dateVersion);// skip 7 header bytes
			oneFile = getOneFile(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return oneFile;
	}

	/**
	 * Record layout: one unsigned byte of name length (0 to 255), the name bytes (which are
	 * discarded), a 4-byte little-endian content length, then the content, returned without a
	 * leading UTF-8 BOM. Returns null at early end of stream or on a negative length.
	 */
	private static byte[] getOneFile(InputStream in) {
		byte[] oneFile = null;
		try {
			// read() gives 0..255 for a byte and -1 only at end of stream.
			int len = in.read();// file Name length
			if (len < 0) {
				throw new IOException("Unexpected end of stream");
			}
			byte[] fileName = new byte[len];// file Name
			new DataInputStream(in).readFully(fileName);// file Name
			byte[] temp = new byte[4];
			new DataInputStream(in).readFully(temp);// file length
			// For example, bytes 10 27 00 00 (hex) give 0x2710 = 10000.
			int fileLength = bytesToInt(temp);
			// A set top bit in the fourth byte makes the value negative; it is rejected here,
			// before any buffer is sized from it.
			if (fileLength < 0) {
				throw new IOException("Invalid file length: " + fileLength);
			}
			// Content shorter than fileLength is not an error, because readBytes returns whatever
			// arrived.
			temp = readBytes(in, fileLength);// file content
			oneFile = dropUTF8BOM(temp);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return oneFile;
	}

	/**
	 * Reads up to length bytes in chunks of at most 8192 and stops early at end of stream, so the
	 * result can be shorter than requested; a length of 0 returns an empty array. For example, a
	 * length of 20000 takes reads of at most 8192, 8192 and 3616 bytes.
	 */
	private static byte[] readBytes(InputStream in, int length)
			throws IOException {
		// The initial capacity is capped, so a large declared length does not allocate its full
		// size before any data arrives.
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
		byte[] buffer = new byte[8192];
		int remaining = length;
		while (remaining > 0) {
			// Never asks for more than remaining, so bytes after this record stay in the stream.
			int n = in.read(buffer, 0, Math.min(buffer.length, remaining));
			if (n < 0) {
				break;
			}
			out.write(buffer, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	/**
	 * Removes a leading EF BB BF sequence by copying the rest into a new array. Without that
	 * prefix, or with fewer than 3 bytes, the same array is returned. For example, 5 bytes
	 * starting with the BOM give a 2-byte array.
	 */
	private static byte[] dropUTF8BOM(byte[] value) {
		if (value.length < 3) {
			return value;
		}
		byte[] returnBytes = value;
		if (returnBytes[0] == (byte) 0xef && returnBytes[1] == (byte) 0xbb
				&& returnBytes[2] == (byte) 0xbf) {
			returnBytes = new byte[value.length - 3];
			System.arraycopy(value, 3, returnBytes, 0, value.length - 3);
		}
		value = returnBytes;
		return value;

	}

	/**
	 * Combines four bytes little-endian, with b[0] lowest. b[3] needs no mask because shifting by
	 * 24 drops its sign-extended bits, and it supplies the sign of the result. The array needs at
	 * least 4 bytes.
	 */
	private static int bytesToInt(byte[] b) {
		return ((b[3]) << 24) | ((b[2] & 0xff) << 16)
				| ((b[1] & 0xff) << 8) | (b[0] & 0xff);
	}

}
