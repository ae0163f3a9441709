package com.belvolor.stock.activity.data;

import com.belvolor.stock.activity.common.tools.StockDataTool;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Keeps a whole payload in memory and reads values from it through a cursor, filling the payload
 * either from a given array or by draining an InputStream. Each getter without an argument decodes
 * at the cursor and advances it; each getter with an offset decodes there and moves the cursor to
 * just past the value, so later getters without an argument continue from that point. The
 * remaining methods pass values straight to StockDataTool for formatting.
 */
public class DataFlowParser {
 	protected byte[] data;
 	protected int position = 0; 
	protected InputStream is; 
	protected DataFlowParser dataFlowParser;
	
	/**
	 * The stream is only drained when data is null, so a payload from an earlier load stays in
	 * place unless resetData runs first.
	 */
	public void load(InputStream is){
		this.is= is;
		read();
	}
	
	public void load(byte[] data){
		// Clears the cursor and any old payload before the new array is stored.
		resetData();
		this.data = data;
		// Because data is already set, read finds it non-null and returns, so the given array
		// itself becomes the payload without a copy.
		load(new ByteArrayInputStream(data));
		read();
	}
	
	private void read(){
		try {
			if(data == null){
				// Bytes are copied one at a time into a growing buffer until -1, and then stored
				// in data, so the whole stream is kept whatever available() reported.
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				int len =0;
				while(true){
					int temp =is.read();
					if(temp==-1){
						data = bos.toByteArray();
						return;
					}
					bos.write(temp);
					len++;
				}
			}
		} catch (Exception ex) {
			// On a read failure data is left as it was, null if nothing was stored, and
			// getDataLength then gives 0.
			ex.printStackTrace();
		}
	}
	
	public static DataFlowParser newInstance(){
		return new DataFlowParser();
	}
	
	public int getDataLength(){
		return data==null?0:data.length;
	}
	
	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public byte getByte(){
		byte byteValue = data[position] ; 
		skipPosition(1);
		return byteValue;
	}
	
	public byte getByte(int position){
		byte byteValue = data[position] ; 
		// For example, getInt(10) followed by getShort() reads the short from bytes 14 and 15.
		this.position = position + 1;
		return byteValue;
	}
	
	public short getShort(){
		short  shortValue = StockDataTool.Get2BytesToShort(data, position);
		skipPosition(2);
		return shortValue;
	}
	
	public short  getShort(int position){
		short  shortValue = StockDataTool.Get2BytesToShort(data, position);
		this.position = position + 2;
		return shortValue;
	}
	
	public int  getInt(){
		int intValue = StockDataTool.Get4BytesToInt(data,position);
		skipPosition(4);
		return intValue;
	}
	
	public int getInt(int position){
		int intValue = StockDataTool.Get4BytesToInt(data,position);
		this.position = position + 4;
		return intValue;
	}
	
	public long getLong(){ 
		long longValue = StockDataTool.Get8BytesToLong(data, position);
		skipPosition(8);
		return longValue;
	}
	
	public long getLong(int position){ 
		long longValue = StockDataTool.Get8BytesToLong(data, position);
		this.position = position + 8;
		return longValue;
	}
	
	/**
	 * Always consumes 16 bytes, whatever length the decoded string has.
	 */
	public String get16ByteString(){
		String stringValue = StockDataTool.CopyBytesUpDiscard0ToString(data,position,16);
		skipPosition(16);
		return stringValue;
	}
	
	public int getPosition() {
		return position;
	}

	public void skipPosition(int sPosition) {
		position += sPosition;
	}

	public String getRoseString(int newPrice,int lastReceived){
 		return StockDataTool.zhangfuString(newPrice,lastReceived);
	}
	
	public String getUpsDownsString(long val, String center, int endNum){
		return  StockDataTool.formatFloat(val, center, endNum);
	}
	
	/**
	 * 获取股票精度
	 * @param isIndex 指数
	 * @param stockCode 股票代码， 特殊处理
	 */
	public int getStockDecimalCount(int isIndex,int stockCode){
		return StockDataTool.getStockDecimalCount(isIndex,stockCode); 
	}

	public void resetPosition() {
		// Sets the cursor back to 0 so the same payload can be read again from the start.
		if(position >0 ){
			position = 0;
		}
	}

	/**
	 * Drops the cursor, payload and stream, so the next load(InputStream) drains its stream into a
	 * fresh payload.
	 */
	public void resetData(){
		if(position >0 ){
			position = 0;
		}
		if(data != null){
			data = null;
		}
		if(is != null){
			is = null;
		}
	}
}
