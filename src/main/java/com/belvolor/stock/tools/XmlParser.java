/*
 * Builds XML readers over UTF-8 input and reads values out of DOM nodes. The two getParser
 * overloads return a namespace-aware pull parser at the start of the input, and the caller drives
 * it and closes any stream. getNodes parses a whole stream into a DOM tree, closes the stream
 * itself and returns the document's top-level nodes. getNodeValue and getNodeAttrValue then pull
 * trimmed text and attribute values out of nodes taken from that tree.
 */
package com.belvolor.stock.tools;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlParser
{
    /**
     * 获取pull解析器
     * 
     * @param ins
     *            输入流
     * @return pull解析器
     */
    public static XmlPullParser getParser(InputStream ins) throws Exception
    {
        try
        {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            // The encoding is fixed to UTF-8 rather than detected from the input.
            parser.setInput(ins, "utf-8");
            return parser;
        }
        catch (Exception e)
        {
            // The failure is printed and then rethrown unchanged, so callers still see the
            // original exception.
            e.printStackTrace();
            throw e;
        }

    }
    
    /**
     * 获取pull解析器
     * 
     * @param bb
     *            字节数据
     * @return pull解析器
     */
    public static XmlPullParser getParser(byte[] bb) throws Exception
    {
        try
        {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            // This sets up the parser the same way as the stream overload and wraps the array, so
            // the whole byte array is parsed.
            parser.setInput(new ByteArrayInputStream(bb), "utf-8");
            return parser;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }

    }

    /**
     * 获得dom节点
     * 
     * @param ins
     *            输入流
     * @return dom节点列表
     */
    public static NodeList getNodes(InputStream ins)
    {
        NodeList ret = null;
        try
        {
            DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
            try
            {
                // 禁止解析外部实体
                domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            }
            catch (ParserConfigurationException e)
            {
                // 解析器不支持这些特性
            }
            // If the factory rejects either feature, the exception is ignored and parsing
            // continues with the factory's default entity handling.
            DocumentBuilder dom = domFactory.newDocumentBuilder();
            Document doc = dom.parse(ins);
            // These are the document's own children (the root element plus any top-level comments
            // or processing instructions), not the root element's children.
            ret = doc.getChildNodes();
        }
        catch (Exception e)
        {
            // Any parse or configuration failure is only printed, and null is returned, so callers
            // must check for null.
            e.printStackTrace();
        }
        finally
        {
            try
            {
                // The stream is closed here in every outcome, so the caller cannot read it again
                // after this call.
                ins.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * 获得子节点的内容
     * 
     * @param node
     *            节点
     * @return 内容
     */
    public static String getNodeValue(Node node)
    {
        String ret = null;
        NodeList childNodeList = node.getChildNodes();
        // With no children the result is null. Otherwise only the first child is read, so for an
        // element holding text this is its first text node, trimmed.
        if (childNodeList.getLength() != 0)
        {
            Node childNode = childNodeList.item(0);
            ret = childNode.getNodeValue().trim();
        }
        return ret;
    }

    /**
     * 获取属性节点
     * 
     * @param node
     *            节点
     * @param name
     *            属性名
     * @return 属性值
     */
    public static String getNodeAttrValue(Node node, String name)
    {
        String ret = null;
        if (node instanceof Element)
        {
            // For elements, DOM returns an empty string rather than null for an absent attribute,
            // and this value is not trimmed.
            ret = ((Element) node).getAttribute(name);
        }
        else
        {
            // Non-element nodes use the generic attribute map. The named attribute must exist,
            // because its value is read and trimmed without a check.
            NamedNodeMap attrs = node.getAttributes();
            Node stateNode = attrs.getNamedItem(name);
            ret = stateNode.getNodeValue().trim();
        }
        return ret;
    }
}
