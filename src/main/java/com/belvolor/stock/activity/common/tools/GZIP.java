package com.belvolor.stock.activity.common.tools;

/**
 * zlib inflate under the name MarketDataFlowParser uses.
 */
public class GZIP {

	public static byte[] inflate(byte[] data) {
		return GzipUtil.unzlib(data);
	}
}
