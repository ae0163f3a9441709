package com.torsalio.util;

import com.torsalio.model.DataBucket;
import com.torsalio.model.Model.MarketInfo;
import com.torsalio.model.Model.SecurityInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;

/**
 * The in-memory data cache: data by kind, securities by market type and key, and the sorted list
 * of all securities.
 */
public class Constants {

    public enum DataType {
        TYPE_USER_DATA, TYPE_INIT_DATA, TYPE_SECURITIES
    }

    /** A security by market and id. */
    public static class SecurityKey {
        public final int market;
        public final int securityId;

        public SecurityKey(int market, int securityId) {
            this.market = market;
            this.securityId = securityId;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof SecurityKey && ((SecurityKey) o).market == market
                    && ((SecurityKey) o).securityId == securityId;
        }

        @Override
        public int hashCode() {
            return market * 31 + securityId;
        }
    }

    /** Orders securities by code, then market. */
    public static class SecurityKeyComparator implements Comparator<SecurityInfo> {
        @Override
        public int compare(SecurityInfo a, SecurityInfo b) {
            int c = a.code.compareTo(b.code);
            return c != 0 ? c : Integer.compare(a.market, b.market);
        }
    }

    private final EnumMap<DataType, Object> data = new EnumMap<DataType, Object>(DataType.class);
    /** Securities by market type (the market's high 16 bits), then key. */
    public HashMap<Integer, HashMap<SecurityKey, Object>> securityMaps = new HashMap<Integer, HashMap<SecurityKey, Object>>();
    private final ArrayList<SecurityInfo> securityList = new ArrayList<SecurityInfo>();

    public synchronized Object getData(DataType type) {
        return data.get(type);
    }

    public synchronized void putData(DataType type, Object value) {
        data.put(type, value);
    }

    public MarketInfo getMarketInfo(int marketType) {
        DataBucket bucket = (DataBucket) getData(DataType.TYPE_USER_DATA);
        return bucket == null ? null : (MarketInfo) bucket.get(marketType);
    }

    /** The market type (the high 16 bits) of a market, under which its market info is kept. */
    public int getMarketId(int market) {
        return market & 0xFFFF0000;
    }

    public synchronized void putSecurityData(SecurityKey key, DataType type, Object value) {
        int marketType = key.market & 0xFFFF0000;
        HashMap<SecurityKey, Object> map = securityMaps.get(marketType);
        if (map == null) {
            map = new HashMap<SecurityKey, Object>();
            securityMaps.put(marketType, map);
        }
        map.put(key, value);
    }

    public Object get(SecurityKey key, DataType type) {
        return getSecurityData(key, type);
    }

    public synchronized Object getSecurityData(SecurityKey key, DataType type) {
        HashMap<SecurityKey, Object> map = securityMaps.get(key.market & 0xFFFF0000);
        return map == null ? null : map.get(key);
    }

    public ArrayList<SecurityInfo> getSecurityList() {
        return securityList;
    }
}
