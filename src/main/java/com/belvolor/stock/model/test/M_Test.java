/*
 * Loads a stock's evaluation report from a file that bundles several data blocks. The public parse
 * opens the file, hands the stream to the private parse, and closes it in finally. The private
 * parse splits the stream with DataHelper.moreFilesGet and passes blocks 0 to 10, by fixed index,
 * to six section parsers. Any exception gives null.
 */
package com.belvolor.stock.model.test;

import com.belvolor.stock.model.zixun.DataHelper;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class M_Test
{
	public byte market;
	public String stockName;
	public String stockCode;

	public M_TestSummery testSummery;
	public M_TestValue testValue;
	public M_TestLevel testLevel;
	public M_TestCash testCash;
	public M_TestMain testMain;
	public M_TestSuggest testSuggest;

	public static M_Test parse(String filePath, byte market,String stockName,String stockCode)
	{
		InputStream is = null;
		try
		{
			is = new FileInputStream(filePath);
			return parse(is, market,stockName,stockCode);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Runs even after the return at the parse call, so the stream is closed in every case.
			if (is != null) try { is.close(); } catch (Exception e) { e.printStackTrace(); }
		}
		return null;
	}
	
	private static M_Test parse(InputStream is, byte market, String stockName, String stockCode)
	{
		M_Test ret = new M_Test();
		
		ret.market = market;
		ret.stockName = stockName;
		ret.stockCode = stockCode;
		
		ArrayList<byte[]> fileDatas = DataHelper.moreFilesGet(is);
		// If the file has no blocks, no report is built.
		if (fileDatas == null || fileDatas.size() < 1) { return null; }

		// Each index stands for one block: 0 summary, 1-3 value, 4 rating, 5 cash flow, 6-7 main
		// force, 8-10 suggestion. With only five blocks, getFile returns null for indexes 5 to 10.
		ret.testSummery = M_TestSummery.parse(getFile(fileDatas, 0));
		ret.testValue = M_TestValue.parse(getFile(fileDatas, 1),getFile(fileDatas, 2),getFile(fileDatas, 3));
		ret.testLevel = M_TestLevel.parse(getFile(fileDatas, 4));
		ret.testCash = M_TestCash.parse(getFile(fileDatas, 5));
		ret.testMain = M_TestMain.parse(getFile(fileDatas, 6), getFile(fileDatas, 7));
		ret.testSuggest = M_TestSuggest.parse(getFile(fileDatas, 8), getFile(fileDatas, 9), getFile(fileDatas, 10));
		
		return ret;
	}
	
	// 索引越界时返回null
	private static byte[] getFile(ArrayList<byte[]> fileDatas, int index)
	{
		byte[] ret = null;
		try
		{
			// Any exception, not only an index past the end, results in null.
			ret = fileDatas.get(index);
		}
		catch (Exception e) {}
		return ret;
	}
}
