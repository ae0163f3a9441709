/*
 * Stores a quote's order book of ten buy and ten sell levels as raw int prices and long volumes,
 * and turns them into display rows. generatorBuyMarketList and generatorSellMarketList each read
 * the level arrays, the flag, the stock code and the last received price of the HandicapModel
 * passed to them, not of this. They build one new HandicapModel per level whose string fields hold
 * a level name, a formatted price, a formatted volume and the up/down percent. The buy list runs
 * from level one outward, while the sell list runs from the farthest requested level inward to
 * level one.
 */
package com.belvolor.stock.activity.market.model;

import com.belvolor.stock.activity.common.tools.StockDataTool;

import java.util.ArrayList;

/**
 * 买卖盘
 *
 */
public class HandicapModel extends MarketModel {


	private static final long serialVersionUID = -3315328239220555412L;
	/**
	 * Index i names buy level i + 1; its ten entries match the ten-slot arrays, which caps how
	 * many levels the generators can request.
	 */
	public static final String buyFileNames[] = 
        {"买一","买二","买三","买四","买五","买六","买七","买八","买九","买十"};
	/**
	 * Stored in reverse, so index 0 names the tenth sell level. generatorSellMarketList reads it
	 * with sellFileNames.length - 1 - i so price index i gets the name of level i + 1.
	 */
	public static final String sellFileNames[] = 
        {"卖十","卖九","卖八","卖七","卖六","卖五","卖四","卖三","卖二","卖一"};
	//买入档位价格
    private int[] buyFilePrices = new int[10];  
    //买入档位量
    private long[] buyFileVolumns = new long[10];
    //卖出档位价格
    private int[] sellFilePrices = new int[10];
    //卖出档位量
    private long[] sellFileVolumns = new long[10];
    //买入档位名称
    private String buyFileName = "";
    //卖出档位名称
    private String sellFileName = "";
    //买入档位价格
    private String buyFilePrice = "";
    //买入档位量
    private String buyFileVolumn = "";
    //卖出档位价格
    private String sellFilePrice = "";
    //卖出档位量
    private String sellFileVolumn = "";
    //内盘
    private long innerDisk;
    //外盘
    private long outDisk;
    
    
    
    /**
     * Level getters hand out the array itself, so writes through it change this model; setters
     * replace the array, and the generators then index whatever array was set.
     */
    public int[] getSellFilePrices() {
        return sellFilePrices;
    }

    public void setSellFilePrices(final int[] sellFilePrices) {
        this.sellFilePrices = sellFilePrices;
    }

    public long[] getSellFileVolumns() {
        return sellFileVolumns;
    }

    public void setSellFileVolumns(final long[] sellFileVolumns) {
        this.sellFileVolumns = sellFileVolumns;
    }

    public int[] getBuyFilePrices() {
        return buyFilePrices;
    }

    public void setBuyFilePrices(final int[] buyFilePrices) {
        this.buyFilePrices = buyFilePrices;
    }

    public long[] getBuyFileVolumns() {
        return buyFileVolumns;
    }

    public void setBuyFileVolumns(final long[] buyFileVolumns) {
        this.buyFileVolumns = buyFileVolumns;
    }

    public String getBuyFileName() {
        return buyFileName;
    }

    public void setBuyFileName(final String buyFileName) {
        this.buyFileName = buyFileName;
    }

    public String getSellFileName() {
        return sellFileName;
    }

    public void setSellFileName(final String sellFileName) {
        this.sellFileName = sellFileName;
    }

    public String getBuyFilePrice() {
        return buyFilePrice;
    }

    public void setBuyFilePrice(final String buyFilePrice) {
        this.buyFilePrice = buyFilePrice;
    }

    public String getBuyFileVolumn() {
        return buyFileVolumn;
    }

    public void setBuyFileVolumn(final String buyFileVolumn) {
        this.buyFileVolumn = buyFileVolumn;
    }

    public String getSellFilePrice() {
        return sellFilePrice;
    }

    public void setSellFilePrice(final String sellFilePrice) {
        this.sellFilePrice = sellFilePrice;
    }

    public String getSellFileVolumn() {
        return sellFileVolumn;
    }

    public void setSellFileVolumn(final String sellFileVolumn) {
        this.sellFileVolumn = sellFileVolumn;
    }

    public long getInnerDisk() {
        return innerDisk;
    }

    public void setInnerDisk(final long innerDisk) {
        this.innerDisk = innerDisk;
    }

    public long getOutDisk() {
        return outDisk;
    }

    public void setOutDisk(final long outDisk) {
        this.outDisk = outDisk;
    }

    private int totalNumber;        //消息总数
    private int actualNumber;       //收到的消息数量
    private int direction;          //跟证券公司相关
    /**
     * nowHands and types have no initializer and stay null until their setters run, unlike the
     * four level arrays.
     */
    private int[] nowHands;         //此档盘口的股票数
    private int nowHand;            //该档口买卖量
    private byte[] types;           //对应的卖单和买单权限值

    
    
    
    
    /**
     * Static accessor that only returns the fixed serialization id.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public int getTotalNumber() {
        return totalNumber;
    }

    public void setTotalNumber(final int totalNumber) {
        this.totalNumber = totalNumber;
    }

    public int getActualNumber() {
        return actualNumber;
    }

    public void setActualNumber(final int actualNumber) {
        this.actualNumber = actualNumber;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(final int direction) {
        this.direction = direction;
    }

    public int[] getNowHands() {
        return nowHands;
    }

    public void setNowHands(final int[] nowHands) {
        this.nowHands = nowHands;
    }

    public int getNowHand() {
        return nowHand;
    }

    public void setNowHand(final int nowHand) {
        this.nowHand = nowHand;
    }

    public byte[] getTypes() {
        return types;
    }

    public void setTypes(final byte[] types) {
        this.types = types;
    }


    /**
     *  通过行情数据生成集合(买盘)
     * @param data  档位数
     * @return
     */
    public ArrayList<MarketModel> generatorBuyMarketList(final int data, HandicapModel handicapModel) {
        // A fresh list per call; when data is 0 it is returned empty. Each row fills only the buy
        // strings and upsDowns, leaving the sell strings at "".
        ArrayList<MarketModel> handicapModelList = new ArrayList<MarketModel>();
        // Worked out once per call from the source model's flag and stock code, then used for
        // every row's price.
        int priceEndLength = StockDataTool.getStockDecimalCount(handicapModel.getFlag(), handicapModel.getStockCode());

        // data must be between 0 and 10: a value of 11 reaches buyFileNames[10] and throws
        // ArrayIndexOutOfBoundsException, and a negative value yields an empty list.
        for (int i = 0; i < data; i++) {
            HandicapModel dataModel = new HandicapModel();
            dataModel.buyFileName = buyFileNames[i];
            // The percent is computed from this level's raw price against the source model's last
            // received price, then stored on the row through setUpsDowns.
            String upDownPercent = StockDataTool.zhangfuString(handicapModel.getBuyFilePrices()[i],
                    handicapModel.getLastReceived());

            dataModel.buyFilePrice = StockDataTool.formatFloat(handicapModel.getBuyFilePrices()[i], ".", priceEndLength);
            dataModel.buyFileVolumn = StockDataTool.pankouVolumeToString(handicapModel.getBuyFileVolumns()[i]);
            dataModel.setUpsDowns(upDownPercent);
            handicapModelList.add(dataModel);
        }

        return handicapModelList;
    }

    /**
     * 通过行情数据生成集合(卖盘)
     * @param data 档位数
     * @return
     */
    public ArrayList<MarketModel> generatorSellMarketList(final int data, HandicapModel handicapModel) {
        // Mirrors the buy list but fills only the sell strings, leaving the buy strings of each
        // row at "".
        ArrayList<MarketModel> handicapModelList = new ArrayList<MarketModel>();

        int priceEndLength = StockDataTool.getStockDecimalCount(handicapModel.getFlag(), handicapModel.getStockCode());

        // Walks downward so the farthest level comes first: with data 5, i runs 4, 3, 2, 1, 0 and
        // the list is ordered level five to level one.
        for (int i = data - 1; i >= 0; i--) {
            HandicapModel dataModel = new HandicapModel();
            // Maps price index i to its name: i = 4 gives 10 - 1 - 4 = 5, which is "卖五", and i = 0
            // gives index 9, "卖一".
            dataModel.sellFileName = sellFileNames[sellFileNames.length - 1 - i];

            String upDownPercent = StockDataTool.zhangfuString(handicapModel.getSellFilePrices()[i],
                    handicapModel.getLastReceived());

            dataModel.sellFilePrice = StockDataTool.formatFloat(handicapModel.getSellFilePrices()[i], ".", priceEndLength);
            dataModel.sellFileVolumn = StockDataTool.pankouVolumeToString(handicapModel.getSellFileVolumns()[i]);
            dataModel.setUpsDowns(upDownPercent);
            handicapModelList.add(dataModel);
        }

        return handicapModelList;
    }


}
