/*
 * Decodes a DDE indicator record from a byte array and precomputes the series drawn from it. parse
 * skips a type byte and reads a header whose read_num gives the number of daily records. It then
 * reads those records and derives the DDX and DDY series with their smoothed lines, plus the DDZ
 * series. Each calculation widens the shared max/min fields, which start at the opposite extremes
 * so any finite value replaces them. M_KLineHisBigOrderModel also uses the static header reader
 * and the average helpers.
 */
package com.belvolor.stock.activity.custom.view.model;

public class M_KLineDDEModel {
	/**
	 * readHeader fills these fields in declaration order. read_num sizes the record array, and dtp
	 * is the divisor for DDX and DDY.
	 */
	public static class Header_DDE {
		public int totals;
		public int offset;
		public int read_num;
		public long dtp;

		public byte stkmarket;
		public int stkcode;
		public String stkname;// char[16]
	}
	
	public static class DDE_data {
		public int date;

		public long	fBuyBigOrder;
		public long	fSelBigOrder;
		public long fBuyMidOrder;
		public long fSelMidOrder;
		public long	fBuyMinOrder;
		public long fSelMinOrder;
		public long fBuyLargerOrder;
		public long	fSelLargeOrder;
		public int fBuyCount;
		public int fSellCount;
	}
	
	public Header_DDE header_DDE;
	public DDE_data[] ddeDatas;
	
	public float[] ddx;
	public float[] ddx1;
	public float[] ddx2;
	public float[] ddx3;
	public float[] ddy;
	public float[] ddy1;
	public float[] ddy2;
	public float[] ddy3;
	public float[] ddz;
	public float[] ddz1;
		
	public float maxDdx = -Float.MAX_VALUE;
	public float minDdx = Float.MAX_VALUE;

	public float maxDdy = -Float.MAX_VALUE;
	public float minDdy = Float.MAX_VALUE;
	
	public float maxDdz = -Float.MAX_VALUE;
	public float minDdz = Float.MAX_VALUE;
	
	public static M_KLineDDEModel parse(byte[] bytes) {
		M_KLineDDEModel ret = null;

		if (bytes != null && bytes.length >= 1) {
			ret = new M_KLineDDEModel();
			try {
				
				StockDataReader reader = new StockDataReader(bytes);

				// skip data type flag, we don't need it
				reader.skip(1);

				ret.header_DDE = readHeader(reader);
				// A negative read_num makes this allocation throw, and the catch then returns
				// null. A read_num of zero also ends in null, because calculateEMA reads from[0]
				// of the empty series.
				ret.ddeDatas = new M_KLineDDEModel.DDE_data[ret.header_DDE.read_num];

				for (int i = 0; i < ret.header_DDE.read_num; i++) {
					ret.ddeDatas[i] = readData(reader);
				}
				
				ret.calculateDDxyz();

			} catch (Exception e) {
				e.printStackTrace();
				ret = null;
			}
		}

		return ret;
	}
	
	/**
	 * Reads the header fields in stream order: three ints, a long, a market byte, an int code and
	 * a 16-byte name. M_KLineHisBigOrderModel reuses this method, so the layout must stay in step
	 * with both record types.
	 */
	public static Header_DDE readHeader(StockDataReader reader) {
		M_KLineDDEModel.Header_DDE ret = new M_KLineDDEModel.Header_DDE();

		ret.totals = reader.readInt();
		ret.offset = reader.readInt();
		ret.read_num = reader.readInt();
		ret.dtp = reader.readLong();

		ret.stkmarket = reader.readByte();
		ret.stkcode = reader.readInt();

		ret.stkname = reader.readString(16);

		return ret;
	}

	/**
	 * Each record is an int date, eight order-amount longs, then two int counts.
	 */
	public static DDE_data readData(StockDataReader reader) {
		M_KLineDDEModel.DDE_data ret = new M_KLineDDEModel.DDE_data();

		ret.date = reader.readInt();

		ret.fBuyBigOrder = reader.readLong();
		ret.fSelBigOrder = reader.readLong();
		ret.fBuyMidOrder = reader.readLong();
		ret.fSelMidOrder = reader.readLong();
		ret.fBuyMinOrder = reader.readLong();
		ret.fSelMinOrder = reader.readLong();
		ret.fBuyLargerOrder = reader.readLong();
		ret.fSelLargeOrder = reader.readLong();

		ret.fBuyCount = reader.readInt();
		ret.fSellCount = reader.readInt();

		return ret;
	}
	
	/**
	 * The three series are independent. Each reads only ddeDatas and header_DDE and widens its own
	 * max/min pair.
	 */
	private void calculateDDxyz() {
		calculateDDX();
		calculateDDY();
		calculateDDZ();
	}
	
	private void calculateDDX() {
		ddx = new float[ddeDatas.length];
		ddx1 = new float[ddeDatas.length];
		ddx2 = new float[ddeDatas.length];
		ddx3 = new float[ddeDatas.length];
		
		float[] extremValues;
		// When dtp is zero or negative, ddx stays all zeros, yet the smoothing below still runs
		// and fills ddx1 to ddx3 with zeros. For example, buys 500 + 300, sells 200 + 100 and dtp
		// 1000 give ddx 0.5.
		if (header_DDE.dtp > 0) {
			for (int i = 0; i < ddx.length; i++) {
				ddx[i] = (ddeDatas[i].fBuyBigOrder + ddeDatas[i].fBuyLargerOrder - ddeDatas[i].fSelBigOrder - ddeDatas[i].fSelLargeOrder)
						/ ((float) header_DDE.dtp);


				if (maxDdx < ddx[i]) {
					maxDdx = ddx[i];
				}
				if (minDdx > ddx[i]) {
					minDdx = ddx[i];
				}
			}
		}
		
		// ddx2 and ddx3 smooth ddx1, not ddx, so this EMA must be computed first.
		extremValues = calculateEMA(60, ddx, ddx1);
		checkExtremDdxValue(extremValues);
		
		extremValues = calculateMA(5, ddx1, ddx2);
		checkExtremDdxValue(extremValues);

		extremValues = calculateMA(10, ddx1, ddx3);
		checkExtremDdxValue(extremValues);
	}

	private void checkExtremDdxValue(float[] extremValues) {
		if (maxDdx < extremValues[0]) {
			maxDdx = extremValues[0];
		}
		if (minDdx > extremValues[1]) {
			minDdx = extremValues[1];
		}
	}
	
	private void calculateDDY() {	
		ddy = new float[ddeDatas.length];
		ddy1 = new float[ddeDatas.length];
		ddy2 = new float[ddeDatas.length];
		ddy3 = new float[ddeDatas.length];
			
		float[] extremValues;
		if (header_DDE.dtp > 0) {
			for (int i = 0; i < ddy.length; i++) {
				// For example, fSellCount 30, fBuyCount 10 and dtp 400 give 100 * 20 / 400 = 5.
				ddy[i] = ((float) 100 * (ddeDatas[i].fSellCount - ddeDatas[i].fBuyCount))
						/ ((float) header_DDE.dtp);

				if (maxDdy < ddy[i]) {
					maxDdy = ddy[i];
				}
				if (minDdy > ddy[i]) {
					minDdy = ddy[i];
				}
			}
		}
		
		extremValues = calculateEMA(60, ddy, ddy1);
		checkExtremDdyValue(extremValues);

		extremValues = calculateMA(5, ddy1, ddy2);
		checkExtremDdyValue(extremValues);

		extremValues = calculateMA(10, ddy1, ddy3);
		checkExtremDdyValue(extremValues);
	}

	private void checkExtremDdyValue(float[] extremValues) {
		if (maxDdy < extremValues[0]) {
			maxDdy = extremValues[0];
		}
		if (minDdy > extremValues[1]) {
			minDdy = extremValues[1];
		}
	}

	private void calculateDDZ() {
		ddz = new float[ddeDatas.length];
		ddz1 = new float[ddeDatas.length];
		
		for (int i = 0; i < ddz.length; i++) {
			long divisor = (ddeDatas[i].fSellCount + ddeDatas[i].fBuyCount);
			long dividend = (ddeDatas[i].fSellCount - ddeDatas[i].fBuyCount);
			// When both counts are zero, ddz and ddz1 keep 0 but still count toward the extremes.
			// For example, sell 30 and buy 10 give ddz = 200 * 20 / 40 = 100 and ddz1 = 85.
			if (divisor > 0) {
				ddz[i] = ((float) 200 * dividend) / ((float) divisor);
				ddz1[i] = ((float) 170 * dividend) / ((float) divisor);
			}
			checkExtremDdzValue(ddz[i]);
			checkExtremDdzValue(ddz1[i]);
		}
	}

	private void checkExtremDdzValue(float value) {
		if (maxDdz < value) {
			maxDdz = value;
		}
		if (minDdz > value) {
			minDdz = value;
		}		
	}
	
	/**
	 * Writes into the to array, which the caller sizes like from, and returns {max, min} over
	 * to[1] onward, leaving to[0] out of that pair. Before index N the previous value is weighted
	 * by i, so early values average over fewer days. From N on, the 2/(N+1) factor applies, and
	 * every result is scaled by N. For example, N 60 and from {1, 2} give to[0] = 60, then m = (4
	 * + 1) / 3 and to[1] = 100.
	 */
	public static float[] calculateEMA(int N, float[] from, float[] to){
		// 最大值,最小值
		float maxValue = -Float.MAX_VALUE;
		float minValue = Float.MAX_VALUE;

		// EMA(N=DAYS)=(当日均价*2+前一日EMA*(DAYS-1))/(DAYS+1)
		float m = from[0];
		to[0] = N * m;
		for (int i = 1; i < from.length; i++) {
			float mc = from[i];
			if (i < N) {
				m = (2 * mc + i * m) / (i + 2);
			} else {
				m = (2 * mc + (N - 1) * m) / (N + 1);
			}
			// 把结果放大N倍
			to[i] = N * m;

			// 计算最大值,最小值
			if (maxValue < to[i]) {
				maxValue = to[i];
			}
			if (minValue > to[i]) {
				minValue = to[i];
			}
		}
		return new float[] { maxValue, minValue };
	}

	/**
	 * Below index N it keeps a cumulative average. After that it slides the window by adding
	 * from[i] and removing from[i - N]. For example, N 5 and from {2, 4, 6} give to = {2, 3, 4}.
	 * As in calculateEMA, to[0] is left out of the returned {max, min}.
	 */
	public static float[] calculateMA(int N, float[] from, float[] to)  {
		// 最大值,最小值
		float maxValue = -Float.MAX_VALUE;
		float minValue = Float.MAX_VALUE;

		// MA = (移动N天的总和）/ N
		to[0] = from[0];
		for (int i = 1; i < from.length; i++) {
			if (i < N) {
				to[i] = (to[i - 1] * i + from[i]) / (i + 1);
			} else {
				to[i] = (to[i - 1] * N - from[i - N] + from[i]) / N;
			}

			// 计算最大值,最小值
			if (maxValue < to[i]) {
				maxValue = to[i];
			}
			if (minValue > to[i]) {
				minValue = to[i];
			}
		}
		return new float[] { maxValue, minValue };
	}
	
	/**
	 * Writes running sums over the last N values. For example, N 3 and from {1, 2, 3, 4} give {1,
	 * 3, 6, 9}. Unlike the other helpers, it handles an empty from without reading from[0].
	 */
	public static float[] calculateMA2(int N, float[] from, float[] to)  {
		// 最大值,最小值
		float maxValue = Float.MIN_VALUE;
		float minValue = Float.MAX_VALUE;

		// 移动N天的总和
		float sum = 0;
		for (int i = 0; i < N && i < from.length; i++) {
			sum += from[i];
			to[i] = sum;
		}
		for (int i = N; i < from.length; i++) {
			sum += from[i] - from[i - N];
			to[i] = sum;
		}
		return new float[] {maxValue, minValue};
	}
}
