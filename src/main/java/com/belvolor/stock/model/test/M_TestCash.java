/*
 * Reads capital-flow figures from one XML block and formats them into the display text in value.
 * The byte-array parse gets a pull parser from XmlParser; on failure it returns an empty object
 * whose value stays null. The parser walk hands each R start tag to PItem.parse, which copies the
 * known attributes into the model's fields and returns at the matching R end tag. generateContent
 * then joins those fields into labelled lines.
 */
package com.belvolor.stock.model.test;

import com.belvolor.stock.tools.XmlParser;

import org.xmlpull.v1.XmlPullParser;

/**
 * 资金流向 
 */
public class M_TestCash extends M_TestModel
{
	public static final String TAG_ME = "Root";
	private static final String TAG_r = "R";
	
	private static final String TAG_Grossary = "Grossary";
	private static final String TAG_FlowInLarge = "FlowInLarge";
	private static final String TAG_FlowInBig = "FlowInBig";
	private static final String TAG_FlowInMiddle = "FlowInMiddle";
	private static final String TAG_FlowInSmall = "FlowInSmall";
	private static final String TAG_Moment = "Moment";
	
	public String Grossary;
	public String FlowInLarge;
	public String FlowInBig;
	public String FlowInMiddle;
	public String FlowInSmall;
	public String Moment;

	public static M_TestCash parse(byte[] data)
	{
		M_TestCash ret;
		try
		{
			ret = parse(XmlParser.getParser(data));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// This fallback skips generateContent, so value is null rather than a text with empty
			// fields.
			ret = new M_TestCash();
		}
		return ret;
	}

	public static M_TestCash parse(XmlPullParser parser)
	{
		M_TestCash ret = new M_TestCash();

		try
		{
			int type;
			type = parser.getEventType();
			// After PItem.parse returns at an R end tag, next() moves on from there, so later R
			// elements are still visited.
			while ((type != XmlPullParser.END_DOCUMENT))
			{
				switch (type)
				{
					case XmlPullParser.START_TAG:
						String tag = parser.getName();
						if (TAG_ME.equals(tag)) {}
						else if (TAG_r.equals(tag))
						{
							// If there are several R elements, the attributes of later ones
							// overwrite the same fields.
							PItem.parse(parser,ret);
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
			// A parse error ends the walk, but generateContent still runs with whatever fields
			// were set before it.
			e.printStackTrace();
		}
	
		ret.generateContent();
		return ret;
	}
	
	private void generateContent()
	{
		StringBuffer buffer = new StringBuffer();
		// Any field that was never set is appended as the text "null" by StringBuffer.append.
		buffer.append(Grossary).append('\n')
		.append("当前资金流量统计：").append('\n')
                .append("特大单资金净流入：").append('\t').append(FlowInLarge).append('\n')
		.append("大单资金净流入：").append('\t').append('\t').append(FlowInBig).append('\n')
		.append("中单资金净流入：").append('\t').append('\t').append(FlowInMiddle).append('\n')
		.append("小单资金净流入：").append('\t').append('\t').append(FlowInSmall).append('\n').append('\n')
		.append(Moment);
		
		value = buffer.toString();
	}

	public static class PItem
	{
		public static void parse(XmlPullParser parser,M_TestCash model)
		{
			try
			{
				// The walk starts at the current event, which is the R start tag, so its
				// attributes are read on the first pass.
				int type = parser.getEventType();
				while ((type != XmlPullParser.END_DOCUMENT))
				{
					switch (type)
					{
						case XmlPullParser.START_TAG:
							String tag = parser.getName();
							if (TAG_r.equals(tag))
							{
								// Attribute names must match exactly, including case; any other
								// attribute is ignored.
								int len = parser.getAttributeCount();
								for (int i = 0;i < len;i++)
								{
									String attr = parser.getAttributeName(i);
									if (TAG_Grossary.equals(attr))
									{
										model.Grossary = parser.getAttributeValue(i);
									}
									else if (TAG_FlowInLarge.equals(attr))
									{
										model.FlowInLarge = parser.getAttributeValue(i);
									}
									else if (TAG_FlowInBig.equals(attr))
									{
										model.FlowInBig = parser.getAttributeValue(i);
									}
									else if (TAG_FlowInMiddle.equals(attr))
									{
										model.FlowInMiddle = parser.getAttributeValue(i);
									}
									else if (TAG_FlowInSmall.equals(attr))
									{
										model.FlowInSmall = parser.getAttributeValue(i);
									}
									else if (TAG_Moment.equals(attr))
									{
										model.Moment = parser.getAttributeValue(i);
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
								// Returns with the parser on the R end tag, which the outer loop
								// then steps past.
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
