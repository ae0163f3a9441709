/*
 * Turns EPG XML, given as a stream or as bytes, into ChannelModel lists. It also reads a
 * name/description pair from an item-detail document. Both list entry points create a pull parser
 * and hand it to the private parserChannelXml. That method opens a model at each prog element,
 * fills id, name, date and url from its children, and appends the model when prog closes. Every
 * method catches exceptions and prints the stack trace instead of throwing.
 */
package com.belvolor.stock.activity.xml;

import com.belvolor.stock.activity.epg.model.ChannelModel;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * EPG XML文件的解析类
 */
public class EpgXmlParser extends XmlParser {

    /**
     * 解析频道XML文件，生产频道实例
     * 
     * @param inputStream
     *            xml文件的输入流
     * @return 频道实例列表
     * 
     */
    public static ArrayList<ChannelModel> parserChannelXml(
            InputStream inputStream) {
        // Null only when getXmlPullParser throws, since the private overload always returns a
        // list.
        ArrayList<ChannelModel> list = null;
        try {
            XmlPullParser xpp = getXmlPullParser(inputStream);
            list = parserChannelXml(xpp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 从字节数组中解析频道信息
     * 
     * @param array
     *            字节数组
     * @return 频道实例列表
     */
    public static ArrayList<ChannelModel> parserChannelXml(byte[] array) {
        // As with the stream version, this is null only when the parser cannot be created from the
        // bytes.
        ArrayList<ChannelModel> list = null;
        try {
            XmlPullParser xpp = getXmlPullParser(array);
            list = parserChannelXml(xpp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 解析XMLPullParser流
     */
    private static ArrayList<ChannelModel> parserChannelXml(XmlPullParser xpp) {
    	// Created before the try, so a parse error midway returns the channels completed so far
    	// rather than null.
    	ArrayList<ChannelModel> channel_Mode_List = new ArrayList<ChannelModel>();
        try {
            int eventtype = xpp.getEventType();
            ChannelModel channelModel = null;
            while (eventtype != XmlPullParser.END_DOCUMENT) {
                switch (eventtype) {
                case XmlPullParser.START_DOCUMENT:

                        break;
                case XmlPullParser.START_TAG:
                    String currentTagName = xpp.getName();
                    if ("prog".equals(currentTagName)) {
                        channelModel = new ChannelModel();

                    } else {
                        // Child tags that appear outside any open prog element are ignored.
                        if (channelModel != null) {
                            if ("id".equals(currentTagName)) {
                                channelModel.setId(xpp.nextText());
                            }

                            if ("name".equals(currentTagName)) {
                                channelModel.setName(xpp.nextText());
                            }

                            if ("date".equals(currentTagName)) {
                                channelModel.setDate( xpp.nextText());
                            }

                            if ("url".equals(currentTagName)) {
                                channelModel.setUrl(xpp.nextText());
                            }
                        }

                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("prog".equals(xpp.getName())) {
                        // Appended only at the closing tag, so a prog cut short by an error is
                        // left out. Resetting to null keeps later tags from changing a channel
                        // already in the list.
                        channel_Mode_List.add(channelModel);
                        channelModel = null;
                    }
                    break;
                }
                eventtype = xpp.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channel_Mode_List;
    }

    /**
     * 解析频道条目详情，返回名称和描述
     */
    public static String[] parserChannelItemDetailXml(byte[] array) {
        // The parser starts on START_DOCUMENT, so the array is allocated whenever the parser is
        // created. It stays null only if that creation fails.
        String[] itemInfo = null;

        try {
            XmlPullParser xpp = getXmlPullParser(array);

            int eventtype = xpp.getEventType();

            while (eventtype != XmlPullParser.END_DOCUMENT) {
                switch (eventtype) {
                case XmlPullParser.START_DOCUMENT:

                    itemInfo = new String[2];

                    break;
                case XmlPullParser.START_TAG:
                    String currentTagName = xpp.getName();
                    if ("name".equals(currentTagName)) {
                        // Slot 0 holds the name and slot 1 the description. A missing element
                        // leaves its slot null, and a repeated one keeps the last value.
                        itemInfo[0] = xpp.nextText();
                    }

                    else if ("desc".equals(currentTagName)) {
                        itemInfo[1] = xpp.nextText();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("set".equals(xpp.getName())) {

                    }
                    break;
                }
                eventtype = xpp.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemInfo;
    }
}
