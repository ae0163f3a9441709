/*
 * Loads a stock's F10 company-information file into seven text sections. The public parse opens
 * the file, passes the stream to the private parse and closes it afterwards. The private parse
 * gets a list of byte blocks from DataHelper.moreFilesGet. It feeds blocks 0 to 6, in fixed order,
 * to the section parsers, and each of those turns one XML block into display text.
 */
package com.belvolor.stock.model.f10;

import com.belvolor.stock.model.zixun.DataHelper;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class M_F10 {
	public String stockName; // 代表股票名称
	public String stockCode; // 代表股票代码

	public byte market;

	public M_F10Model f10Summery; // 公司概况
	public M_F10Model f10Structure; // 股本结构
	public M_F10Model f10Mainholder; // 前十大流通股东名称
	public M_F10Model f10Mainto;
	public M_F10Model f10Finance; // 财务指标
	public M_F10Model f10Distribute; // 公司分红情况
	public M_F10Model f10Form;

	/**
	 * Returns null if the file cannot be opened or reading throws. The exception is printed and
	 * the stream is still closed in finally.
	 */
	public static M_F10 parse(String filePath, byte market, String stockName,
			String stockCode) {
		M_F10 ret = null;
		InputStream is = null;
		try {
			is = new FileInputStream(filePath);
			ret = parse(is, market, stockName, stockCode);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
		return ret;
	}

	private static M_F10 parse(InputStream is, byte market, String stockName,
			String stockCode) {
		M_F10 ret = new M_F10();
		ret.market = market;
		ret.stockName = stockName;
		ret.stockCode = stockCode;
		ArrayList<byte[]> fileDatas = DataHelper.moreFilesGet(is);
		// With no blocks at all there is no result. A list shorter than seven still parses, and
		// getFile gives null for the missing positions.
		if (fileDatas == null || fileDatas.size() < 1) {
			ret = null;
		} else {
			// Each call such as M_F10Summery.parse binds statically to M_F10Model.parse, so every
			// section field holds a plain M_F10Model.
			ret.f10Summery = M_F10Summery.parse(getFile(fileDatas, 0));
			ret.f10Structure = M_F10Structure.parse(getFile(fileDatas, 1));
			ret.f10Mainholder = M_F10Mainholder.parse(getFile(fileDatas, 2));
			ret.f10Mainto = M_F10Mainto.parse(getFile(fileDatas, 3));
			ret.f10Finance = M_F10Finance.parse(getFile(fileDatas, 4));
			ret.f10Distribute = M_F10Distribute.parse(getFile(fileDatas, 5));
			ret.f10Form = M_F10Form.parse(getFile(fileDatas, 6));
		}
		return ret;
	}

	/**
	 * An index past the end of the list yields null instead of throwing.
	 */
	private static byte[] getFile(ArrayList<byte[]> fileDatas, int index) {
		byte[] bs = null;
		try {
			bs = fileDatas.get(index);
		} catch (Exception e) {
		}
		return bs;
	}
}
