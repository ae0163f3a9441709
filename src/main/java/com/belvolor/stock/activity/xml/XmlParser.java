/*
 * Keeps one shared XmlPullParserFactory, created when the class loads, and offers three overloads
 * that build a namespace-aware parser over an InputStream, a byte array or a String. Every
 * overload reads its input as UTF-8. Each overload catches setup failures, prints them and returns
 * the parser, which is null on failure. The callers shown here then fail at getEventType and fall
 * into their own catch blocks.
 */
package com.belvolor.stock.activity.xml;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 解析xml的抽象类<br>
 */
public abstract class XmlParser {
	/** 静态一个XmlPullParserFactory的实例xml解析工厂类 */
	private static XmlPullParserFactory factory = null;
	/** 编码设置 */
	private static final String ENCODE = "UTF-8";

	static {
		try {
			// If this fails, factory stays null; every getXmlPullParser call then throws
			// NullPointerException inside its try and returns null.
			factory = XmlPullParserFactory.newInstance();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 返回PullParser
	 * 
	 * @param is
	 * @return
	 * @throws Exception
	 */
	public static XmlPullParser getXmlPullParser(InputStream is)
			throws Exception {
		XmlPullParser parser = null;
		// 获得pull解析器对象
		try {
			// The namespace setting goes on the shared factory just before each newPullParser, so
			// every parser it creates is namespace-aware.
			factory.setNamespaceAware(true);
			parser = factory.newPullParser();
			// 设置解析xml文档的编码格式
			parser.setInput(is, ENCODE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return parser;
	}

	/**
	 * 返回PullParser
	 * 
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public static XmlPullParser getXmlPullParser(byte[] data) throws Exception {
		XmlPullParser parser = null;
		// 获得pull解析器对象
		try {
			factory.setNamespaceAware(true);
			parser = factory.newPullParser();
			// 注意解析中文XML文件的问题
			parser.setInput(new ByteArrayInputStream(data), ENCODE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return parser;
	}

	/**
	 * 返回PullParser
	 * 
	 * @param sData
	 * @return
	 * @throws Exception
	 */
	public static XmlPullParser getXmlPullParser(String sData) throws Exception {
		XmlPullParser parser = null;
		// 获得pull解析器对象
		try {
			factory.setNamespaceAware(true);
			// getBytes() uses the platform default charset, and setInput then decodes those bytes
			// as UTF-8; the two match on Android, where the default is UTF-8.
			parser = factory.newPullParser();
			// 注意解析中文XML文件的问题
			parser.setInput(new ByteArrayInputStream(sData.getBytes()), ENCODE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return parser;
	}

}
