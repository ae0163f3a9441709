/*
 * Turns binary response buffers into lists of stock and market models by walking a byte offset
 * through fixed-width fields read with StockDataTool. Each parser starts after a 6-byte prefix,
 * reads a header, then loops over fixed-size records. The loop stops early when the buffer cannot
 * hold another whole record. The two time-line parsers copy header values into the shared model
 * returned by MarketServiceImpl.getOnItemClickedMarketModel(). The detail and tick parsers read
 * that model's lastReceived into every record, so its current value ends up in their results.
 */
package com.belvolor.stock.activity.data;

import com.belvolor.stock.activity.common.tools.GzipUtil;
import com.belvolor.stock.activity.common.tools.StockDataTool;
import com.belvolor.stock.activity.market.model.M_StockInfo;
import com.belvolor.stock.activity.market.model.MarketModel;
import com.belvolor.stock.activity.market.model.TimeLineModel;
import com.belvolor.stock.activity.market.service.impl.MarketServiceImpl;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 证券数据解析
 */
public final class StockDataParser {

	/**
	 * 解析回调的数据
	 */
	public static ArrayList<M_StockInfo> parseStocks(byte data[], int category) {
		ArrayList<M_StockInfo> ret = new ArrayList<M_StockInfo>();
		int i = 6;

		int nums = StockDataTool.Get4BytesToInt(data, i);
		// A zero count returns null rather than an empty list, since the loop below never runs; a
		// negative count skips the loop and returns an empty list.
		if (nums == 0) {
			ret = null;
		} else {
			i += 4;
		}
		// Category 1 adds 61 bytes (flag 1, four ints 16, two longs 16, seven ints 28) for 82 in
		// all; category 2 adds three ints for 33; any other category reads only the 21 common
		// bytes.
		int recordSize = 21;
		if (1 == category) {
			recordSize += 61;
		} else if (2 == category) {
			recordSize += 12;
		}
		// The length guard keeps a truncated buffer from being read past its end, so fewer than
		// nums records may come back.
		for (int j = 0; j < nums && data.length - i >= recordSize; j++) {
			M_StockInfo stock = new M_StockInfo();
			stock.setMarket(data[i++]);

			stock.setStockCode(StockDataTool.Get4BytesToInt(data, i));
			i += 4;

			stock.setStockName(StockDataTool.CopyBytesUpDiscard0ToString(data, i, 16));
			i += 16;

			if (1 == category) {
				stock.setIndexFlag(data[i++]);
				stock.setyClose(StockDataTool.Get4BytesToInt(data, i));
				i += 4;
				stock.setNewPrice(StockDataTool.Get4BytesToInt(data, i));
				i += 4;
				stock.setUpDown(StockDataTool.Get4BytesToInt(data, i));
				i += 4;
				stock.setUpDownPercent(StockDataTool.Get4BytesToInt(data, i));
				i += 4;
				stock.setTotalVolme(StockDataTool.Get8BytesToLong(data, i));
				i += 8;
				stock.setCash(StockDataTool.Get8BytesToLong(data, i));
				i += 8;
				stock.setLb(StockDataTool.Get4BytesToInt(data, i));
				i += 4;
				stock.setZf(StockDataTool.Get4BytesToInt(data, i));
				i += 4;
				stock.setHsl(StockDataTool.Get4BytesToInt(data, i));
				i += 4;
				stock.setHigh(StockDataTool.Get4BytesToInt(data, i));
				i += 4;
				stock.setLow(StockDataTool.Get4BytesToInt(data, i));
				i += 4;
				stock.setZt(StockDataTool.Get4BytesToInt(data, i));
				i += 4;
				stock.setDt(StockDataTool.Get4BytesToInt(data, i));
				i += 4;
			} else if (2 == category) {
				// Category 2 stores the change percent before the change amount, which is the
				// reverse of the category 1 order.
				stock.setNewPrice(StockDataTool.Get4BytesToInt(data, i));
				i += 4;
				stock.setUpDownPercent(StockDataTool.Get4BytesToInt(data, i));
				i += 4;
				stock.setUpDown(StockDataTool.Get4BytesToInt(data, i));
				i += 4;
			}
			ret.add(stock);
		}
		return ret;
	}

	/**
	 * 解析回调的数据
	 */
	public static ArrayList<M_StockInfo> parseCategoryRanking(byte data[]) {
		ArrayList<M_StockInfo> ret = new ArrayList<M_StockInfo>();
		int i = 6;

		int nums = StockDataTool.Get4BytesToInt(data, i);
		if (nums == 0) {
			ret = null;
		} else {
			i += 4;
		}
		for (int j = 0; j < nums && data.length - i >= 73; j++) {
			M_StockInfo stock = new M_StockInfo();
			stock.setMarket(data[i++]);

			stock.setStockCode(StockDataTool.Get4BytesToInt(data, i));
			i += 4;

			stock.setStockName(StockDataTool.CopyBytesUpDiscard0ToString(data, i, 16));
			i += 16;

			stock.setyClose(StockDataTool.Get4BytesToInt(data, i));
			i += 4;

			stock.setNewPrice(StockDataTool.Get4BytesToInt(data, i));
			i += 4;
			
			stock.setUpDown(StockDataTool.Get4BytesToInt(data, i));
			i += 4;
			
			stock.setUpDownPercent(StockDataTool.Get4BytesToInt(data, i));
			i += 4;

			stock.setTotalVolme(StockDataTool.Get8BytesToLong(data, i));
			i += 8;

			stock.setCash(StockDataTool.Get8BytesToLong(data, i));
			i += 8;

			stock.setLb(StockDataTool.Get4BytesToInt(data, i));
			i += 4;

			stock.setZf(StockDataTool.Get4BytesToInt(data, i));
			i += 4;

			stock.setHsl(StockDataTool.Get4BytesToInt(data, i));
			i += 4;

			stock.setHigh(StockDataTool.Get4BytesToInt(data, i));
			i += 4;

			stock.setLow(StockDataTool.Get4BytesToInt(data, i));
			i += 4;

			ret.add(stock);
		}
		return ret;
	}
	
	/**
	 * Header runs from offset 6 through date, time, count, market, flag, price and a 16-byte name,
	 * so records begin at offset 40 and take 21 bytes each (three ints, one long, one flag byte).
	 */
	public static ArrayList<MarketModel> parseDetail(byte[] data) {
		if (null == data || data.length < 1) {
			return null;
		}

		int count = 0;
		int market = 0;
		String name = "";
		int date = 0;
		int time = 0;
		int price = 0;
		long btotal = 0L;
		byte isBuy;

		int i = 5;
		i++;
		date = StockDataTool.Get4BytesToInt(data, i);
		i += 4;
		time = StockDataTool.Get4BytesToInt(data, i);
		i += 4;
		count = StockDataTool.Get4BytesToInt(data, i);
		i += 4;
		market = (data[i++]);
		isBuy = (data[i++]);
		price = StockDataTool.Get4BytesToInt(data, i);
		i += 4;
		name = StockDataTool.CopyBytesUpDiscard0ToString(data, i, 16);
		i += 16;

		// Rejects a count the remaining bytes cannot hold; with a 103-byte buffer, (103 - 40) / 21
		// = 3, so a count of 4 returns null while 3 is accepted.
		if (count < 1 || count > (data.length - i) / 21) {// num*21
			return null;
		}

		ArrayList<MarketModel> detailList = new ArrayList<>();
		// j only counts iterations; records are still read front to back, because i alone moves
		// through the buffer.
		for (int j = count - 1; j > -1; j--) {
			MarketModel marketModel = new MarketModel();
			// Every record takes lastReceived from the shared clicked-item model, so that model
			// must be non-null before this parser runs.
			marketModel.setLastReceived(MarketServiceImpl.getOnItemClickedMarketModel().getLastReceived());

			// 日期
			date = StockDataTool.Get4BytesToInt(data, i);
			marketModel.setDate(date);
			i += 4;

			// 时间
			time = StockDataTool.Get4BytesToInt(data, i);
			marketModel.setTime(time);
			i += 4;

			price = StockDataTool.Get4BytesToInt(data, i);
			marketModel.setNewPrice(price);
			i += 4;

			btotal = StockDataTool.Get8BytesToLong(data, i);
			marketModel.setVolume(btotal);
			i += 8;

			isBuy = (data[i]);
			i++;
			marketModel.setTickFlag(isBuy);

			detailList.add(marketModel);
		}

		// The reversal returns records in the opposite of wire order: wire A, B, C comes back as
		// C, B, A.
		Collections.reverse(detailList);

		return detailList;
	}

	/**
	 * Same header as parseDetail (records start at offset 40), but each record is 22 bytes and the
	 * list keeps wire order with no reversal.
	 */
	public static ArrayList<MarketModel> parseOneByOne(byte[] data) {
		if (null == data || data.length < 1) {
			return null;
		}

		int count = 0;
		int market = 0;
		String name = "";
		int date = 0;
		int time = 0;
		int price = 0;
		long btotal = 0L;
		byte isBuy;

		int i = 5;
		i++;
		date = StockDataTool.Get4BytesToInt(data, i);
		i += 4;
		time = StockDataTool.Get4BytesToInt(data, i);
		i += 4;
		count = StockDataTool.Get4BytesToInt(data, i);
		i += 4;
		market = (data[i++]);
		isBuy = (data[i++]);
		price = StockDataTool.Get4BytesToInt(data, i);
		i += 4;
		name = StockDataTool.CopyBytesUpDiscard0ToString(data, i, 16);
		i += 16;

		// Divides by 22 because each record carries one extra trailing byte after the tick flag.
		if (count < 1 || count > (data.length - i) / 22) {// num*22
			return null;
		}

		ArrayList<MarketModel> detailList = new ArrayList<>();
		for (int j = 0; j < count; j++) {
			MarketModel marketModel = new MarketModel();
			marketModel.setLastReceived(MarketServiceImpl.getOnItemClickedMarketModel().getLastReceived());

			// 日期
			date = StockDataTool.Get4BytesToInt(data, i);
			marketModel.setDate(date);
			i += 4;

			// 时间
			time = StockDataTool.Get4BytesToInt(data, i);
			marketModel.setTime(time);
			i += 4;

			price = StockDataTool.Get4BytesToInt(data, i);
			marketModel.setNewPrice(price);
			i += 4;

			btotal = StockDataTool.Get8BytesToLong(data, i);
			marketModel.setVolume(btotal);
			i += 8;

			isBuy = (data[i]);
			marketModel.setTickL2flag(isBuy);
			i++;

			// This byte is read only to move i past it, keeping the next record aligned on its
			// 22-byte boundary.
			int isBuyOrSell = (data[i]);// 主动买卖
			i++;

			detailList.add(marketModel);
		}

		return detailList;
	}

	/**
	 * Parses a time-line buffer as given, with no decompression, producing a header model at index
	 * 0 followed by one model per minute record.
	 */
	public static ArrayList<MarketModel> parserGzipTimeDataFlow(byte[] data) {
		int i = 5;
		i++;

		TimeLineModel headMarket = new TimeLineModel();
		headMarket.setMarketID(data[i++]);
		headMarket.setStockCode(StockDataTool.Get4BytesToInt(data, i));
		i += 4;
		headMarket.setStockName(StockDataTool.CopyBytesUpDiscard0ToString(data, i, 16));
		i += 16;
		// Skips 4 header bytes that are not stored, placing lastReceived at offset 31.
		i += 4;
		headMarket.setLastReceived(StockDataTool.Get4BytesToInt(data, i));
		i += 4;
		headMarket.setOpeningPrice(StockDataTool.Get4BytesToInt(data, i)); // 开盘价
		i += 4;
		headMarket.setMostPrice(StockDataTool.Get4BytesToInt(data, i)); // 最高
		i += 4;
		headMarket.setLowestPrice(StockDataTool.Get4BytesToInt(data, i)); // 最低
		i += 4;

		int minutes = StockDataTool.Get4BytesToInt(data, i);
		i += 4;

		int stockType = data[i++]; // 证券类型

		// Writes the header values into the shared clicked-item model, which parseDetail and
		// parseOneByOne later read for lastReceived.
		MarketServiceImpl.getOnItemClickedMarketModel().setLastReceived(headMarket.getLastReceived());
		MarketServiceImpl.getOnItemClickedMarketModel().setFlag(stockType);
		MarketServiceImpl.getOnItemClickedMarketModel().setStockCode(headMarket.getStockCode());
		MarketServiceImpl.getOnItemClickedMarketModel().setMarketID(headMarket.getMarketID());

		headMarket.setFlag(stockType);
		headMarket.setDate(StockDataTool.Get4BytesToInt(data, i));
		i += 4;

		ArrayList<MarketModel> timeMarketList = new ArrayList<>();

		// Each minute record is 50 bytes: short 2, two ints 8, two longs 16, int 4, two longs 16,
		// two shorts 4; records start at offset 56.
		for (int j = 0; j < minutes && data.length - i >= 50; j++) {
			TimeLineModel markitem = new TimeLineModel();
			markitem.setTime(StockDataTool.Get2BytesToShort(data, i));
			i += 2;
			markitem.setNewPrice(StockDataTool.Get4BytesToInt(data, i));
			i += 4;
			markitem.setAveragePrice(StockDataTool.Get4BytesToInt(data, i));
			i += 4;
			markitem.setVolume(StockDataTool.Get8BytesToLong(data, i));
			i += 8;
			markitem.setNowPrice(StockDataTool.Get8BytesToLong(data, i));
			i += 8;// 现手
			markitem.setVolumeRatio(StockDataTool.Get4BytesToInt(data, i));
			i += 4;
			markitem.setTotalBuy(StockDataTool.Get8BytesToLong(data, i));
			i += 8;
			markitem.setTotalSell(StockDataTool.Get8BytesToLong(data, i));
			i += 8;
			markitem.setRiseNumber(StockDataTool.Get2BytesToShort(data, i));
			i += 2;
			markitem.setDownNumber(StockDataTool.Get2BytesToShort(data, i));
			i += 2;
			timeMarketList.add(markitem);
		}
		// The header is inserted last at index 0, so the list size is one plus the number of
		// minute records parsed.
		timeMarketList.add(0, headMarket);
		return timeMarketList;
	}

	/**
	 * Inflates the input with GzipUtil.unzlib first and then parses the result exactly as
	 * parserGzipTimeDataFlow does, including the writes to the shared clicked-item model.
	 */
	public static ArrayList<MarketModel> parserTimeDataFlow(byte[] zipdata) {
		byte data[] = GzipUtil.unzlib(zipdata);
		int i = 5;
		i++;

		TimeLineModel headMarket = new TimeLineModel();
		headMarket.setMarketID(data[i++]);
		headMarket.setStockCode(StockDataTool.Get4BytesToInt(data, i));
		i += 4;
		headMarket.setStockName(StockDataTool.CopyBytesUpDiscard0ToString(data, i, 16));
		i += 16;
		i += 4;
		headMarket.setLastReceived(StockDataTool.Get4BytesToInt(data, i));
		i += 4;
		headMarket.setOpeningPrice(StockDataTool.Get4BytesToInt(data, i)); // 开盘价
		i += 4;
		headMarket.setMostPrice(StockDataTool.Get4BytesToInt(data, i)); // 最高
		i += 4;
		headMarket.setLowestPrice(StockDataTool.Get4BytesToInt(data, i)); // 最低
		i += 4;

		int minutes = StockDataTool.Get4BytesToInt(data, i);
		i += 4;

		int stockType = data[i++]; // 证券类型

		MarketServiceImpl.getOnItemClickedMarketModel().setLastReceived(headMarket.getLastReceived());
		MarketServiceImpl.getOnItemClickedMarketModel().setFlag(stockType);
		MarketServiceImpl.getOnItemClickedMarketModel().setStockCode(headMarket.getStockCode());
		MarketServiceImpl.getOnItemClickedMarketModel().setMarketID(headMarket.getMarketID());

		headMarket.setFlag(stockType);
		headMarket.setDate(StockDataTool.Get4BytesToInt(data, i));
		i += 4;

		ArrayList<MarketModel> timeMarketList = new ArrayList<>();

		// Same 50-byte record layout and length guard as the other time-line parser, applied to
		// the inflated bytes.
		for (int j = 0; j < minutes && data.length - i >= 50; j++) {
			TimeLineModel markitem = new TimeLineModel();
			markitem.setTime(StockDataTool.Get2BytesToShort(data, i));
			i += 2;
			markitem.setNewPrice(StockDataTool.Get4BytesToInt(data, i));
			i += 4;
			markitem.setAveragePrice(StockDataTool.Get4BytesToInt(data, i));
			i += 4;
			markitem.setVolume(StockDataTool.Get8BytesToLong(data, i));
			i += 8;
			markitem.setNowPrice(StockDataTool.Get8BytesToLong(data, i));
			i += 8;// 现手
			markitem.setVolumeRatio(StockDataTool.Get4BytesToInt(data, i));
			i += 4;
			markitem.setTotalBuy(StockDataTool.Get8BytesToLong(data, i));
			i += 8;
			markitem.setTotalSell(StockDataTool.Get8BytesToLong(data, i));
			i += 8;
			markitem.setRiseNumber(StockDataTool.Get2BytesToShort(data, i));
			i += 2;
			markitem.setDownNumber(StockDataTool.Get2BytesToShort(data, i));
			i += 2;
			timeMarketList.add(markitem);
		}
		timeMarketList.add(0, headMarket);
		return timeMarketList;
	}

}
