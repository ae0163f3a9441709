package com.belvolor.stock.tools;

import com.android.tools.Log;
import com.belvolor.stock.activity.WelcomActivity;
import com.belvolor.stock.model.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;

public class HttpConn {

	private static String IPAddress;
	private static String port;
	private static String pathStr;
	private static String gateway;
	private static boolean wapConnFlag = false;
	private static String conURL;
	public static boolean notPassSecurityCheckFlag = false;
	public static final int OK = 1;
	public static final int ERROR = 2;

	public static void setIPAdressAndPort(String IPAdress, String port,
			String pathStr) {
		HttpConn.IPAddress = IPAdress;
		HttpConn.port = port;
		HttpConn.pathStr = pathStr;
	}

	private static String getConnURL() {
		return "http://" + IPAddress + ":" + port;
	}

	public static void setGateWay(String gateway) {
		HttpConn.gateway = gateway;
	}

	public static void setConnectionURL(boolean wapFlag) {
		conURL = (wapFlag == true) ? gateway + "/" + pathStr : getConnURL()
				+ "/" + pathStr;
		Log.d("HttpConn", "conURL:" + conURL);
		wapConnFlag = wapFlag;
	}

	public static void setWapOrNet(boolean isWapConnFlag) {
		wapConnFlag = isWapConnFlag;
		setConnectionURL(wapConnFlag);
	}

	public static int connectAndGetCode() {
		boolean connOKFlag = false;
		HttpURLConnection conn = null;
		String realUrl = null;
		URL url = null;
		int rc = 0;
		try {
			url = new URL(conURL);
		} catch (MalformedURLException ex) {
			ex.printStackTrace();
		}
		if (wapConnFlag) {
			try {
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestProperty("X-Online-Host", IPAddress + ":" + port);
				conn.setInstanceFollowRedirects(true);
				conn.setRequestMethod("GET");
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				Log.d("HttpConn", "c为:" + conn.getResponseCode());
			} catch (java.lang.IllegalArgumentException er) {
				Log.d("HttpConn", "网络连接失败1!");
			} catch (SecurityException ee) {
				Log.d("HttpConn", "请赋予程序联网权限1!");
				notPassSecurityCheckFlag = true;
			} catch (Exception e) {
				Log.d("HttpConn", "遇到网络错误,异常为1：" + e.toString());
			} finally {
				if (conn != null) {
					try {
						conn.disconnect();
						conn = null;
					} catch (Exception e) {
						;
					}
				}
			}
		}

		InputStream dis = null;
		boolean streamFlag = false;
		ByteArrayOutputStream bis = null;
		boolean bisFlag = false;
		try {
			conn = (HttpURLConnection) url.openConnection();
			conn.setInstanceFollowRedirects(true);
			realUrl = conn.getURL().toString();
			Log.d("HttpConn", "realUrl为:" + realUrl);
			if (wapConnFlag) {
				conn.setRequestProperty("X-Online-Host", IPAddress + ":" + port);
			}
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			Log.d("HttpConn", "rc为:");
			rc = conn.getResponseCode();
			Log.d("HttpConn", "realUrl为:" + realUrl);
			Log.d("HttpConn", "rc为:" + rc);

			if (rc == 200) {
				InputStream in = conn.getInputStream();
				int temp;
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				while ((temp = in.read()) != -1)
					baos.write(temp);

				int retcode = 0;
				String msisdnurl = null;
				try {
					XmlPullParser pullParser = XmlParser.getParser(baos
							.toByteArray());
					int eventCode = pullParser.getEventType();
					String tag = null; // 标签名称
					parseLoop:
					while (eventCode != XmlPullParser.END_DOCUMENT) {
						switch (eventCode) {
						case XmlPullParser.START_TAG:// 开始标签
							// 获取标签名称
							tag = pullParser.getName();
							break;
						case XmlPullParser.TEXT:// 文本
							if ("retcode".equals(tag)) {
								retcode = Integer.parseInt(pullParser.getText());
								Log.d("HttpConn", "retcode:" + retcode);
							} else if ("mobilenumber".equals(tag)) {
								WelcomActivity.PHONE_NUMBER = pullParser
										.getText();
								Log.d("HttpConn", "phoneNum:"
										+ WelcomActivity.PHONE_NUMBER);
							} else if ("msisdnurl".equals(tag)) {
								msisdnurl = pullParser.getText();
								Log.d("HttpConn", "msisdnurl:"
										+ msisdnurl);
							}
							break;
						case XmlPullParser.END_TAG:// 结束标签
							// 获取整体结束标签xml
							if ("GetMobileResponse".equals(pullParser.getName())) {
								break parseLoop;
							}
							break;
						}
						eventCode = pullParser.next();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(retcode != 0)
				{
					WelcomActivity.PHONE_NUMBER = getPhoneNum(msisdnurl);
					Config.phone_num_get= WelcomActivity.PHONE_NUMBER;
					if ("".equals(Config.phone_num_get)) {
						Config.phone_num_get="0";
						Log.d("HttpConn", "phone_num_get = “0”，强制设置成0，停止尝试:");
					}
					Config.savePreference("phoneNumGet", Config.phone_num_get);
					Log.d("HttpConn", "------ phone_num_get = " + Config.phone_num_get);
				}
				baos.close();
				in.close();
				connOKFlag = true;
			} else {
				throw new IOException("HTTP错误的响应码:" + rc);
			}
		} catch (java.lang.IllegalArgumentException er) {
			Log.d("HttpConn", "网络连接失败!");
		} catch (java.io.IOException e) {
			Log.d("HttpConn", "遇到网络问题!");
			e.printStackTrace();
		} catch (SecurityException ee) {
			Log.d("HttpConn", "请赋予程序联网权限!");
			notPassSecurityCheckFlag = true;
		} catch (Exception e) {
			Log.d("HttpConn", "遇到网络错误,异常为：" + e.toString());
			e.printStackTrace();
		} finally {
			try {
				if (bisFlag)
					bis.close();
				if (conn != null)
					conn.disconnect();
				if (streamFlag)
					dis.close();
			} catch (Exception ee) {
				;
			}
		}

		if (connOKFlag) {
			Log.d("HttpConn", "操作执行成功！");
			return OK;
		} else {
			Log.d("HttpConn", "操作执行失败！");
			return ERROR;
		}
	}
	
	private static String getPhoneNum(String tmpUrl)
	{
		int index1, index2, index3, pathStart;
		String IPAddr;
		String NETPort;
		String pathS;
		HttpURLConnection conn = null;
		String realUrl = null;
		String phoneNum = null;
		URL url = null;
		int rc = 0;
		
	
		{
			// 从 msisdnurl 中拆出主机、端口和路径
			index1 = tmpUrl.indexOf (":");
			index2 = tmpUrl.substring(index1+1).indexOf (":");
			index3 = tmpUrl.substring(index1+index2+1).indexOf ("/");
			
			
			IPAddr = tmpUrl.substring(index1+3,index1+1+index2);
			
			NETPort= tmpUrl.substring(index1+index2+2,index1+index2+index3+1);
			
			pathStart = index1+index2+index3+2;
			pathS =tmpUrl.substring(pathStart);
			
			setIPAdressAndPort(IPAddr, NETPort, pathS);
			setGateWay("http://10.0.0.172:80");
			setWapOrNet(true);
			
		}
		
		try {
			url = new URL(conURL);
		} catch (MalformedURLException ex) {
			ex.printStackTrace();
		}
		if (wapConnFlag) {
			try {
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestProperty("X-Online-Host", IPAddress + ":" + port);
				conn.setInstanceFollowRedirects(true);
				conn.setRequestMethod("GET");
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				Log.d("HttpConn", "c为:" + conn.getResponseCode());
			} catch (java.lang.IllegalArgumentException er) {
				Log.d("HttpConn", "网络连接失败1!");
			} catch (SecurityException ee) {
				Log.d("HttpConn", "请赋予程序联网权限1!");
				notPassSecurityCheckFlag = true;
			} catch (Exception e) {
				Log.d("HttpConn", "遇到网络错误,异常为1：" + e.toString());
			} finally {
				if (conn != null) {
					try {
						conn.disconnect();
						conn = null;
					} catch (Exception e) {
						;
					}
				}
			}
		}

		InputStream dis = null;

		ByteArrayOutputStream bis = null;

		try {
			conn = (HttpURLConnection) url.openConnection();
			conn.setInstanceFollowRedirects(true);
			realUrl = conn.getURL().toString();
			Log.d("HttpConn", "realUrl为:" + realUrl);
			if (wapConnFlag) {
				conn.setRequestProperty("X-Online-Host", IPAddress + ":" + port);
			}
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			Log.d("HttpConn", "rc为:");
			rc = conn.getResponseCode();
			Log.d("HttpConn", "realUrl为:" + realUrl);
			Log.d("HttpConn", "rc为:" + rc);

			if (rc == 200) {
				dis = conn.getInputStream();

				int temp;
				bis = new ByteArrayOutputStream();

				while ((temp = dis.read()) != -1)
					bis.write(temp);

				int retcode = 0;
			
				
				try {
					XmlPullParser pullParser = XmlParser.getParser(bis
							.toByteArray());
					int eventCode = pullParser.getEventType();
					String tag = null; // 标签名称
					parseLoop:
					while (eventCode != XmlPullParser.END_DOCUMENT) {
						switch (eventCode) {
						case XmlPullParser.START_TAG:// 开始标签
							// 获取标签名称
							tag = pullParser.getName();
							break;
						case XmlPullParser.TEXT:// 文本
							if ("retcode".equals(tag)) {
								retcode = Integer.parseInt(pullParser.getText());
								Log.d("WelcomeActivity", "retcode:" + retcode);
							} else if ("uid".equals(tag)) {
								phoneNum = pullParser
										.getText();
								Log.d("WelcomeActivity", "phoneNum:"
										+ phoneNum);
							}
							break;
						case XmlPullParser.END_TAG:// 结束标签
							// 获取整体结束标签xml
							if ("GetMobileResponse".equals(pullParser.getName())) {
								break parseLoop;
							}
							break;
						}
						eventCode = pullParser.next();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(retcode == 0)
				{
					return phoneNum;
				}
				else
				{
					throw new IOException("phoneNumber  is error:");
				}
				
				
			} else {
				throw new IOException("HTTP错误的响应码:" + rc);
			}
		} catch (java.lang.IllegalArgumentException er) {
			Log.d("HttpConn", "网络连接失败!");
		} catch (java.io.IOException e) {
			Log.d("HttpConn", "遇到网络问题!");
			e.printStackTrace();
		} catch (SecurityException ee) {
			Log.d("HttpConn", "请赋予程序联网权限!");
			notPassSecurityCheckFlag = true;
		} catch (Exception e) {
			Log.d("HttpConn", "遇到网络错误,异常为：" + e.toString());
			e.printStackTrace();
		} finally {
			try {
				if (bis!=null)
					bis.close();
				if (conn != null)
					conn.disconnect();
				if (dis!=null)
					dis.close();
			} catch (Exception ee) {
				;
			}
		}

		return WelcomActivity.PHONE_NUMBER;
		
	}
	
}
