package com.belvolor.stock.activity.model.calculator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Paint;
import android.graphics.Rect;

import com.belvolor.stock.activity.custom.view.model.M_KLineZLXorSHXModel;
import com.belvolor.stock.activity.market.model.KLineModel;
import com.belvolor.stock.activity.market.model.MarketModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The rules the time line and K line draw by: averages, ranges, visible bars, date alignment, colours. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorsTest {

	private static List<MarketModel> bars(int... closes) {
		List<MarketModel> list = new ArrayList<MarketModel>();
		for (int i = 0; i < closes.length; i++) {
			KLineModel k = new KLineModel();
			k.setDate(20261201 + i);
			k.setNewPrice(closes[i]);
			k.setInHand(100 * (i + 1));
			list.add(k);
		}
		return list;
	}

	@Test
	public void movingAveragesAndPriceScale() {
		MarketViewCalculator c = new MarketViewCalculator();
		long[] prices = new long[6];
		long[] volumes = new long[6];
		c.buildAverage(prices, volumes, 5, bars(10000, 11000, 12000, 13000, 14000, 15000));
		assertEquals(13000, prices[5]);
		assertEquals(400, volumes[5]);
		assertEquals(200, c.ProportionShaftY(15, 20, 10, 100, 200));
		assertEquals(0xffff0000, c.getUpsDownsColor(1010, 1000));
		assertEquals(0xff52faff, c.getUpsDownsColor(990, 1000));
		assertEquals(0xffffffff, c.getUpsDownsColor(1000, 1000));
	}

	@Test
	public void kLineWindowAndL2Alignment() {
		KLineViewCalculator c = new KLineViewCalculator();
		c.setkLineMarketModelList(bars(1000, 1100, 1050));
		assertEquals(49, c.getShowKRectNum(new Rect(0, 0, 500, 100), 9));
		assertEquals(3, c.getEndKRectIndex(0, 3));
		assertEquals(2, c.getEndKRectIndex(1, 3));
		assertEquals(Paint.Style.STROKE, c.getUpsDownsPaintStyle(1100, 1000));
		assertEquals(Paint.Style.FILL, c.getUpsDownsPaintStyle(1000, 1000));
		M_KLineZLXorSHXModel zlx = new M_KLineZLXorSHXModel();
		zlx.zlxOrShx_datas = new M_KLineZLXorSHXModel.ZlxOrShx_data[2];
		int[][] records = { { 20261203, 7 }, { 20261130, 9 } };
		for (int i = 0; i < 2; i++) {
			zlx.zlxOrShx_datas[i] = new M_KLineZLXorSHXModel.ZlxOrShx_data();
			zlx.zlxOrShx_datas[i].date = records[i][0];
			zlx.zlxOrShx_datas[i].fdata = records[i][1];
		}
		assertArrayEquals(new int[] { 0, 0, 7 }, c.timeAlignmentZLXorSHX(zlx));
	}
}
