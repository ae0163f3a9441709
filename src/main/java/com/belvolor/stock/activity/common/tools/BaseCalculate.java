package com.belvolor.stock.activity.common.tools;

import java.math.BigDecimal;

/**
 * Decimal arithmetic for the percent figures.
 */
public class BaseCalculate {

	public static double divide(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).divide(new BigDecimal(Double.toString(v2)), 10,
				BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	public static double round(double v, int scale) {
		return new BigDecimal(Double.toString(v)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
