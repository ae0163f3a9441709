package com.belvolor.stock.activity.common.tools;

import com.belvolor.stock.activity.activity.BaseActivity;

/**
 * URL工具类
 */
public class URLUtils extends StringUtils {

	/**
	 * 格式化URL地址，在系统配置XML文件中未配置股票代码
	 * 
	 * @param proxyPath
	 *            静态参数
	 * @param detailPath
	 *            更新变化的参数
	 * @param cmd
	 *            请求指令
	 * @param path
	 *            其它路径
	 * @param userId
	 *            用户ID
	 * @param userToken
	 *            用户token
	 */
	public static String generatorURLToPathEnd(String proxyPath,
			String detailPath, String cmd, String path, String userId,
			String userToken) {
		StringBuffer sbUrl = new StringBuffer();

		StringBuffer sbDetailUrl = new StringBuffer();
		sbDetailUrl.append(detailPath).append("?CMD=").append(cmd).append("&")
				.append(path);

		sbUrl.append(proxyPath).append("?hqurl=")
				.append(enCode(sbDetailUrl.toString())).append("&userid=")
				.append(userId).append("&usertoken=").append(userToken);

		return sbUrl.toString();
	}

	/**
	 * 格式化URL地址，在系统配置XML文件中未配置股票代码、请求指令
	 * 
	 * @param proxyPath
	 *            静态参数
	 * @param detailPath
	 *            更新变化的参数
	 * @param userId
	 *            用户ID
	 * @param userToken
	 *            用户token
	 */
	public static String generatorURLToPathEnd(String proxyPath,
			String detailPath, String userId, String userToken) {
		StringBuffer sbUrl = new StringBuffer();

		StringBuffer sbDetailUrl = new StringBuffer();
		sbDetailUrl.append(detailPath);

		sbUrl.append(proxyPath).append("?hqurl=").append(sbDetailUrl.toString())
				.append("&userid=").append(userId).append("&usertoken=")
				.append(userToken);

		return sbUrl.toString();
	}

	/**
	 * 格式化URL地址，在系统配置XML文件中配置股票代码
	 * 
	 * @param proxyPath
	 *            静态参数
	 * @param detailPath
	 *            更新变化的参数
	 * @param cmd
	 *            请求指令
	 * @param code
	 *            股票代码
	 * @param userId
	 *            用户ID
	 * @param userToken
	 *            用户token
	 */
	public static String generatorURLToCodeEnd(String proxyPath,
			String detailPath, String cmd, String code, String userId,
			String userToken) {
		StringBuffer sbUrl = new StringBuffer();

		StringBuffer sbDetailUrl = new StringBuffer();
		sbDetailUrl.append(detailPath).append("?CMD=").append(cmd)
				.append("&CODE=").append(code);

		sbUrl.append(proxyPath).append("?hqurl=")
				.append(enCode(sbDetailUrl.toString())).append("&userid=")
				.append(userId).append("&usertoken=").append(userToken);

		System.out.println("generatorURL = " + sbUrl.toString());
		return sbUrl.toString();
	}

	/**
	 * 格式化URL地址，在系统配置XML文件中不配置股票代码和请求指令
	 * 
	 * @param proxyPath
	 *            静态参数
	 * @param detailPath
	 *            更新变化的参数
	 * @param cmdOne
	 *            第一股票请求指令
	 * @param codeOne
	 *            第一股票代码
	 * @param cmdTwo
	 *            第二股票请求指令
	 * @param codeTwo
	 *            第二股票代码
	 * @param userId
	 *            用户ID
	 * @param userToken
	 *            用户token
	 */
	public static String generatorMINIURL(String proxyPath, String detailPath,
			String cmdOne, String codeOne, String cmdTwo, String codeTwo,
			String userId, String userToken) {
		StringBuffer sbUrl = new StringBuffer();
		StringBuffer sbDetailUrl = new StringBuffer();
		sbDetailUrl.append(detailPath).append("?CMD=").append(cmdOne)
				.append("&CODE=").append(codeOne).append("?CMD=")
				.append(cmdTwo).append("&CODE=").append(codeTwo);
		sbUrl.append(proxyPath).append("?hqurl=")
				.append(enCode(sbDetailUrl.toString())).append("&userid=")
				.append(userId).append("&usertoken=").append(userToken);
		return sbUrl.toString();
	}

	/**
	 * 构造行情资讯URL
	 * @param uid 用户ID
	 * @param userToken 用户token
	 * @return URL
	 */
	public static String generatorMarketPricesURL(String uid, String userToken) {
		return generatorURLToCodeEnd(BaseActivity.user.getHqAddressUrl(),
				"http://wds.quote.example/Quote.dll?USER=DEMO", "HQ",
				"0|000001,1|399001,1|399005,0|000300,1|399106,0|000010,0|000016,0|000002,1|399107,0|000003,1|399108,0|000011,1|399305,1|399006,1|399002,1|399003",
				uid, userToken);
	}

}
