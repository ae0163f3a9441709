package com.torsalio.model;

import java.util.HashMap;

/**
 * Records of the market data the splash loads: markets, securities, init dates and file lists.
 */
public class Model {

    public static class MarketInfo {
        public int market;
        public int makeDate;
        public int makeTime;
        public int updateType;
        public int lastTradeDate;
        public long lastInitDateTime;
        public int startTime;
        public int endTime;
        public int tradeTimeLong;
    }

    public static class SecurityInfo {
        public int marketType;
        public int market;
        public int securityId;
        public String code;
        public String name;
        public float openPrice;
        public float highPrice;
        public float lowPrice;
        public float preClosePrice;
        public String shortName;
        public int status;
        public int tradeUnit;
        public int securityType;
        public String remark;
        /** Shares in circulation, as the last snapshot gave them (0: not known). */
        public double circulatingShares;
    }

    public static class InitDataInfo {
        public int market;
        public int initDate;
        public int initTime;
    }

    public static class FileInfo {
        public int folderId;
        public String folderName;
        public HashMap<Integer, FileEntry> files = new HashMap<Integer, FileEntry>();
    }

    public static class FileEntry {
        public int folderId;
        public int fileId;
        public String md5;
        public String fileName;
    }
}
