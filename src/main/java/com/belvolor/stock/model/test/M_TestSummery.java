/*
 * Reads a list of R elements, each pairing a security code with a glossary text, and exposes the
 * glossary of the first element as the inherited value. parse(byte[]) obtains a pull parser and
 * delegates to parse(XmlPullParser). That method creates the items list on the Root tag and
 * appends one PItem per R. PItem.parse consumes each R up to its end tag.
 */
package com.belvolor.stock.model.test;

import com.belvolor.stock.tools.XmlParser;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/*
 * 测评-综合评分
 * 
 * <?xml version="1.0" encoding="utf-8" ?> <Root>
 * <R SecuCode="601628" Glossary="基本稳定" /> <R SecuCode="601577"
 * Glossary="短期相对稳定" /> <R SecuCode="513280" Glossary="表现稳定" /> <R
 * SecuCode="600628" Glossary="表现尚可" /> </Root>
 */
public class M_TestSummery extends M_TestModel
{
    public static final String TAG_ME = "Root";
    private static final String TAG_r = "R";
    private static final String ATTR_SecuCode = "SecuCode";
    /**
     * Matches the Glossary attribute, whose text goes into PItem.glossary rather than the stock
     * code.
     */
    private static final String ATTR_StockCode = "Glossary";


    public ArrayList<PItem> items;

    /**
     * If anything escapes the inner parse, an empty M_TestSummery with no items list is returned
     * instead.
     */
    public static M_TestSummery parse(byte[] data)
    {
        M_TestSummery content = null;
        try
        {
            content = parse(XmlParser.getParser(data));
        } catch (Exception e)
        {
            e.printStackTrace();
            content = new M_TestSummery();
        }

        return content;
    }

    /**
     * The items list is created only when a Root start tag is seen, so R elements are expected
     * inside Root, as in the sample above. A parse error is printed, and the items read so far are
     * kept.
     */
    public static M_TestSummery parse(XmlPullParser parser)
    {
        M_TestSummery content = new M_TestSummery();
        try
        {
            int eventType = parser.getEventType();
            String tag;
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                        tag = parser.getName();
                        if (TAG_ME.equals(tag))
                        {
                            if (content.items == null) content.items = new ArrayList<PItem>();
                        } else if (TAG_r.equals(tag))
                        {
                            PItem sItem = PItem.parse(parser);
                            content.items.add(sItem);
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }


        // With the sample above, value becomes the Glossary of the R whose SecuCode is 601628, the
        // first R in document order.
        content.value =content.items.get(0).glossary;

        return content;
    }


    public static class PItem
    {
        public String stockCode;

        public String glossary;

        static final String MARKET_0 = "65537";
        static final String MARKET_1 = "131073";

        /**
         * Called with the parser on an R start tag. Copies SecuCode and Glossary into a new item
         * and returns at the matching R end tag, leaving the caller's next() to move past it.
         * Attributes that are absent stay null.
         */
        public static PItem parse(XmlPullParser parser)
        {
            PItem item = new PItem();

            try
            {
                int evtType = parser.getEventType();
                while (evtType != XmlPullParser.END_DOCUMENT)
                {
                    switch (evtType)
                    {
                        case XmlPullParser.START_TAG:
                            String tag = parser.getName();
                            if (TAG_r.equals(tag))
                            {
                                int count = parser.getAttributeCount();
                                for (int i = 0; i < count; i++)
                                {
                                    String aName = parser.getAttributeName(i);
                                    if (ATTR_SecuCode.equals(aName))
                                    {
                                        item.stockCode = parser.getAttributeValue(i);
                                    } else if (ATTR_StockCode.equals(aName))
                                    {
                                        item.glossary = parser.getAttributeValue(i);
                                    }
                                }
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            String name = parser.getName();
                            if (TAG_r.equals(name))
                            {
                                return item;
                            }
                            break;
                    }
                    evtType = parser.next();
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return item;
        }
    }

}
