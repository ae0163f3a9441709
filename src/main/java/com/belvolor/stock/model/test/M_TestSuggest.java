/*
 * Builds one display text from up to three XML replies whose R elements carry JLGlossary,
 * PriceVolumeRelate and PartThree attributes. The byte-array parse runs each reply in turn through
 * parse(XmlPullParser, ...), which passes every R start tag to PItem.parse. PItem.parse writes the
 * attributes straight into one shared M_TestSuggest. After all three passes, generateContent joins
 * the collected fields into the inherited value.
 */
package com.belvolor.stock.model.test;

import com.belvolor.stock.tools.XmlParser;

import org.xmlpull.v1.XmlPullParser;

public class M_TestSuggest extends M_TestModel
{
    private static final String ATTR_JLGlossary = "JLGlossary";
    private static final String TAG_r = "R";
    private static final String ATTR_PriceVolumeRelate = "PriceVolumeRelate";
    private static final String ATTR_PartThree = "PartThree";

    public String JLGlossary;
    public String PriceVolumeRelate;
    public String PartThree;

    public static final String TAG_ME = "Root";

    /**
     * The three replies are parsed in argument order into one object. For JLGlossary and
     * PartThree, the last reply that has the attribute wins, while PriceVolumeRelate keeps the
     * first one seen. If anything escapes to this catch, it returns a fresh object on which
     * generateContent has not run.
     */
    public static M_TestSuggest parse(byte[] data, byte[] data2, byte[] data3)
    {
        M_TestSuggest content = null;
        try
        {
            content = new M_TestSuggest();
            parse(XmlParser.getParser(data), content);
            parse(XmlParser.getParser(data2), content);
            parse(XmlParser.getParser(data3), content);
            content.generateContent();
        } catch (Exception e)
        {
            e.printStackTrace();
            content = new M_TestSuggest();
        }

        return content;
    }

    /**
     * The Root tag is accepted but adds nothing. PItem.parse returns with the parser on the R end
     * tag, and the next() below moves past it, so consecutive R elements are each read once.
     */
    public static void parse(XmlPullParser parser, M_TestSuggest value)
    {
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

                        } else if (TAG_r.equals(tag))
                        {
                            PItem.parse(parser, value);
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Each of the first two fields is followed by a newline only when it has non-blank text. For
     * example, JLGlossary "A" and PriceVolumeRelate "  " give "A\n  " before PartThree. The fixed
     * fallback message is used only when all three fields are null; empty strings still count as
     * present.
     */
    private void generateContent()
    {
        StringBuffer sbf = new StringBuffer();
        if (JLGlossary != null)
        {
            sbf.append(JLGlossary).append(JLGlossary.trim().length() > 0 ? "\n" : "");
        }

        if (PriceVolumeRelate != null)
        {
            sbf.append(PriceVolumeRelate).append(PriceVolumeRelate.trim().length() > 0 ? "\n" : "");
        }

        if (PartThree != null) sbf.append(PartThree);

        if (JLGlossary == null && PriceVolumeRelate == null && PartThree == null)
            sbf.append(" 对不起，您所测的股票暂时没有信息，请继续关注");
        value =sbf.toString();
    }

    public static class PItem
    {
        /**
         * Expects the parser on an R start tag. It reads that tag's attributes into value, then
         * advances and returns at the matching R end tag, which for a self-closing R is the very
         * next event. The returned PItem carries no data; the results live only in value.
         */
        public static PItem parse(XmlPullParser parser, M_TestSuggest value)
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
                                    if (ATTR_JLGlossary.equals(aName))
                                    {
                                        value.JLGlossary = parser.getAttributeValue(i);
                                    } else if (ATTR_PriceVolumeRelate.equals(aName))
                                    {
                                        // Keeps only the first PriceVolumeRelate across all R
                                        // elements and all three replies, whereas the other two
                                        // attributes are overwritten each time.
                                        if (value.PriceVolumeRelate == null)
                                            value.PriceVolumeRelate = parser.getAttributeValue(i);
                                    } else if (ATTR_PartThree.equals(aName))
                                    {
                                        value.PartThree = parser.getAttributeValue(i);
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
