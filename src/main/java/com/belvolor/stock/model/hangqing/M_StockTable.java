/*
 * Parses stock lists from a binary quote format and answers prefix searches over them. parse reads
 * a whole stream into the static stockList: it skips a 6-byte prefix and a 4-byte count, then
 * calls M_Stock.parse until that returns null. parseForQuery decodes a byte array of fixed 22-byte
 * records into a new list, capped at MAX_SEARCH_LENGTH. getEqualStocks scans either stockList or a
 * given list, matching short names first and codes second.
 */
package com.belvolor.stock.model.hangqing;

import android.util.Log;

import com.belvolor.stock.tools.StockDataTool;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class M_StockTable
{
	/**
	 * Shared by every caller; parse only appends to it, so calling parse twice keeps the entries
	 * from the first call.
	 */
	private static ArrayList<M_Stock> stockList = new ArrayList<M_Stock>();
	
	/**
	 * 请求查询的最大数目
	 */
	public static final int MAX_SEARCH_LENGTH = 200;
	
	
	/**
	 * 解析Stock表信息，并添加到M_StockTable
	 * @param is
	 */
	public static void parse(InputStream is)
	{
		long begin = System.currentTimeMillis();
		byte[] bs = null;
		try
		{
			// 跳过前面的6字节
			bs = new byte[6]; 
			new DataInputStream(is).readFully(bs);
			

			bs = new byte[4];
			new DataInputStream(is).readFully(bs);
			// The count is only logged; the loop below stops when M_Stock.parse returns null, not
			// after this many records. If reading the header fails, the error is printed and the
			// loop still runs.
			int length = StockDataTool.Get4BytesToInt(bs, 0);
			Log.d("model", "M_StockTable.length = " + length);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		
		
		while(true)
		{
			M_Stock stock = M_Stock.parse(is);
			if (stock == null)
			{
				break;
			}else{
				stockList.add(stock);
			}
		}
		long end = System.currentTimeMillis();
		Log.d("model", "M_StockTable parse " + stockList.size() + " datas, used time = " + (end - begin));
	}
	
	/**
	 * 解析查询股票结果
	 * @param data
	 */
	public static ArrayList<M_Stock> parseForQuery(byte[] data)
	{
		ArrayList<M_Stock> ret = new ArrayList<M_Stock>();
		
		long begin = System.currentTimeMillis();
		
		// The records start at offset 10, after 6 skipped bytes and the 4-byte count, so record i
		// begins at 10 + 22*i; for example, the third record begins at 54.
		int p = 6;
		int len = StockDataTool.Get4BytesToInt(data, p);p += 4;
		Log.d("model", "M_StockTable.length(query) = " + len);
		
		// A server count of 500 is cut to 200, so at most 200 records are read.
		if (len > MAX_SEARCH_LENGTH) { len = MAX_SEARCH_LENGTH; }
		
		for (int i = 0;i < len;i++)
		{
			M_Stock q = M_Stock.parseForQuery(data, p);
			// 每条记录占22字节
			p += 22;
			if (q != null)
			{
				ret.add(q);
			}
		}
		
		long end = System.currentTimeMillis();
		Log.d("model", "M_StockTable parse(query) " + ret.size() + " datas, used time = " + (end - begin));
		
		return ret;
	}

	public static ArrayList<M_Stock> getEqualStocks(String startPart)
	{
		return getEqualStocks(stockList,startPart, MAX_SEARCH_LENGTH);
	}

	public static ArrayList<M_Stock> getEqualStocks(String startPart,int maxSize)
	{
		return getEqualStocks(stockList,startPart,maxSize);
	}

	
	public static ArrayList<M_Stock> getEqualStocks(ArrayList<M_Stock> array, String startPart,int maxSize)
	{
		startPart = startPart.toUpperCase();
		
		// A null list falls back to the shared stockList.
		if(array == null){
			return getEqualStocks(stockList,startPart,maxSize);
		}else{
			ArrayList<M_Stock> ret = new ArrayList<M_Stock>();
	                
			if (startPart != null && startPart.length() > 0)
			{
				// Both passes stop at maxSize, and name matches come first. With maxSize 3, two
				// name matches and five code matches give the two names plus the first code match.
				// A stock whose name and code both match is added twice. An empty prefix gives an
				// empty list.
				for (int i = 0;i < array.size() && ret.size() < maxSize;i++)
				{
					M_Stock stock = array.get(i);
					if (stock.shortName.startsWith(startPart))
					{
						ret.add(stock);
					}
				}
				
				for (int i = 0;i < array.size() && ret.size() < maxSize;i++)
				{
					M_Stock stock = array.get(i);
					if (stock.codeString.startsWith(startPart))
					{
						ret.add(stock);
					}
				}
			}
			
			return ret;
		}
		
		
		
	}
}
