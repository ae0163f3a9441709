/*
 * Reads institutional rating rows from an XML block into items and writes them one line each into
 * value. The byte-array parse falls back to an empty object, with value null, if XmlParser fails.
 * The walk creates the list at the Root tag and turns each R element into a PItem through
 * PItem.parse, which stops at the R end tag. generateContent then formats every item.
 */
package com.belvolor.stock.model.test;

import com.belvolor.stock.tools.XmlParser;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * 机构评级
 */
public class M_TestLevel extends M_TestModel
{
	public static final String TAG_ME = "Root";
	private static final String TAG_r = "R";
	
	private static final String TAG_InfoPublDate = "InfoPublDate";
	private static final String TAG_InvestRate = "InvestRate";
	private static final String TAG_Number = "Number";
	
	public ArrayList<PItem> items;

	public static M_TestLevel parse(byte[] data)
	{
		M_TestLevel ret;
		try
		{
			ret = parse(XmlParser.getParser(data));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// The fallback skips generateContent, so value and items are both null.
			ret = new M_TestLevel();
		}
		return ret;
	}

	public static M_TestLevel parse(XmlPullParser parser)
	{
		M_TestLevel ret = new M_TestLevel();

		try
		{
			int type;
			type = parser.getEventType();
			while ((type != XmlPullParser.END_DOCUMENT))
			{
				switch (type)
				{
					case XmlPullParser.START_TAG:
						String tag = parser.getName();
						if (TAG_ME.equals(tag))
						{
							// The list exists only after a Root tag. An R tag before it makes add
							// throw; the catch below then ends the walk.
							if (ret.items == null)
							{
								ret.items = new ArrayList<M_TestLevel.PItem>();
							}
						}
						else if (TAG_r.equals(tag))
						{
							// PItem.parse reads up to and including this element's R end tag, so
							// the outer loop continues after it.
							PItem item = PItem.parse(parser);
							ret.items.add(item);
						}
						else
						{
							// just ignore
						}
						break;
	
					case XmlPullParser.END_TAG:
						break;
				}
				
				type = parser.next();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// generateContent requires items to be non-null, which holds only if a Root tag was seen.
		ret.generateContent();
		return ret;
	}
	
	private void generateContent()
	{
		StringBuffer buffer = new StringBuffer();
		
		for (int i = 0;i < items.size();i++)
		{
			PItem item = items.get(i);
			
			// Produces one line per item. For example, date D, number 3 and rating X give "D", a
			// tab, "3 家机构评级为 “X”" and a newline; missing attributes print as null.
			buffer.append(item.InfoPublDate)
				.append('\t')
				.append(item.Number).append(" 家机构评级为").append(" “").append(item.InvestRate).append("”")
				.append('\n');
		}
		
		value = buffer.toString();
	}

	public static class PItem
	{
		public String InfoPublDate;// 日期
		public String InvestRate;// 评级
		public String Number;//数量
		
		public static PItem parse(XmlPullParser parser)
		{
			PItem ret = new PItem();
			
			try
			{
				int type = parser.getEventType();
				while ((type != XmlPullParser.END_DOCUMENT))
				{
					switch (type)
					{
						case XmlPullParser.START_TAG:
							String tag = parser.getName();
							if (TAG_r.equals(tag))
							{
								int len = parser.getAttributeCount();
								for (int i = 0;i < len;i++)
								{
									String attr = parser.getAttributeName(i);
									if (TAG_InfoPublDate.equals(attr))
									{
										ret.InfoPublDate = parser.getAttributeValue(i);
									}
									else if (TAG_InvestRate.equals(attr))
									{
										ret.InvestRate = parser.getAttributeValue(i);
									}
									else if (TAG_Number.equals(attr))
									{
										ret.Number = parser.getAttributeValue(i);
									}
									else
									{
										// just ignore
									}
								}
							}
							else
							{
								// just ignore
							}
							break;
	
						case XmlPullParser.END_TAG:
							tag = parser.getName();
							if (TAG_r.equals(tag))
							{
								// Stops at this element's end tag, so the next R element starts a
								// new PItem.
								return ret;
							}
							break;
					}
					
					type = parser.next();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			// Reached if the document ends or an error occurs before the R end tag; it returns
			// whatever attributes were read.
			return ret;
		}
	}
}
