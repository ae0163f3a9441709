/*
 * Decodes a historical big-order record set that uses the same header as the DDE model, and
 * derives chart series from each day's big and larger order amounts. parse skips the type byte,
 * reads the shared header and reads read_num records. calculateDatas then fills the buy, sell, net
 * energy, accumulation and difference series. The energy and accumulation series reuse the static
 * average helpers of M_KLineDDEModel. Each calculation widens its own max/min field pair, which
 * start at zero.
 */
package com.belvolor.stock.activity.custom.view.model;

public class M_KLineHisBigOrderModel {
	/**
	 * Same layout as M_KLineDDEModel.DDE_data, except that the two trailing ints are read here as
	 * fCount and fReserver.
	 */
	public static class HisBigOrder_data {
		public int date;

		public long	fBuyBigOrder;
		public long	fSelBigOrder;
		public long fBuyMidOrder;
		public long fSelMidOrder;
		public long	fBuyMinOrder;
		public long fSelMinOrder;
		public long fBuyLargerOrder;
		public long	fSelLargeOrder;
		public int fCount;
		public int fReserver;
	}
	
	public M_KLineDDEModel.Header_DDE header_hisBigOrder;
	public HisBigOrder_data[] hisBigOrder_datas;
	
	public float[] big_buy;
	public float[] big_sell;
	public float[] big_orderEnergy;
	public float[] big_orderEnergy1;
	public float[] big_orderEnergy2;
	public float[] big_orderEnergy3;
	public float[] big_accu;
	public float[] big_accu1;
	public float[] big_accu2;
	public float[] big_accu3;
	public long[] big_diff;
	
	public float maxBig_buy;
	public float minBig_buy;

	public float maxBig_sell;
	public float minBig_sell;
	
	public float maxBig_orderEnergy;
	public float minBig_orderEnergy;
	
	public float maxBig_accu;
	public float minBig_accu;
	
	public long maxBig_diff;
	public long minBig_diff;
	
	public static M_KLineHisBigOrderModel parse(byte[] bytes) {
		M_KLineHisBigOrderModel ret = null;
		
		if (bytes != null && bytes.length >= 1) {
			ret = new M_KLineHisBigOrderModel();
			try {
				
				StockDataReader reader = new StockDataReader(bytes);

				// skip data type flag, we don't need it
				reader.skip(1);

				ret.header_hisBigOrder = M_KLineDDEModel.readHeader(reader);
				// A negative read_num throws here, and the catch returns null. A read_num of zero
				// also ends in null, because calculateMA reads from[0] of the empty energy series.
				ret.hisBigOrder_datas = new M_KLineHisBigOrderModel.HisBigOrder_data[ret.header_hisBigOrder.read_num];

				for (int i = 0; i < ret.header_hisBigOrder.read_num; i++) {
					ret.hisBigOrder_datas[i] = readData(reader);
				}
							
				ret.calculateDatas();

			} catch (Exception e) {
				e.printStackTrace();
				ret = null;
			}
		}

		return ret;
	}
	
	public static HisBigOrder_data readData(StockDataReader reader) {
		HisBigOrder_data ret = new HisBigOrder_data();

		ret.date = reader.readInt();

		ret.fBuyBigOrder = reader.readLong();
		ret.fSelBigOrder = reader.readLong();
		ret.fBuyMidOrder = reader.readLong();
		ret.fSelMidOrder = reader.readLong();
		ret.fBuyMinOrder = reader.readLong();
		ret.fSelMinOrder = reader.readLong();
		ret.fBuyLargerOrder = reader.readLong();
		ret.fSelLargeOrder = reader.readLong();

		ret.fCount = reader.readInt();
		ret.fReserver = reader.readInt();

		return ret;
	}
	
	/**
	 * Every step reads only the hisBigOrder_datas and header_hisBigOrder set by parse, so the
	 * steps do not feed one another.
	 */
	private void calculateDatas() {
		calculateBigBuy();
		calculateBigSell();
		calculateBigOrderEnergy();
		calculateBigAccu();
		calculateBigDiff();
	}
	
	private void calculateBigBuy() {
		big_buy = new float[hisBigOrder_datas.length];

		// When dtp is zero or negative, the series stays all zeros. For example, a big buy of 600
		// plus a larger buy of 400 with dtp 200 gives 5.
		if (header_hisBigOrder.dtp > 0) {
			for (int i = 0; i < big_buy.length; i++) {
				big_buy[i] = ((float) (hisBigOrder_datas[i].fBuyBigOrder + hisBigOrder_datas[i].fBuyLargerOrder))
						/ ((float) header_hisBigOrder.dtp);

				if (maxBig_buy < big_buy[i]) {
					maxBig_buy = big_buy[i];
				} else if (minBig_buy > big_buy[i]) {
					minBig_buy = big_buy[i];
				}
			}
		}
	}
	
	private void calculateBigSell() {
		big_sell = new float[hisBigOrder_datas.length];
		
		if (header_hisBigOrder.dtp > 0) {
			for (int i = 0; i < big_sell.length; i++) {
				big_sell[i] = ((float) (hisBigOrder_datas[i].fSelBigOrder + hisBigOrder_datas[i].fSelLargeOrder))
						/ ((float) header_hisBigOrder.dtp);

				if (maxBig_sell < big_sell[i]) {
					maxBig_sell = big_sell[i];
				} else if (minBig_sell > big_sell[i]) {
					minBig_sell = big_sell[i];
				}
			}
		}
	}
	
	private void calculateBigOrderEnergy() {
		big_orderEnergy = new float[hisBigOrder_datas.length];
		big_orderEnergy1 = new float[hisBigOrder_datas.length];
		big_orderEnergy2 = new float[hisBigOrder_datas.length];
		big_orderEnergy3 = new float[hisBigOrder_datas.length];

		float[] extremValues;
		if (header_hisBigOrder.dtp > 0) {
			for (int i = 0; i < big_orderEnergy.length; i++) {
				// Net big-plus-larger buying per dtp, scaled down by 1000. For example, net 50000
				// with dtp 10 gives 5.
				big_orderEnergy[i] = ((float) (hisBigOrder_datas[i].fBuyBigOrder + hisBigOrder_datas[i].fBuyLargerOrder - hisBigOrder_datas[i].fSelBigOrder - hisBigOrder_datas[i].fSelLargeOrder))
								/ (((float) header_hisBigOrder.dtp) * 1000);

				if (maxBig_orderEnergy < big_orderEnergy[i]) {
					maxBig_orderEnergy = big_orderEnergy[i];
				} else if (minBig_orderEnergy > big_orderEnergy[i]) {
					minBig_orderEnergy = big_orderEnergy[i];
				}
			}
		}

		// All three averages smooth the raw energy series. With fewer records than N, the result
		// is the cumulative average throughout.
		extremValues = M_KLineDDEModel.calculateMA(5, big_orderEnergy, big_orderEnergy1);
		checkExtremBigOrderEnergyValue(extremValues);
		
		extremValues = M_KLineDDEModel.calculateMA(10, big_orderEnergy, big_orderEnergy2);
		checkExtremBigOrderEnergyValue(extremValues);

		extremValues = M_KLineDDEModel.calculateMA(30, big_orderEnergy, big_orderEnergy3);
		checkExtremBigOrderEnergyValue(extremValues);
	}

	private void checkExtremBigOrderEnergyValue(float[] extremValues) {
		if (maxBig_orderEnergy < extremValues[0]) {
			maxBig_orderEnergy = extremValues[0];
		}
		if (minBig_orderEnergy > extremValues[1]) {
			minBig_orderEnergy = extremValues[1];
		}
	}

	private void calculateBigAccu() {
		big_accu = new float[hisBigOrder_datas.length];
		big_accu1 = new float[hisBigOrder_datas.length];
		big_accu2 = new float[hisBigOrder_datas.length];
		big_accu3 = new float[hisBigOrder_datas.length];
	
		float[] extremValues;
		if (header_hisBigOrder.dtp > 0) {
			for (int i = 0; i < big_accu.length; i++) {
				// Uses the same formula as big_orderEnergy, but this series is then turned into
				// rolling sums rather than averages.
				big_accu[i] = ((float) (hisBigOrder_datas[i].fBuyBigOrder + hisBigOrder_datas[i].fBuyLargerOrder - hisBigOrder_datas[i].fSelBigOrder - hisBigOrder_datas[i].fSelLargeOrder))
							/ (((float) header_hisBigOrder.dtp) * 1000);

				if (maxBig_accu < big_accu[i]) {
					maxBig_accu = big_accu[i];
				} else if (minBig_accu > big_accu[i]) {
					minBig_accu = big_accu[i];
				}
			}
		}
		
		// Each line holds the sum of the latest N raw values, for N of 3, 5 and 10. Entries before
		// index N sum fewer values.
		extremValues = M_KLineDDEModel.calculateMA2(3, big_accu, big_accu1);
		checkExtremAccuValue(extremValues);
		
		extremValues = M_KLineDDEModel.calculateMA2(5, big_accu, big_accu2);
		checkExtremAccuValue(extremValues);

		extremValues = M_KLineDDEModel.calculateMA2(10, big_accu, big_accu3);
		checkExtremAccuValue(extremValues);
	}
	
	private void checkExtremAccuValue(float[] extremValues) {
		if (maxBig_accu < extremValues[0]) {
			maxBig_accu = extremValues[0];
		}
		if (minBig_accu > extremValues[1]) {
			minBig_accu = extremValues[1];
		}	
	}

	private void calculateBigDiff() {
		big_diff = new long[hisBigOrder_datas.length];

		for (int i = 0; i < big_diff.length; i++) {
			// Long integer arithmetic with no dtp divisor, so it is computed even when dtp is not
			// positive. Division truncates toward zero, so net 2500 gives 2 and -2500 gives -2.
			big_diff[i] = (hisBigOrder_datas[i].fBuyBigOrder
					+ hisBigOrder_datas[i].fBuyLargerOrder
					- hisBigOrder_datas[i].fSelBigOrder
					- hisBigOrder_datas[i].fSelLargeOrder) / 1000;
			if (maxBig_diff < big_diff[i]) {
				maxBig_diff = big_diff[i];
			} else if (minBig_diff > big_diff[i]) {
				minBig_diff = big_diff[i];
			}
		}
	}
}
