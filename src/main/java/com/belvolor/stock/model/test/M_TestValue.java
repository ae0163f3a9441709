/*
 * Collects earnings, profit and ranking figures from up to three XML replies and turns them into
 * one fixed Chinese sentence stored in the inherited value. parse(byte[],byte[],byte[]) runs
 * parse(XmlPullParser, ...) over each reply in order against one shared instance. That method
 * passes each R start tag to PItem.parse, which copies recognised attributes into the instance's
 * private fields. generateContent must run after all three passes, because it reads every field
 * once to build the text.
 */
package com.belvolor.stock.model.test;

import com.belvolor.stock.tools.XmlParser;

import org.xmlpull.v1.XmlPullParser;

public class M_TestValue extends M_TestModel
{
    /**
     * These TAG_ constants are compared with attribute names of R elements, not element names;
     * only TAG_r and TAG_ME are matched against elements.
     */
    private static final String TAG_DynamicPerfV = "DynamicPerfV";
    private static final String TAG_DynamicPerfH = "DynamicPerfH";
    private static final String TAG_Glossary = "Glossary";
    /**
     * Each field holds the raw attribute text of the same name and is never converted to a number;
     * null means no reply supplied it.
     */
    private String YearRaisePE;
    private String ChainRaisePE;
    private String DynamicPerfH;
    private String DynamicPerfV;
    private String Glossary;
    private String JLR11;
    private String mgsy11;
    private String RankPE;
    private static final String TAG_JLR11 = "JLR11";
    private static final String TAG_mgsy11 = "mgsy11";
    private static final String TAG_RankPE = "RankPE";
    private static final String TAG_YearRaisePE = "YearRaisePE";
    private static final String TAG_ChainRaisePE = "ChainRaisePE";
    private static final String TAG_r = "R";

    public static final String TAG_ME = "Root";

    /**
     * Later replies overwrite any field they also carry, so data3 wins over data2 and data2 over
     * data, while fields absent from a later reply keep earlier values. If anything escapes to
     * this catch, a fresh instance on which generateContent has not run is returned.
     */
    public static M_TestValue parse(byte[] data, byte[] data2, byte[] data3)
    {
        M_TestValue content = null;
        try
        {
            content = new M_TestValue();
            parse(XmlParser.getParser(data), content);
            parse(XmlParser.getParser(data2), content);
            parse(XmlParser.getParser(data3), content);
            content.generateContent();
        } catch (Exception e)
        {
            e.printStackTrace();
            content = new M_TestValue();
        }

        return content;
    }

    /**
     * The Root tag is accepted and ignored. After PItem.parse returns on the R end tag, the next()
     * below resumes with the following event.
     */
    public static void parse(XmlPullParser parser, M_TestValue value)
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
     * Fills a fixed template with YearRaisePE, ChainRaisePE, DynamicPerfH, DynamicPerfV, Glossary,
     * JLR11, mgsy11 and RankPE in that order. A null field leaves a blank space in its slot, and
     * the units and punctuation that follow are written either way. For example, YearRaisePE
     * "12.5" and ChainRaisePE null give "...同比增长12.5%，环比增长 %，..." so the sentence shape never
     * changes.
     */
    private void generateContent()
    {
        StringBuffer sbf = new StringBuffer();
        if (YearRaisePE == null)
        {
            sbf.append("近一季报显示：该股每股收益同比增长 ");
        } else
        {
            sbf.append("近一季报显示：该股每股收益同比增长").append(YearRaisePE);
        }

        if (ChainRaisePE == null)
        {
            sbf.append("%，环比增长 ");
        } else
        {
            sbf.append("%，环比增长").append(ChainRaisePE);
        }

        if (DynamicPerfH == null)
        {
            sbf.append("%，业绩属于行业 ");
        } else
        {
            sbf.append("%，业绩属于行业").append(DynamicPerfH);
        }

        if (DynamicPerfV == null)
            sbf.append("，呈现 ");
        else
            sbf.append("，呈现").append(DynamicPerfV);

        if (Glossary == null)
        {
            sbf.append("态势  ");
        } else
        {
            sbf.append("态势").append(Glossary);
        }

        if (JLR11 == null)
        {
            sbf.append("，该股最新季度实现净利润  ");
        } else
        {
            sbf.append("，该股最新季度实现净利润").append(JLR11);
        }
        if (mgsy11 == null)
        {
            sbf.append("元(基本每股收益 ");
        } else
        {
            sbf.append("元(基本每股收益").append(mgsy11);
        }
        if (RankPE == null)
        {
            // With RankPE null, the slot becomes two spaces followed by the closing unit, so the
            // sentence still ends the same way.
            sbf.append("元)，每股收益同业排名为：第  ").append("名");
        } else
        {
            sbf.append("元)，每股收益同业排名为：第").append(RankPE).append("名");
        }

        value =sbf.toString();
    }

    public static class PItem
    {
        /**
         * Expects the parser on an R start tag and reads its attributes into value. It then steps
         * forward and returns at the first R end tag, or at END_DOCUMENT. Unknown attributes are
         * ignored, and errors are printed, leaving fields already copied in place.
         */
        public static void parse(XmlPullParser parser, M_TestValue value)
        {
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
                                    if (TAG_YearRaisePE.equals(aName))
                                    {
                                        value.YearRaisePE = parser.getAttributeValue(i);
                                    } else if (TAG_ChainRaisePE.equals(aName))
                                    {
                                        value.ChainRaisePE = parser.getAttributeValue(i);
                                    } else if (TAG_DynamicPerfH.equals(aName))
                                    {
                                        value.DynamicPerfH = parser.getAttributeValue(i);
                                    } else if (TAG_DynamicPerfV.equals(aName))
                                    {
                                        value.DynamicPerfV = parser.getAttributeValue(i);
                                    } else if (TAG_Glossary.equals(aName))
                                    {
                                        value.Glossary = parser.getAttributeValue(i);
                                    } else if (TAG_JLR11.equals(aName))
                                    {
                                        value.JLR11 = parser.getAttributeValue(i);
                                    }  else if (TAG_mgsy11.equals(aName))
                                    {
                                        value.mgsy11 = parser.getAttributeValue(i);
                                    } else if (TAG_RankPE.equals(aName))
                                    {
                                        value.RankPE = parser.getAttributeValue(i);
                                    }
                                }
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            String name = parser.getName();
                            // Compares with the literal "R", the same text as TAG_r.
                            if ("R".equals(name))
                            {
                                return;
                            }
                            break;
                    }
                    evtType = parser.next();
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
