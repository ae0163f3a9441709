package com.belvolor.stock.tools;

import java.math.BigDecimal;

/**
 * Decimal arithmetic for the change percentages of StockDataTool.
 */
public class BaseCalculate {
	private static final int DIVIDE_SCALE = 10;

	public static double divide(long dividend, int divisor) {
		return new BigDecimal(dividend).divide(new BigDecimal(divisor), DIVIDE_SCALE, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * Rounds half up to scale decimals: round(1.235, 2) is 1.24.
	 */
	public static double round(double value, int scale) {
		return new BigDecimal(Double.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
