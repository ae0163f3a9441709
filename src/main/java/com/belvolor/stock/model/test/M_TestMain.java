/*
 * Merges institutional main-force text from two XML blocks into one sentence in value. The
 * byte-array parse runs the same walk on both blocks into a single object, then formats once.
 * PItem copies the three known attributes from each R element. If both blocks set an attribute,
 * the second block's value wins.
 */
package com.belvolor.stock.model.test;

import com.belvolor.stock.tools.XmlParser;

import org.xmlpull.v1.XmlPullParser;

/**
 * 机构主力
 */
public class M_TestMain extends M_TestModel
{
	public static final String TAG_ME = "Root";
	private static final String TAG_r = "R";

	private static final String TAG_QJGlossary = "QJGlossary";
	private static final String TAG_Grossary = "Grossary";
	private static final String TAG_FBGlossary = "FBGlossary";
	
	public String QJGlossary;
	public String Grossary;
	public String FBGlossary;

	// 当前机构主力
	public static M_TestMain parse(byte[] data1, byte[] data2)
	{
		M_TestMain ret;
		try
		{
			ret = new M_TestMain();
			
			// Errors inside the walk are caught by parse(XmlPullParser, ...). Only a failure in
			// XmlParser.getParser reaches the catch below, which replaces everything with an empty
			// object whose value is null.
			parse(XmlParser.getParser(data1), ret);
			parse(XmlParser.getParser(data2), ret);
			
			ret.generateContent();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			ret = new M_TestMain();
		}
		return ret;
	}

	public static void parse(XmlPullParser parser,M_TestMain model)
	{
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
						if (TAG_ME.equals(tag)) {}
						else if (TAG_r.equals(tag))
						{
							PItem.parse(parser,model);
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
	}
	
	private void generateContent()
	{
		StringBuffer buffer = new StringBuffer();
		
		if (QJGlossary != null)
		{
			// Missing parts are skipped. QJ text A, Grossary B and FB text C give "A；BC。", while
			// only B gives "B".
			buffer.append(QJGlossary).append('；');
		}
		
		if (Grossary != null)
		{
			buffer.append(Grossary);
		}
		
		if (FBGlossary != null)
		{
			buffer.append(FBGlossary).append('。');
		}
		
		value = buffer.toString();
	}

	public static class PItem
	{
		public static void parse(XmlPullParser parser,M_TestMain model)
		{
			try
			{
				// The walk starts on the R start tag itself, so its attributes are read first.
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
									if (TAG_QJGlossary.equals(attr))
									{
										model.QJGlossary = parser.getAttributeValue(i);
									}
									else if (TAG_Grossary.equals(attr))
									{
										model.Grossary = parser.getAttributeValue(i);
									}
									else if (TAG_FBGlossary.equals(attr))
									{
										model.FBGlossary = parser.getAttributeValue(i);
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
								// Leaves the parser on the R end tag; the caller's next()
								// continues from there.
								return;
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
		}
	}
}
