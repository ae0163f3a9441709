/*
 * Decodes a trade-detail response from a byte array into a header and an array of M_DetailInfo
 * records. The header is read at fixed offsets. The buffer must hold readnum records of 17 bytes
 * each after the header, or null is returned.
 */
package com.belvolor.stock.model.hangqing;

import com.belvolor.stock.tools.StockDataTool;

/**
 * 分笔成交 明细
 */
public class M_Unknow_Pankou
{
	public M_DetailHeader header;
	public M_DetailInfo[] infos;
	
	private M_Unknow_Pankou() {}
	/*
	 * 解析分笔成交
	 */
	public static M_Unknow_Pankou parse(byte[] data)
	{
		M_Unknow_Pankou model = null;
		
		if(data == null || data.length < 1)
			return model;
		
		model = new M_Unknow_Pankou();
		// The header fields begin at offset 6, after these 5 bytes and the 1 byte skipped below.
		int p = 5; // 明细协议的数据区的前5字节不处理
		model.header = new M_DetailHeader();
		p += 1; // 跳过1字节
		model.header.totals = StockDataTool.Get4BytesToInt(data, p); p += 4;
		model.header.offset = StockDataTool.Get4BytesToInt(data, p); p += 4;
		model.header.readnum = StockDataTool.Get4BytesToInt(data, p); p += 4;
		model.header.is_index = data[p]; p++;
		model.header.stkmarket = data[p]; p++;
		model.header.stkcode = StockDataTool.Get4BytesToInt(data, p); p += 4;
		model.header.stkname = StockDataTool.CopyBytesUpDiscard0ToString(data, p, 16); p+=16;
		
		// The header ends at p = 40. Each record takes 17 bytes: four 4-byte ints and a flag byte.
		// So readnum 10 needs at least 210 bytes.
		if(model.header.readnum < 1 || data.length < model.header.readnum * 17 + p){
			model = null;
			return model;
		}
		
		model.infos = new M_DetailInfo[model.header.readnum];
		
		// The array is filled from the last index down, so the first record in the data ends up
		// last in infos.
		for (int i = model.header.readnum - 1;i > -1;i--)
		{
			model.infos[i] = new M_DetailInfo();
			model.infos[i].date = StockDataTool.Get4BytesToInt(data, p); p += 4;
			model.infos[i].time = StockDataTool.Get4BytesToInt(data, p); p += 4;
			model.infos[i].price = StockDataTool.Get4BytesToInt(data, p); p += 4;
			model.infos[i].volume = StockDataTool.Get4BytesToInt(data, p); p += 4;
			model.infos[i].flag = data[p]; p++;
		}
		
		return model;
	}
}
