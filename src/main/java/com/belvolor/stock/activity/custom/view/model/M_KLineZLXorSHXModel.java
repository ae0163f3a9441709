/*
 * Decodes a byte buffer into a series of (date, value) records that follow one skipped byte and a
 * header, copies each value into a flat array, and tracks the largest and smallest value. Null or
 * empty input gives null; any exception during decoding is printed and the partly filled model is
 * still returned.
 */
package com.belvolor.stock.activity.custom.view.model;

public class M_KLineZLXorSHXModel {
	
	public ZlxOrShx_data[] zlxOrShx_datas;
	/**
	 * The extreme sentinels make the first record set both bounds; with no records they stay at
	 * MIN_VALUE and MAX_VALUE.
	 */
	public int maxValue = Integer.MIN_VALUE;
	public int minValue = Integer.MAX_VALUE;
	
	public M_KLineDDEModel.Header_DDE header_zlx;
	public int[] values;

	public static M_KLineZLXorSHXModel parse(byte[] data){
		if(data == null || data.length < 1)
			return null;
		M_KLineZLXorSHXModel ret = new M_KLineZLXorSHXModel();
		try{
			StockDataReader r = new StockDataReader(data);
			// The header is read starting one byte in; that leading byte is never examined.
			r.skip(1);
			
			//标准头 
			ret.header_zlx = M_KLineDDEModel.readHeader(r);
			
			//每条记录占8字节(日期+数值)，条数不能超过数据本身所能容纳的数量
			if(ret.header_zlx.read_num < 0 || ret.header_zlx.read_num > data.length / 8)
				return ret;
			 
			// Both arrays have exactly read_num slots, and index idx of values mirrors
			// zlxOrShx_datas[idx].fdata.
			ret.zlxOrShx_datas = new M_KLineZLXorSHXModel.ZlxOrShx_data[ret.header_zlx.read_num];
			ret.values = new int[ret.header_zlx.read_num]; 
			for(int idx=0;idx<ret.header_zlx.read_num;idx++){
				ret.zlxOrShx_datas[idx] = readData(r); 
				ret.values[idx] = ret.zlxOrShx_datas[idx].fdata;
				
				// For values 5, -2, 9, max ends at 9 and min at -2; equal values leave the bounds
				// unchanged.
				if(ret.maxValue <  ret.zlxOrShx_datas[idx].fdata ) 
					ret.maxValue = ret.zlxOrShx_datas[idx].fdata;
				if( ret.minValue >  ret.zlxOrShx_datas[idx].fdata )
					ret.minValue = ret.zlxOrShx_datas[idx].fdata ;
			}		 
		} catch(Exception e) { e.printStackTrace();}
		return ret;
	}
	
	//解析日期和数值
	public static ZlxOrShx_data readData(StockDataReader r) {
		// Consumes exactly 8 bytes, the date int then the value int, advancing the shared reader.
		ZlxOrShx_data data = new ZlxOrShx_data();
		data.date = r.readInt();
		data.fdata = r.readInt();
		return data;
	}
	 
	public static class ZlxOrShx_data{
		//日期时间
		public int date;    
		public int fdata; 
	}
}
