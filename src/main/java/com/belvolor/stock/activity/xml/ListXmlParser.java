/*
 * Parses channel-list XML bytes into ListModel entries, one per channel element, filled from nine
 * possible child elements. Each channel is inserted into position by its numeric ordernumber as it
 * closes, so the list stays sorted while it is built. The result is null if the parser cannot be
 * created. Later errors print a stack trace and return the channels inserted so far.
 */
package com.belvolor.stock.activity.xml;

import com.belvolor.stock.activity.model.ListModel;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * 频道列表XML文件的解析类
 */
public class ListXmlParser extends XmlParser {
    /**
     * 解析列表XML文件，生产列表实例
     * 
     * @param array
     *            xml文件的字节数组
     * @return 列表实例列表
     * 
     */
    public static ArrayList<ListModel> parserListXml(byte[] array) {

        // Allocated at START_DOCUMENT, the parser's initial event, so it remains null only if
        // getXmlPullParser throws.
        ArrayList<ListModel> listModelList = null;

        try {

            XmlPullParser xpp = getXmlPullParser(array);

            int eventtype = xpp.getEventType();
            ListModel listModel = null;

            while (eventtype != XmlPullParser.END_DOCUMENT) {
                switch (eventtype) {
                case XmlPullParser.START_DOCUMENT:
                    listModelList = new ArrayList<ListModel>();
                    break;
                case XmlPullParser.START_TAG:
                    String currentTagName = xpp.getName();
                    if ("channel".equals(currentTagName)) {
                        listModel = new ListModel();
                    } else {
                        // Child tags outside an open channel element are ignored.
                        if (listModel != null) {

                            if ("id".equals(currentTagName)) {
                                listModel.setId(xpp.nextText());
                            }

                            else if ("name".equals(currentTagName)) {
                                listModel.setName(xpp.nextText());
                            }

                            else if ("engname".equals(currentTagName)) {
                                listModel.setEngname(xpp.nextText());
                            }

                            else if ("iconurl".equals(currentTagName)) {
                                listModel.setIconUrl(xpp.nextText());
                            }

                            else if ("url".equals(currentTagName)) {
                                listModel.setUrl(xpp.nextText());
                            }

                            else if ("action".equals(currentTagName)) {
                                listModel.setAction(xpp.nextText());
                            }

                            else if ("channelcode".equals(currentTagName)) {
                                listModel.setChannelcode(xpp.nextText());
                            }

                            else if ("ordernumber".equals(currentTagName)) {
                                // Kept as text; it is parsed as an int only when the channel
                                // closes, for the sorted insertion.
                                listModel.setOrdernumber(xpp.nextText());
                            }

                            else if ("subchannelurl".equals(currentTagName)) {
                                listModel.setSubchannelurl(xpp.nextText());
                            }

                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // A channel without an ordernumber child, or with a non-numeric one, makes
                    // parseInt throw. Parsing then stops, and that channel and every later one are
                    // left out.
                    if ("channel".equals(xpp.getName())) {

                        // Inserts before the first channel whose ordernumber is not lower.
                        // Orders 1,2 give [1,2], while orders 1,1 put the second channel
                        // first. Orders need not be contiguous or arrive in sequence.
                        int order = Integer.parseInt(listModel.getOrdernumber());
                        int index = 0;
                        while (index < listModelList.size()
                                && Integer.parseInt(listModelList.get(index)
                                        .getOrdernumber()) < order) {
                            index++;
                        }
                        listModelList.add(index, listModel);
                        // Reset so tags after this channel cannot modify a model already placed in
                        // the list.
                        listModel = null;
                    }
                    break;
                }
                eventtype = xpp.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listModelList;

    }
}
