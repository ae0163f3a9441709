/*
 * Parses binary market-data responses into MarketModel, KLineModel and HandicapModel objects, one
 * public method per response type. Each method moves the inherited cursor `position` over the
 * inherited byte array `data` with skipPosition and typed reads, so fields must be read in exact
 * wire order. Most methods continue from wherever the cursor stands, while the index and stock
 * parsers reset it first and the K-line parsers may replace `data` with its decompressed form. The
 * list parsers for stock lists, recently viewed, market prices and classification ranking return
 * null when the record count is zero, whereas the others return an empty list.
 */
package com.belvolor.stock.activity.data;

import com.belvolor.stock.activity.common.tools.GZIP;
import com.belvolor.stock.activity.common.tools.GzipUtil;
import com.belvolor.stock.activity.common.tools.StockDataTool;
import com.belvolor.stock.activity.common.tools.StringUtils;
import com.belvolor.stock.activity.market.model.HandicapModel;
import com.belvolor.stock.activity.market.model.KLineModel;
import com.belvolor.stock.activity.market.model.MarketModel;
import com.belvolor.stock.activity.market.service.impl.MarketServiceImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 行情数据解析
 * 
 */
public class MarketDataFlowParser extends DataFlowParser {

	private static final String TAG = "MarketDataFlowParser";
	/**
	 * Single shared instance handed out by newInstance, so every caller shares the same `data` and
	 * `position` state.
	 */
	private static MarketDataFlowParser mrketDataFlowParser;

	public static MarketDataFlowParser newInstance() {
		if (mrketDataFlowParser == null) {
			mrketDataFlowParser = new MarketDataFlowParser();
		}
		return mrketDataFlowParser;
	}

	/**
	 * 股票列表
	 * **/
	 public ArrayList<MarketModel> parserStockListDataFlow() {
		// Skips 12 + 6 header bytes before the record count; each record then holds a market byte,
		// code, 16-byte name, one skipped byte, four ints, two longs and seven ints.
		ArrayList<MarketModel> marketList = new ArrayList<MarketModel>();
		skipPosition(12);
		skipPosition(6);
		int SlaveNumber = getInt();

		if (SlaveNumber == 0) { // 无数据只取回包头
			// A zero count yields null rather than an empty list, so callers must null-check.
			marketList = null;
		} else {

			for (int i = 0; i < SlaveNumber; i++) {
				MarketModel marketModel = new MarketModel();
				marketModel.setMarketID(getByte());
				marketModel.setStockCode(getInt());
				marketModel.setStockName(get16ByteString());
				skipPosition(1);
				marketModel.setLastReceived(getInt());
				marketModel.setNowPrice(getInt());
				marketModel.setChangeValue(getInt());
				marketModel.setRisedecline(getInt());
				marketModel.setVolume(getLong());
				marketModel.setAmountMoney(getLong());
				marketModel.setVolumeRatio(getInt());
				marketModel.setAmplitude(getInt());
				marketModel.setExchange(getInt());
				marketModel.setMostPrice(getInt());
				marketModel.setLowestPrice(getInt());
				marketModel.setTrading(getInt());
				marketModel.setLimit(getInt());

				marketList.add(marketModel);
			}
		}
		return marketList;
	}
	/**
	 * 分时投票和日线走势都是 17
	 * **/
	public ArrayList<MarketModel> parserWarningListDataFlow() {
		ArrayList<MarketModel> marketModelList = new ArrayList<MarketModel>();
		skipPosition(12);
		// Seventeen bytes are skipped here, one fewer than in the list parsers, because the 18th
		// byte is the protocol ID read next.
		skipPosition(5);

		int AgreementID = getByte();

		// Only protocol ID 0x11 (17) is parsed; any other ID returns an empty list.
		if (AgreementID == 0x11) {
			int haveRecord = getInt();

			if (haveRecord > 0) {
				// Counts down from haveRecord - 1 to 0, which only sets the iteration count;
				// records are still read and appended in stream order.
				for (int i = haveRecord - 1; i >= 0; i--) {
					MarketModel marketModel = new MarketModel();
					marketModel.setMarketID(getByte());
					marketModel.setStockName(get16ByteString());
					skipPosition(1);
					marketModel.setNewPrice(getInt());
					// Skips the 4-byte int and the 1-byte field that follow the price, which
					// together with the single skipped byte before it makes each record 27 bytes
					// long.
					skipPosition(4);
					skipPosition(1);

					marketModelList.add(marketModel);
				}
			}
		}

		return marketModelList;
	}

	/**
	 * 最近浏览/自选列表/板块排序
	 * */
	public ArrayList<MarketModel> parserRecentlyViewedListDataFlow() {
		// Uses the same header and record layout as parserStockListDataFlow, including null on a
		// zero count.
		ArrayList<MarketModel> marketList = new ArrayList<MarketModel>();
		skipPosition(12);
		skipPosition(6);
		int num = getInt();

		if (num == 0) { // 无数据只取回包头
			marketList = null;
		} else {

			for (int i = 0; i < num; i++) {
				MarketModel marketModel = new MarketModel();
				marketModel.setMarketID(getByte());
				marketModel.setStockCode(getInt());
				marketModel.setStockName(get16ByteString());
				skipPosition(1);
				marketModel.setLastReceived(getInt());
				marketModel.setNowPrice(getInt());
				marketModel.setChangeValue(getInt());
				marketModel.setRisedecline(getInt());
				marketModel.setVolume(getLong());
				marketModel.setAmountMoney(getLong());
				marketModel.setVolumeRatio(getInt());
				marketModel.setAmplitude(getInt());
				marketModel.setExchange(getInt());
				marketModel.setMostPrice(getInt());
				marketModel.setLowestPrice(getInt());
				marketModel.setTrading(getInt());
				marketModel.setLimit(getInt());

				marketList.add(marketModel);
			}
		}
		return marketList;
	}
	/****
	 * 市场行情
	 * */
	public ArrayList<MarketModel> parserMarketPricesListDataFlow() {
		ArrayList<MarketModel> marketList = new ArrayList<MarketModel>();
		skipPosition(12);
		skipPosition(6);
		int num = getInt();
		if (num == 0) { // 无数据。
			marketList = null;
		} else {
			for (int i = 0; i < num; i++) {
				MarketModel marketModel = new MarketModel();

				marketModel.setMarketID(getByte());
				marketModel.setStockCode(getInt());
				marketModel.setStockName(get16ByteString());
				// The flag byte is kept both on the model and locally, because it also selects the
				// decimal count used below.
				byte flag = getByte();
				marketModel.setFlag(flag);
				marketModel.setNewPrice(getInt());
				marketModel.setInHand(getLong());
				marketModel.setAmountMoney(getLong());
				marketModel.setRiseNumber(getShort());
				marketModel.setPlateNumber(getShort());
				marketModel.setDownNumber(getShort());
				marketModel.setLastReceived(getInt());
				marketModel.setOpeningPrice(getInt());
				marketModel.setMostPrice(getInt());
				marketModel.setLowestPrice(getInt());
				marketModel.setCommissionBuy(getInt());
				marketModel.setCommissionSale(getInt());
				marketModel.setDate(getInt());
				marketModel.setTime(getInt());
				//取小数位位数
				int fixLenint = StockDataTool.getStockDecimalCount(flag,marketModel.getStockCode());
				// 计算涨幅
				String roes = StockDataTool.zhangfuString(marketModel.getNewPrice(),marketModel.getLastReceived());
				marketModel.setRose(roes);
				//涨跌
				String ups = StockDataTool.formatFloat(marketModel.getNewPrice()-marketModel.getLastReceived(), ".", fixLenint);
				marketModel.setUpsDowns(ups);
				marketList.add(marketModel);
			}

		}
		return marketList;
	}
	/****
	 * 分板块分类排名响应数据
	 * * */
	public ArrayList<MarketModel> parserClassificationRankingListDataFlow() {
		ArrayList<MarketModel> marketList = new ArrayList<MarketModel>();
		skipPosition(12);
		skipPosition(6);
		int num = getInt();

		if (num == 0) { // 无数据。
			marketList = null;
		} else {
			for (int i = 0; i < num; i++) {
				MarketModel marketModel = new MarketModel();
				marketModel.setMarketID(getByte());
				marketModel.setStockCode(getInt());
				marketModel.setStockName(get16ByteString());
				// Unlike the stock list layout, no byte is skipped after the name, so each record
				// here is one byte shorter.
				marketModel.setLastReceived(getInt());
				marketModel.setNowPrice(getInt());
				marketModel.setChangeValue(getInt());
				marketModel.setRisedecline(getInt());
				marketModel.setVolume(getLong());
				marketModel.setAmountMoney(getLong());
				marketModel.setVolumeRatio(getInt());
				marketModel.setAmplitude(getInt());
				marketModel.setExchange(getInt());
				marketModel.setMostPrice(getInt());
				marketModel.setLowestPrice(getInt());
				marketModel.setTrading(getInt());
				marketModel.setLimit(getInt());

				marketList.add(marketModel);
			}

		}
		return marketList;
	}

	/**
	 * 搜索
	 * **/
	public ArrayList<MarketModel> parserSearchDataFlow() {
		// Skips 12 + 5 + 1 = 18 bytes in total, the same offset as the other list parsers, before
		// the count; a zero count gives an empty list, not null.
		skipPosition(12);
		skipPosition(5);

		skipPosition(1);
		int SlaveNumber = getInt();
		ArrayList<MarketModel> marketModelList = new ArrayList<MarketModel>();
		for (int i = 0; i < SlaveNumber; i++) {
			MarketModel marketModel = new MarketModel();
			marketModel.setMarketID(getByte());
			// Stores the market ID and code in string form as well, formatting the code via
			// StringUtils.stockCodeToString.
			marketModel.setChStockMarketType(String.valueOf(marketModel
					.getMarketID()));
			marketModel.setStockCode(getInt());

			marketModel.setChStockSecuCode(StringUtils.stockCodeToString(marketModel
					.getStockCode()));
			marketModel.setStockName(get16ByteString());
			marketModel.setFlag(getByte());
			marketModelList.add(marketModel);
		}
		return marketModelList;
	}

	/**
	 * K线GZIP压缩数据
	 * **/
	public ArrayList<MarketModel> parserGzipKLineDataFlow() {

		skipPosition(12);

		// Everything after the 12-byte packet header is treated as the GZIP payload; data shorter
		// than 12 bytes makes the array size negative and throws.
		byte[] gzipbytes = new byte[data.length - 12];
		System.arraycopy(data, 12, gzipbytes, 0, data.length - 12);// 去掉前12字节包头后的压缩数据
		// `data` is replaced by the inflated bytes, so the cursor must restart at 0, and later
		// calls on this instance read the decompressed buffer.
		data = GZIP.inflate(gzipbytes);

		position = 0;
		// Offsets from here on are relative to the decompressed body, which starts with its own
		// 6-byte prefix.
		skipPosition(6);
		int klineType = getInt();
		int klineBeginTime = getInt();
		int klineNumber = getInt();

		// Reads and discards a fixed header (two bytes, an int, a 16-byte name, four ints, two
		// longs, an int and a short), purely to advance the cursor to the first bar.
		getByte();
		getByte();

		getInt();
		get16ByteString();
		getInt();
		getInt();
		getInt();
		getInt();
		getLong();
		getLong();
		getInt();
		getShort();

		ArrayList<MarketModel> kLineMarketList = new ArrayList<MarketModel>();
		// Each bar is 42 bytes: date int, time short, open/high/low/close ints, then volume and
		// amount longs.
		for (int i = 0; i < klineNumber; i++) {
			KLineModel kLineModel = new KLineModel();
			kLineModel.setDate(getInt());
			kLineModel.setTime(getShort());
			kLineModel.setOpeningPrice(getInt());
			kLineModel.setMostPrice(getInt());
			kLineModel.setLowestPrice(getInt());
			kLineModel.setNewPrice(getInt());
			kLineModel.setInHand(getLong()); // K线接口返回成交量为手,需要处理，画图为1/100.
			kLineModel.setAmountMoney(getLong());

			// The bar is added before its lastReceived is set; since the list holds the same
			// object, the later setters still take effect, and get(i - 1) relies on this index
			// order.
			kLineMarketList.add(kLineModel);

			// 昨收取上一根K线的收盘价，第一根取自身
			if (i == 0) {
				// With no previous bar, the first bar's own close serves as its reference price,
				// so its rose is computed from two equal prices.
				kLineModel.setLastReceived(kLineModel.getNewPrice());
			} else {
				kLineModel.setLastReceived(kLineMarketList.get(i - 1)
						.getNewPrice());
			}


			kLineModel.setRose(getRoseString(kLineModel.getNewPrice(),
					kLineModel.getLastReceived()));

		}
		return kLineMarketList;
	}

	/**
	 * K线zlib压缩数据
	 * **/
	public ArrayList<MarketModel> parserZlibKLineDataFlow() {

		// The whole buffer is decompressed with no 12-byte header strip, unlike the GZIP variant;
		// the replacement array is then read from position 0.
		data = GzipUtil.unzlib(data);// 解压完毕
		// 为新数组,与前一数据无关,并保存所有解压后数据,不用考虑后边拼接问题。
		position = 0;
		skipPosition(6);
		int klineType = getInt();
		int klineBeginTime = getInt();
		int klineNumber = getInt();

		getByte();
		getByte();

		getInt();
		get16ByteString();
		getInt();
		getInt();
		getInt();
		getInt();
		getLong();
		getLong();
		getInt();
		getShort();

		ArrayList<MarketModel> kLineMarketList = new ArrayList<MarketModel>();
		for (int i = 0; i < klineNumber; i++) {
			KLineModel kLineModel = new KLineModel();
			kLineModel.setDate(getInt());
			kLineModel.setTime(getShort());
			kLineModel.setOpeningPrice(getInt());
			kLineModel.setMostPrice(getInt());
			kLineModel.setLowestPrice(getInt());
			kLineModel.setNewPrice(getInt());
			kLineModel.setInHand(getLong()); // K线接口返回成交量为手,需要处理，画图为1/100.
			kLineModel.setAmountMoney(getLong());

			kLineMarketList.add(kLineModel);

			// 昨收取上一根K线的收盘价，第一根取自身
			if (i == 0) {
				kLineModel.setLastReceived(kLineModel.getNewPrice());
			} else {
				kLineModel.setLastReceived(kLineMarketList.get(i - 1)
						.getNewPrice());
			}

			kLineModel.setRose(getRoseString(kLineModel.getNewPrice(),
					kLineModel.getLastReceived()));
		}
		return kLineMarketList;
	}

	/**
	 * K线数据
	 * **/
	public ArrayList<MarketModel> parserKLineDataFlow() {
		// Uncompressed variant: skips the same 18 header bytes as the list parsers, then reads the
		// same K-line body layout as the compressed parsers without decompressing.
		skipPosition(12);
		skipPosition(6);
		getInt();
		getInt();
		int klineNumber = getInt();

		getByte();
		getByte();

		getInt();
		get16ByteString();
		getInt();
		getInt();
		getInt();
		getInt();
		getLong();
		getLong();
		getInt();
		getShort();

		ArrayList<MarketModel> kLineMarketList = new ArrayList<MarketModel>();
		for (int i = 0; i < klineNumber; i++) {
			KLineModel kLineModel = new KLineModel();
			kLineModel.setDate(getInt());
			kLineModel.setTime(getShort());
			kLineModel.setOpeningPrice(getInt());
			kLineModel.setMostPrice(getInt());
			kLineModel.setLowestPrice(getInt());
			kLineModel.setNewPrice(getInt());
			kLineModel.setInHand(getLong()); // K线接口返回成交量为手,需要处理，画图为1/100.
			kLineModel.setAmountMoney(getLong());

			kLineMarketList.add(kLineModel);

			// 昨收取上一根K线的收盘价，第一根取自身
			if (i == 0) {
				kLineModel.setLastReceived(kLineModel.getNewPrice());
			} else {
				kLineModel.setLastReceived(kLineMarketList.get(i - 1)
						.getNewPrice());
			}
			// 计算涨幅
			kLineModel.setRose(getRoseString(kLineModel.getNewPrice(),
					kLineModel.getLastReceived()));
		}
		return kLineMarketList;
	}

	/**
	 * 指数数据
	 * */
	public MarketModel parserIndexDataFlow() {
		// 当调用多次同一解析实例会出现指针问题
		resetPosition();
		// Because the position is reset first, this parser always reads from the start of the
		// packet, even when called after parserFifthDataFlow has advanced the cursor.
		skipPosition(6);
		int num = getInt();
		byte BuyASale = getByte();
		int stockCode = getInt();
		String names = get16ByteString();
		// Discards the flag byte; parserFifthDataFlow and parserTenthDataFlow set the flag
		// afterwards from their own type byte.
		getByte();
		MarketModel marketModel = new MarketModel();
		marketModel.setMarketID(BuyASale);
		marketModel.setStockCode(stockCode);
		marketModel.setStockName(names);
		marketModel.setNewPrice(getInt());
		marketModel.setInHand(getLong()); // 指数返回成交量为股,需要除以100 暂未处理。
		marketModel.setAmountMoney(getLong());
		marketModel.setRiseNumber(getShort());
		marketModel.setPlateNumber(getShort());
		marketModel.setDownNumber(getShort());
		marketModel.setLastReceived(getInt());
		marketModel.setOpeningPrice(getInt());
		marketModel.setMostPrice(getInt());
		marketModel.setLowestPrice(getInt());
		marketModel.setCommissionBuy(getInt());
		marketModel.setCommissionSale(getInt());
		marketModel.setDate(getInt());
		marketModel.setTime(getInt());

		return marketModel;

	}

	/**
	 * 个股数据
	 * */
	public HandicapModel parserStockDataFlow(int filenumber) {
		// Resets the cursor like parserIndexDataFlow; filenumber is the number of price levels per
		// side, and it must not exceed the length of the arrays returned by the model's getters.
		resetPosition();
		skipPosition(6);
		HandicapModel handicapModel = new HandicapModel();
		int num = getInt();

		byte BuyASale = getByte();
		int stockCode = getInt();
		String names = get16ByteString();
		byte flag = getByte();

		// 买价
		int[] SellFilePrices = handicapModel.getBuyFilePrices();
		for (int i2 = 0; i2 < filenumber; i2++) {
			SellFilePrices[i2] = getInt();
		}
		// 买量
		long[] SellFileVolumns = handicapModel.getBuyFileVolumns();
		for (int i2 = 0; i2 < filenumber; i2++) {
			SellFileVolumns[i2] = getLong();
		}
		// 卖价
		int[] BuyFilePrices = handicapModel.getSellFilePrices();
		for (int i2 = 0; i2 < filenumber; i2++) {
			BuyFilePrices[i2] = getInt();
		}
		// 卖量
		long[] BuyFileVolumns = handicapModel.getSellFileVolumns();
		for (int i2 = 0; i2 < filenumber; i2++) {
			BuyFileVolumns[i2] =  getLong();
		}

		handicapModel.setMarketID(BuyASale);
		handicapModel.setStockCode(stockCode);
		handicapModel.setStockName(names);

		// These setters hand back the same arrays the getters returned, so each side keeps the
		// values read above.
		handicapModel.setSellFilePrices(BuyFilePrices);
		handicapModel.setSellFileVolumns(BuyFileVolumns);
		handicapModel.setBuyFilePrices(SellFilePrices);
		handicapModel.setBuyFileVolumns(SellFileVolumns);

		handicapModel.setFlag(flag);
		handicapModel.setNewPrice(getInt());
		handicapModel.setNowHand(getInt());
		handicapModel.setAveragePrice(getInt());
		handicapModel.setInHand(getLong());
		handicapModel.setLastReceived(getInt());
		handicapModel.setOpeningPrice(getInt());
		handicapModel.setMostPrice(getInt());
		handicapModel.setLowestPrice(getInt());
		handicapModel.setAmountMoney(getLong());
		handicapModel.setInnerDisk(getLong());
		handicapModel.setOutDisk(getLong());
		handicapModel.setVolumeRatio(getInt());
		handicapModel.setExchange(getInt());
		handicapModel.setDate(getInt());
		handicapModel.setTime(getInt());

		return handicapModel;
	}

	/**
	 * 五档
	 * */
	public MarketModel parserFifthDataFlow() {
		skipPosition(6);
		// Skips 6 + 25 bytes only to reach the security-type byte; the sub-parser then resets and
		// reads from the start of the packet.
		skipPosition(25);
		MarketModel model;
		// The byte is sign-extended to int; only the value 1 selects the index layout, and every
		// other value is parsed as a stock with 5 price levels.
		int stockCodeType = (byte) getByte();
		if (1 == stockCodeType) {
			model = parserIndexDataFlow();
		} else {
			model = parserStockDataFlow(5);
		}
		// Overwrites the flag set by the stock parser with the security-type byte. Because this
		// model is declared as MarketModel and a HandicapModel is assigned to it, HandicapModel
		// must be a subtype of MarketModel.
		model.setFlag(stockCodeType);
		return model;
	}

	/**
	 * 十档
	 * */
	public MarketModel parserTenthDataFlow() {
		skipPosition(6);
		// Same dispatch as parserFifthDataFlow, but stocks are parsed with 10 price levels.
		skipPosition(25);
		MarketModel model;
		int stockCodeType = (byte) getByte();
		if (1 == stockCodeType) {
			model = parserIndexDataFlow();
		} else {
			model = parserStockDataFlow(10);
		}
		model.setFlag(stockCodeType);
		return model;
	}

	/**
	 * 即时交易
	 * **/
	public List<HandicapModel> parsertransactionQueueDataFlow() {
		skipPosition(6);
		
		HandicapModel sellhandicaplObject = new HandicapModel();

		HandicapModel buyhandicaplObject = new HandicapModel();
		// The returned list always has two entries: sell at index 0 and buy at index 1, even when
		// DataCount is zero.
		List<HandicapModel> handicaplList = new ArrayList<HandicapModel>();
		handicaplList.add(sellhandicaplObject);
		handicaplList.add(buyhandicaplObject);
		
		int DataCount = getInt();
		if (DataCount > 0) {
			int nowhand;
			byte direction;
			int nowprice;
			int time;
			int total;
			int actualcount;
			for (int i = 0; i < DataCount; i++) {
				// Each summary entry is 17 bytes; direction 1 fills the buy object, and any other
				// value fills the sell object.
				direction = getByte();
				nowprice = getInt();
				time = getInt();
				total = getInt();
				actualcount = getInt();

				if (direction == 1) {
					// A later entry with the same direction overwrites an earlier one, so only the
					// last summary per side survives.
					buyhandicaplObject.setDirection(direction);
					buyhandicaplObject.setNowPrice(nowprice);
					buyhandicaplObject.setTime(time);
					buyhandicaplObject.setTotalNumber(total);
					buyhandicaplObject.setActualNumber(actualcount);
				} else {

					sellhandicaplObject.setDirection(direction);
					sellhandicaplObject.setNowPrice(nowprice);
					sellhandicaplObject.setTime(time);
					sellhandicaplObject.setTotalNumber(total);
					sellhandicaplObject.setActualNumber(actualcount);
				}

			}

			// 设置买的细分
			int actual = buyhandicaplObject.getActualNumber();
			if (actual > 0) {
				// Caps the count to the entries still present in data; for example an actualcount
				// of 10 with 32 bytes remaining gives min(10, 32 / 5 = 6) = 6, and the capped
				// value is written back to the model.
				actual = availableEntryCount(actual, 5);
				buyhandicaplObject.setActualNumber(actual);
				int[] nowhandint = new int[actual];
				byte[] nowhandbyte = new byte[actual];
				for (int i = 0; i < actual; i++) {
					nowhand = getInt();
					byte nowtype = getByte();
					nowhandint[i] = nowhand;
					nowhandbyte[i] = nowtype;
				}
				buyhandicaplObject.setNowHands(nowhandint);
				buyhandicaplObject.setTypes(nowhandbyte);
			}

			// 设置卖的细分
			actual = sellhandicaplObject.getActualNumber();
			if (actual > 0) {
				// Capping is based on the bytes left after the buy breakdown, so a capped buy side
				// can leave the sell side with 0 entries and empty arrays.
				actual = availableEntryCount(actual, 5);
				sellhandicaplObject.setActualNumber(actual);
				int[] nowhandint = new int[actual];
				byte[] nowhandbyte = new byte[actual];
				for (int i = 0; i < actual; i++) {
					nowhand = getInt();
					byte nowtype = getByte();
					nowhandint[i] = nowhand;
					nowhandbyte[i] = nowtype;
				}
				sellhandicaplObject.setNowHands(nowhandint);
				sellhandicaplObject.setTypes(nowhandbyte);
			}
		}
		return handicaplList;
	}

	private int availableEntryCount(int count, int entrySize) {
		// Uses max with 0 so that a cursor already past the end yields 0 rather than a negative
		// count.
		int available = Math.max(0, (data.length - position) / entrySize);
		return Math.min(count, available);
	}

	/**
	 * 逐笔成交
	 * */
	public ArrayList<MarketModel> parserOneByOneDataFlow() {
		skipPosition(6);
		getInt();
		getInt();
		// readNum is the number of trade records; the surrounding reads and skips only advance
		// past header fields, including the 16-byte name, which is read but not used.
		int readNum = getInt();
		getByte();

		skipPosition(1);
		skipPosition(4);
		String shortName = get16ByteString();

		getInt();

		ArrayList<MarketModel> marketModelList = new ArrayList<>();

		// The counter advances only after a full record is parsed, so a failing read stops the
		// loop instead of skipping that record.
		for (int i = 0; i < readNum;) {
			try {
				int date;
				int time;
				int nowprice;
				long currentnum;
				long totalmoney;
				MarketModel marketModel = new MarketModel();
				// Every record takes its reference price from the model returned by
				// MarketServiceImpl.getOnItemClickedMarketModel, which is read once per record,
				// not from the packet.
				int lastReceived = MarketServiceImpl
						.getOnItemClickedMarketModel().getLastReceived();
				marketModel.setLastReceived(lastReceived);

				date = getInt();

				time = getInt();

				nowprice = getInt();

				currentnum = getLong();

				totalmoney = getLong();

				byte flag = getByte();
				// Each record is 30 bytes: three ints, two longs, the flag byte and one skipped
				// byte.
				skipPosition(1);

				marketModel.setDate(date);
				marketModel.setTime(time);
				marketModel.setNewPrice(nowprice);
				marketModel.setVolume(currentnum);
				marketModel.setAmountMoney(totalmoney);
				marketModel.setTickL2flag(flag);
				marketModelList.add(marketModel);

				i++;
			} catch (Exception ex) {
				ex.printStackTrace();
				break;
			}
		}
		return marketModelList;
	}

}
