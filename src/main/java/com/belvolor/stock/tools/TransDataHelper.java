/*
 * Builds request bodies as byte arrays by wrapping XML markup around values taken from arguments
 * or from static fields of Config, User and WelcomActivity. Every string value inserted passes
 * through escapeXml, so markup characters in the data become entities. Int market values and fixed
 * constants go in as they are. Each method logs at debug level before encoding with getBytes().
 * Callers must fill the static fields first, because a null field is written as the text null
 * rather than failing.
 */
package com.belvolor.stock.tools;

import com.android.tools.Log;
import com.belvolor.stock.activity.WelcomActivity;
import com.belvolor.stock.model.Config;
import com.belvolor.stock.model.User;

public class TransDataHelper {

	public static byte[] getRegistryData(String phoneNumber){
		// Unlike the other builders, this body starts with the form-style prefix Param= and has no
		// XML declaration. type is fixed at 1, and only the phone number and Config.channel vary.
		String headData = "Param=<XmlSubmit>"
			+ "<iusername>"
			+ "YOUR_HTTP_USER" + "</iusername>" + "<iuserpwd>"
			+ "YOUR_HTTP_PASSWORD" + "</iuserpwd>" + "<type>1</type>"
			+ "<username>";
		String endData = "</username><param>"+escapeXml(Config.channel)+"</param></XmlSubmit>";
		
		String data = "";
		data = headData + escapeXml(phoneNumber) + endData;
		
		Log.d("model", "getRegistryData:\n "+phoneNumber);
		return data.getBytes();
	}
	
	public static byte[] getLoginData(){
		
		// Builds the login request from Config device fields plus password and phone number, with
		// uid sent empty. Only the phone number is logged, not the body.
		StringBuffer data = new StringBuffer();
		data.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><WonLogonRequest>").append(
				"<product>").append(escapeXml(Config.product)).append("</product>").append(
				"<service>").append(escapeXml(Config.service)).append("</service>").append(
				"<channel>").append(escapeXml(Config.channel)).append("</channel>").append(
				"<platform>").append(escapeXml(Config.platform)).append("</platform>").append(
				"<manufacturer>").append(escapeXml(Config.manufacturer)).append("</manufacturer>").append(
				"<model>").append(escapeXml(Config.model)).append("</model>").append(
				"<realmodel>").append(escapeXml(Config.realmodel)).append("</realmodel>").append(
				"<version>").append(escapeXml(Config.version)).append("</version>").append(
				"<uid></uid>").append("<pwd>").append(escapeXml(Config.password)).append("</pwd>").append(
				"<msisdn>").append(escapeXml(Config.phoneNumber)).append("</msisdn>").append(
				"</WonLogonRequest>");
		Log.d("model", "LoginData:\n msisdn="+Config.phoneNumber);
		return data.toString().getBytes();
	}
	
	public static byte[] getVistorLoginData(){
		
		// The visitor request sends the fixed id 8888 and identifies the user by Config.userId,
		// phone number, IMEI and SIM; it has no password element.
		StringBuffer data = new StringBuffer();
		data.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><VisitorVisitRequest>").append(
				"<product>").append(escapeXml(Config.product)).append("</product>").append(
				"<service>").append(escapeXml(Config.service)).append("</service>").append(
				"<channel>").append(escapeXml(Config.channel)).append("</channel>").append(
				"<platform>").append(escapeXml(Config.platform)).append("</platform>").append(
				"<manufacturer>").append(escapeXml(Config.manufacturer)).append("</manufacturer>").append(
				"<model>").append(escapeXml(Config.model)).append("</model>").append(
				"<realmodel>").append(escapeXml(Config.realmodel)).append("</realmodel>").append(
				"<version>").append(escapeXml(Config.version)).append("</version>").append(
				"<id>").append("8888").append("</id>").append(
				"<userid>").append(escapeXml(Config.userId)).append("</userid>").append(
				"<msisdn>").append(escapeXml(Config.phoneNumber)).append("</msisdn>").append(
				"<imei>").append(escapeXml(Config.phone_imei)).append("</imei>").append(
				"<sim>").append(escapeXml(Config.phone_sim)).append("</sim>").append(
				"</VisitorVisitRequest>");
		Log.d("model", "getVistorLoginData:\n userid="+Config.userId);
		return data.toString().getBytes();
	}
	public static byte[] getUserLoginData(){
		
		// Like the visitor request, but adds pwd and an empty uid, and keeps userid from Config
		// rather than User.
		StringBuffer data = new StringBuffer();
		data.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><VisitorLoginRequest>").append(
				"<product>").append(escapeXml(Config.product)).append("</product>").append(
				"<service>").append(escapeXml(Config.service)).append("</service>").append(
				"<channel>").append(escapeXml(Config.channel)).append("</channel>").append(
				"<platform>").append(escapeXml(Config.platform)).append("</platform>").append(
				"<manufacturer>").append(escapeXml(Config.manufacturer)).append("</manufacturer>").append(
				"<model>").append(escapeXml(Config.model)).append("</model>").append(
				"<realmodel>").append(escapeXml(Config.realmodel)).append("</realmodel>").append(
				"<version>").append(escapeXml(Config.version)).append("</version>").append(
				"<uid></uid>").append(
				"<userid>").append(escapeXml(Config.userId)).append("</userid>").append(
				"<pwd>").append(escapeXml(Config.password)).append("</pwd>").append(
				"<msisdn>").append(escapeXml(Config.phoneNumber)).append("</msisdn>").append(
				"<imei>").append(escapeXml(Config.phone_imei)).append("</imei>").append(
				"<sim>").append(escapeXml(Config.phone_sim)).append("</sim>").append(
				"</VisitorLoginRequest>");
		Log.d("model", "getUserLoginData:\n userid="+Config.userId);
		return data.toString().getBytes();
	}
	
	public static byte[] getAddMyStockData(String code,int market)
	{
		StringBuffer data = new StringBuffer();
		
		// Market 0 maps to the markettype constant 65537 and any other value to 131073. Group id
		// is fixed at 1, and the user is identified by User.dyjUid.
		data.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><DyjAddStockRequest>")
		.append("<uid>").append(escapeXml(User.dyjUid)).append("</uid>").
		append("<stockcode>").append(escapeXml(code)).append("</stockcode>")
		.append("<markettype>").append((market == 0)?"65537":"131073").append("</markettype>")
		.append("<groupid>").append('1').append("</groupid>")
		.append("</DyjAddStockRequest>");
		Log.d("model", "getAddMyStockData:\n "+data.toString());
		return data.toString().getBytes();
	}
	public static byte[] getAddVistorMyStockData(String code,int market)
	{
		StringBuffer data = new StringBuffer();
		
		// The visitor variant sends the market number as given, identifies the user by User.userId
		// and adds operatetype 1. It logs under the getAddMyStockData label.
		data.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><VisitorADStockRequest>")
		.append("<userid>").append(escapeXml(User.userId)).append("</userid>").
		append("<stockcode>").append(escapeXml(code)).append("</stockcode>")
		.append("<markettype>").append(market).append("</markettype>")
		.append("<groupid>").append('1').append("</groupid>")
		.append("<operatetype>").append(1).append("</operatetype>")
		.append("</VisitorADStockRequest>");
		Log.d("model", "getAddMyStockData:\n "+data.toString());
		return data.toString().getBytes();
	}
	
	public static byte[] getDeleteMyStockData(String code,String market)
	{
		StringBuffer data = new StringBuffer();
		
		// Market is chosen by its last character: a string ending in 0, such as 10, maps to 65537,
		// and anything else, such as 1, maps to 131073. A null market throws NullPointerException.
		data.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
		.append("<DyjDelStockRequest>")
		.append("<uid>").append(escapeXml(User.dyjUid)).append("</uid>")
		.append("<stockcode>").append(escapeXml(code)).append("</stockcode>")
		.append("<markettype>").append(market.endsWith("0")?"65537":"131073").append("</markettype>")
		.append("<groupid>").append('1').append("</groupid>")
		.append("</DyjDelStockRequest>");
		Log.d("model", "getDeleteMyStockData:\n "+data.toString());
		return data.toString().getBytes();
	}
	
	public static byte[] getDeleteVistorMyStockData(String code,String market)
	{
		StringBuffer data = new StringBuffer();

		// The visitor delete sends the market string as it is, only escaped, instead of mapping it
		// to a constant.
		data.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
		.append("<VisitorDelStockRequest>")
		.append("<userid>").append(escapeXml(User.userId)).append("</userid>")
		.append("<stockcode>").append(escapeXml(code)).append("</stockcode>")
		.append("<markettype>").append(escapeXml(market)).append("</markettype>")
		.append("<groupid>").append('1').append("</groupid>")
		.append("</VisitorDelStockRequest>");
		Log.d("model", "getDeleteVistorMyStockData:\n "+data.toString());
		return data.toString().getBytes();
	}
	
	public static byte[] getAddAlertData(int market,String stockCode,String price,String upDown)
	{
		StringBuffer data = new StringBuffer();
		// Sends a single alert price, with the direction string passed through escaped and the
		// market written as the int given.
		data.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
		.append("<DyjSetAlertRequest>")
		.append("<uid>").append(escapeXml(User.dyjUid)).append("</uid>")
		.append("<markettype>").append(market).append("</markettype>")
		.append("<stockcode>").append(escapeXml(stockCode)).append("</stockcode>")
		.append("<alertPrice>").append(escapeXml(price)).append("</alertPrice>")
		.append("<alerttype>").append(escapeXml(upDown)).append("</alerttype>")
		.append("</DyjSetAlertRequest>");
		Log.d("model", "getAddAlertData:\n "+data.toString());
		return data.toString().getBytes();
	}
	
	public static byte[] getUserAddAlertData(int market,String stockCode,String upPrice,String downPrice)
	{
		StringBuffer data = new StringBuffer();
		// Sets both bounds in one request: upPrice goes into alertLPrice and downPrice into
		// alertSPrice.
		data.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
		.append("<DyjSetAlertPriceRequest>")
		.append("<uid>").append(escapeXml(User.dyjUid)).append("</uid>")
		.append("<markettype>").append(market).append("</markettype>")
		.append("<stockcode>").append(escapeXml(stockCode)).append("</stockcode>")
		.append("<alertLPrice>").append(escapeXml(upPrice)).append("</alertLPrice>")
		.append("<alertSPrice>").append(escapeXml(downPrice)).append("</alertSPrice>")
		.append("</DyjSetAlertPriceRequest>");
		Log.d("model", "getUserAddAlertData:\n "+data.toString());
		return data.toString().getBytes();
	}
	
	public static byte[] getVistorSendPhoneNumData(){
		
		StringBuffer data = new StringBuffer();
		// The number comes from the static WelcomActivity.PHONE_NUMBER, so it must be set before
		// this runs.
		data.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
		.append("<VisitorUpdateNumberRequest>")
		.append("<userid>").append(escapeXml(User.userId)).append("</userid>")
		.append("<mobilenumber>").append(escapeXml(WelcomActivity.PHONE_NUMBER)).append("</mobilenumber>")
		.append("</VisitorUpdateNumberRequest>");
		Log.d("model", "getVistorSendPhoneNumData:\n "+data.toString());
		return data.toString().getBytes();
	}
	
	/**
	 * Replaces the five XML special characters with entities and copies every other char
	 * unchanged, so a<b & c becomes a&lt;b &amp; c. String.valueOf turns null into the four
	 * letters null and other objects into their toString text.
	 */
	private static String escapeXml(Object value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	
}
