/*
 * Reads fixed-width values in order from a byte array through a cursor, decoding each one with
 * StockDataTool at the current position. Each read moves the position forward by its width and
 * adds that width to a separate byte counter; skip moves only the position.
 */
package com.belvolor.stock.activity.custom.view.model;

import com.belvolor.stock.activity.common.tools.StockDataTool;

public class StockDataReader {
	private byte[] data;
	/**
	 * Counts bytes consumed by read calls since construction or the last reset; after skip(1) then
	 * readInt(), position is 5 but readedBytes is 4.
	 */
	private int readedBytes;
    private int position;
    
    public StockDataReader(byte[] data)
    { 
    	this.data = data;  
    }
    
    /**
     * The counter still starts at 0, so it never includes the offset.
     */
    public StockDataReader(byte[] data, int offset)
    { 
    	this.data = data; 
    	this.position = offset;
    }
    
    public int getReadedBytes()
    {
		return readedBytes;
	}
    
    public void resetReadedBytes()
    {
		readedBytes = 0;
	}
    
    public void skip(int length)
    {
		// Skipped bytes are not added to readedBytes.
		position += length;
	}
    
    public byte readByte()
    { 
		byte ret = data[position];
		position++;
        readedBytes++;
		return ret;
	}
    
    public short readShort()
    {
    	short ret = StockDataTool.Get2BytesToShort(data, position);
		position += 2;
        readedBytes +=2;
		return ret; 
	}
    
    public int readInt()
    {
		int ret = StockDataTool.Get4BytesToInt(data, position);
		position += 4;
        readedBytes += 4;
		return ret;
	}
    
    public long readLong()
    {
    	long ret = StockDataTool.Get8BytesToLong(data, position);
		position += 8;
        readedBytes += 8;
        return ret;
	}
    
    public String readString(int bytesLength)
    {
    	// Advances the full bytesLength however many characters the decoded string has.
    	String ret = StockDataTool.CopyBytesUpDiscard0ToString(data, position, bytesLength);
        position += bytesLength;
        readedBytes += bytesLength;
        return ret;
	}
}
