/*
 * Keeps an ordered list of stock headers and a cursor into it, so a caller can step forward and
 * back through a list of stocks and ask which one is in focus. Each public constructor leaves the
 * list non-empty and the cursor in range. getNextHeader and getPreHeader move the cursor one step
 * and clamp it at the ends. setCurrentHeader jumps the cursor to a matching header.
 */
package com.belvolor.stock.model.hangqing;

import java.util.ArrayList;

public class M_StockHeaderListHolder {
	
	private ArrayList<M_StockHeader> headerList;
	/**
	 * current index of #headerList
	 */
	private int currentIndex;
	
	private M_StockHeaderListHolder(){
		
	}
	
	/**
	 * Wraps a single header, so the cursor can only sit at 0 and stepping either way returns the
	 * same header.
	 */
	public M_StockHeaderListHolder(M_StockHeader header){
		this();
		this.headerList = new ArrayList<M_StockHeader>();
		headerList.add(header);
		this.currentIndex = 0;
	}
	
	/**
	 * The given list is kept by reference, not copied, so later changes the caller makes to it
	 * show through here; an empty list always fails the range check.
	 */
	public M_StockHeaderListHolder(ArrayList<M_StockHeader> headerList, int currentIndex){
		this();
		if(headerList == null){
			throw new IllegalArgumentException("M_StockHeaderListHolder: headerList is null");
		}else{
			if(currentIndex < 0 || currentIndex >= headerList.size()){
				throw new IllegalArgumentException("M_StockHeaderListHolder: currentIndex < 0 || currentIndex >= headerList.size()");
			}else{
				this.headerList = headerList;
				this.currentIndex = currentIndex;
			}
		}
	}
	
	/**
	 * Only isIndex == 1 marks an index, and marketId is narrowed to a byte, so 300 becomes 44.
	 */
	public M_StockHeaderListHolder(int isIndex, String stockName, int marketId, int stockCode) {
		super();
		boolean is_Index = false;
		if(isIndex == 1) is_Index = true;
		this.headerList = new ArrayList<M_StockHeader>();
		currentIndex = 0;
		M_StockHeader header = new M_StockHeader(is_Index, stockName, (byte)marketId, stockCode);
		headerList.add(header);
	}

	public M_StockHeaderListHolder(M_AbstractInfoList model, int currentIndex){
		this();
		if(model == null){
			throw new IllegalArgumentException("M_StockHeaderListHolder: model is null");
		}else{
			if(currentIndex < 0 || currentIndex >= model.stringInfos.length){
				throw new IllegalArgumentException("M_StockHeaderListHolder: currentIndex < 0 || currentIndex >= model.stringInfos.length");
			}else{
				this.headerList = new ArrayList<M_StockHeader>();
				this.currentIndex = currentIndex;
				// Builds one header per row of the model's table: the name comes from column 0,
				// and the market id and code come from the extra column at model.length; a
				// non-numeric entry there throws NumberFormatException.
				for(int i = 0; i < model.stringInfos.length; i++){
					boolean isIndex = false;
					if(model.stringInfos[i][model.length][2] == "is_index"){
						isIndex = true;
					}
					M_StockHeader header = new M_StockHeader(isIndex, model.stringInfos[i][0][0], Byte.parseByte(model.stringInfos[i][model.length][0]), Integer.parseInt(model.stringInfos[i][model.length][1]));
					headerList.add(header);
				}
			}
		}
	}
	
	public M_StockHeader getCurrentHeader(){
		return headerList.get(currentIndex);
	}
	
	/**
	 * Clamps at the last entry: with 3 headers and the cursor at 2, the cursor goes to 3, is
	 * pulled back to 2, and the same header is returned again.
	 */
	public M_StockHeader getNextHeader(){
		currentIndex++;
		if(currentIndex >= headerList.size()){
			currentIndex = headerList.size()-1;
		}
		return getCurrentHeader();
	}
	
	/**
	 * Clamps at 0 the same way, so calling it on the first entry returns the first header again.
	 */
	public M_StockHeader getPreHeader(){
		currentIndex--;
		if(currentIndex < 0){
			currentIndex = 0;
		}
		return getCurrentHeader();
	}
	
	/**
	 * Every entry is compared, so with duplicates the last equal one wins; if none is equal, the
	 * cursor stays where it was.
	 */
	public void setCurrentHeader(M_StockHeader header){
		if(headerList != null){
			for(int i = 0; i < headerList.size(); i++){
				if(header.equals(headerList.get(i))){
					this.currentIndex = i;
				}
			}
		}
	}
}
