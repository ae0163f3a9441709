/*
 * Turns server responses into stock, market and product model lists, and sends the HTTP requests
 * that fetch them. Binary responses start with three big-endian ints (version, return code,
 * payload size) followed by the payload. getStockByte strips that header and passes the return
 * code to ExceptionUtil. getParseStr decodes the payload as UTF-8 and cuts it at the first "<"
 * before it reaches an XML parser, while other methods hand raw or stripped bytes to
 * StockDataParser. postXml sends a request body, makes at most three attempts, and buffers a 200
 * response through readStream.
 */
package com.belvolor.stock.activity.common.tools;

import android.util.Log;

import com.belvolor.stock.activity.data.StockDataParser;
import com.belvolor.stock.activity.exception.ExceptionUtil;
import com.belvolor.stock.activity.exception.NetException;
import com.belvolor.stock.activity.market.model.CHStockModel;
import com.belvolor.stock.activity.market.model.M_StockInfo;
import com.belvolor.stock.activity.market.model.MarketModel;
import com.belvolor.stock.activity.market.model.WinDataModel;
import com.belvolor.stock.activity.net.NetConnection;
import com.belvolor.stock.activity.user.model.ProductEntity;
import com.belvolor.stock.activity.user.model.ProductInfo;
import com.belvolor.stock.activity.xml.CHStockXmlParser;
import com.belvolor.stock.activity.xml.HotStockXmlParser;
import com.belvolor.stock.activity.xml.MoneyCHStockParser;
import com.belvolor.stock.activity.xml.MyStockListXmlParser;
import com.belvolor.stock.activity.xml.PlateMonitorXmlParser;
import com.belvolor.stock.activity.xml.ProductInfoXmlParser;
import com.belvolor.stock.activity.xml.QueryAlertXmlParser;
import com.belvolor.stock.activity.xml.SummaryStockRiseTopXmlParser;
import com.belvolor.stock.activity.xml.TechCHStockXmlParser;
import com.belvolor.stock.activity.xml.ValueCHStockXmlParser;
import com.belvolor.stock.activity.xml.WinDataGoldenStockParser;
import com.belvolor.stock.activity.xml.WinDataSearchPoolXmlParser;
import com.belvolor.stock.activity.xml.WinDataXmlParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * XML工具类
 * 
 */
public final class XMLPost {

    /**
     * Chunk size for each read in readStream: 4 * 1024 = 4096 bytes per read call.
     */
    private static final int UNZIP_BUFFER_SIZE = 4 * 1024;

    private static final String TAG = "XMLPost";

    /**
     * 取出报文数据并截取从第一个"<"开始的XML文本
     * 
     * @param data
     * @return
     */
    private static String getParseStr(byte[] data) {
        // Exceptions from header parsing (a bad return code or a short buffer) are not caught here
        // and reach the caller.
        byte[] stockbyte = getStockByte(data);
        String parseStr = null;
        try {
            // The catch only prints the trace, so a decoding failure leaves parseStr null, and
            // null is returned without the "<" trimming.
            parseStr = new String(stockbyte, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        if (!StringUtils.isNull(parseStr)) {
            try {
                // Drops any bytes before the markup, so "xx<a/>" becomes "<a/>"; with no "<",
                // indexOf gives -1 and substring throws, which is rethrown as
                // IllegalArgumentException.
                parseStr = parseStr.substring(parseStr.indexOf("<"));
            } catch (Exception e) {
                throw new IllegalArgumentException("no top 10 info");
            }
        }
        return parseStr;
    }

    public static List<WinDataModel> wrapList(byte[] data, int selectedMarket,
            int selectedItemId) {
        String parseStr = getParseStr(data);

        if (!StringUtils.isNull(parseStr)) {
            try {
                // Narrows further to the XML declaration; text with "<" but no "<?" gets the same
                // IllegalArgumentException.
                parseStr = parseStr.substring(parseStr.indexOf("<?"));
            } catch (Exception e) {
                throw new IllegalArgumentException("no top 10 info");
            }
        }
        return WinDataXmlParser.parseXML(parseStr, selectedMarket, selectedItemId);
    }

    public static List<CHStockModel> wrapHotStockList(byte[] data) {
        List<CHStockModel> list = null;
        String parseStr = null;
        try {
            // Any failure while unwrapping or decoding makes this method return null, but
            // exceptions thrown by the parser itself still propagate.
            parseStr = getParseStr(data);
        } catch (Exception e1) {
            return list;
        }
        list = HotStockXmlParser.parseXML(parseStr);
        return list;
    }

    public static ArrayList<MarketModel> wrapCHStockList(byte[] data,
            int index) {
        String parseStr = getParseStr(data);
        ArrayList<MarketModel> list = CHStockXmlParser.parseXML(parseStr, index);
        return list;
    }
    
    /**
     * wrap M_StockInfo list
     * @param data
     * @return
     */
    public static ArrayList<M_StockInfo> wrapStockInfoList(byte[] data) {
        // Differs from wrapDDEStockInfoList only in the mode argument passed to parseStocks: 1
        // here, 2 there.
        return StockDataParser.parseStocks(getStockByte(data), 1);
    }
    
    /**
     * wrap MarketModel by data from server
     * @param data
     * @return
     */
    public static ArrayList<MarketModel> wrapDetailList(byte[] data) {
        // The raw response goes to the parser without getStockByte, so header handling is left to
        // parseDetail; the same holds for wrapTimeData.
        return StockDataParser.parseDetail(data);
    }
    
    /**
     * wrap time data flow by data from server
     * @param data
     * @return
     */
    public static ArrayList<MarketModel> wrapTimeData(byte[] data) {
        return StockDataParser.parserTimeDataFlow(data);
    }
    
    /**
     * parse data byte[] to ArrayList<MarketModel>
     * @param data
     * @return
     */
    public static ArrayList<MarketModel> wrapOneByOneList(byte[] data) {
        return StockDataParser.parseOneByOne(getStockByte(data));
    }
    
    /**
     * parse data byte[] to ArrayList<MarketModel>
     * @param data
     * @return
     */
    public static ArrayList<MarketModel> wrapCategoryRanking(byte[] data) {
        // A null list from the parser yields a null result rather than an empty list.
        ArrayList<M_StockInfo> list = StockDataParser.parseCategoryRanking(getStockByte(data));
        ArrayList<MarketModel> result = new ArrayList<MarketModel>();
        if(list == null) {
            result = null;
        } else {
            for(M_StockInfo info : list) {
                MarketModel chStockModel = new MarketModel();
                // One decimal count, taken from the stock code with market 0, formats every price
                // field of the row so they share precision.
                int decimalCount = StockDataTool.getStockDecimalCount(0, info.getStockCode());
                String nowPrice = StockDataTool.formatFloat(info.getNewPrice(), ".", decimalCount);
                String zf = StockDataTool.zhangfuString(info.getNewPrice(),
                        info.getyClose());   
                
                chStockModel.setChStockMarketType(String.valueOf(info.getMarket()));
                chStockModel.setChStockAmountOfIncrease(zf);
                chStockModel.setChStockNowPrice(nowPrice);
                chStockModel.setChStockName(info.getStockName());
                chStockModel.setChStockSecuCode(StringUtils.stockCodeToString(info.getStockCode()));
                chStockModel.setChStockYClose(StockDataTool.formatFloat(info.getyClose(), ".", 
                        decimalCount));
                // Numeric close, high and low are kept next to their formatted strings for later
                // arithmetic.
                chStockModel.setLastReceived(info.getyClose());
                // Absolute change is the new price minus yesterday's close, e.g. 10.5 - 10.0 =
                // 0.5, formatted with the row's decimal count.
                chStockModel.setChStockUpDown(StockDataTool.formatFloat((info.getNewPrice() - info.getyClose()),
                    ".", decimalCount));
                chStockModel.setChStockTotalVolume(StockDataTool.volumeToString(info.getTotalVolme()));
                chStockModel.setChStockCash(StockDataTool.totalCashToString(info.getCash()));
                
                chStockModel.setChStockHigh(StockDataTool.formatFloat(info.getHigh(), ".", 
                        decimalCount));
                chStockModel.setMostPrice(info.getHigh());
                chStockModel.setChStockLow(StockDataTool.formatFloat(info.getLow(), ".", 
                        decimalCount));
                chStockModel.setLowestPrice(info.getLow());
                chStockModel.setChStockHsl(StockDataTool.hslToString(info.getHsl()));
                chStockModel.setChStockLb(StockDataTool.lbToString(info.getLb(), decimalCount));
                // Passes high, low and yesterday's close to zhenfCount, which computes the
                // amplitude field.
                chStockModel.setChStockZf(StockDataTool.zhenfCount(info.getHigh(), 
                        info.getLow(), info.getyClose()));
                result.add(chStockModel);
            }
        }
        return result;
    }
    
    /**
     * utility function to get data byte[] of M_StockInfo, MarketModel
     * @param data
     * @return
     */
    private static byte[] getStockByte(byte[] data) {
        // ByteBuffer.wrap is big-endian by default, and a buffer shorter than the 12 header bytes
        // makes getInt throw BufferUnderflowException.
        ByteBuffer buffer = ByteBuffer.wrap(data);
        int version = buffer.getInt();    // version
        Log.d(TAG, "version:" + version);
        
        int returnCode = buffer.getInt();    // returnCode
        // The return code goes to ExceptionUtil before the payload is read, so any exception it
        // raises stops the unwrapping here.
        ExceptionUtil.throwException(returnCode);
        Log.d(TAG, "returncode:" + returnCode);
        int size = buffer.getInt();    // size
        // Rejects sizes that are negative or larger than the bytes left; e.g. a 20-byte response
        // leaves 8 after the header, so a size of 10 throws.
        if (size < 0 || size > buffer.remaining()) {
            throw new BufferUnderflowException();
        }

        byte[] stockbyte = new byte[size];
        // Copies exactly size bytes, and anything after the payload is ignored.
        buffer.get(stockbyte);    // get data byte[] by size
        return stockbyte;
    }

    public static ArrayList<M_StockInfo> wrapDDEStockInfoList(byte[] data) {
        return StockDataParser.parseStocks(getStockByte(data), 2);
    }

    public static ArrayList<CHStockModel> wrapSummaryStockModel(byte[] data,
            int parseKind) {
        // Decodes with the platform default charset and skips header stripping; if no "<?" is
        // found, the whole text goes to the parser.
        String base64Str = new String(data);
        if (base64Str != null && -1 != base64Str.indexOf("<?")) {
            base64Str = base64Str.substring(base64Str.indexOf("<?"));
        }
        return SummaryStockRiseTopXmlParser.parseXML(base64Str, parseKind);
    }

    public static ArrayList<MarketModel> wrapMoneyChStockList(byte[] data,
            int index) throws NetException {
        String parseStr = getParseStr(data);
        ArrayList<MarketModel> list = MoneyCHStockParser.parseXML(parseStr,
                index);
        return list;
    }

    public static ArrayList<CHStockModel> wrapTechChStockList(byte[] data) {
        String parseStr = getParseStr(data);
        // Unlike wrapList, the cut to "<?" is not wrapped, so text without a declaration raises
        // StringIndexOutOfBoundsException from substring.
        return TechCHStockXmlParser.parseXML(parseStr.substring(parseStr.indexOf("<?")));
    }
    
    public static ArrayList<MarketModel> wrapValueChStockList(byte[] data, int index) throws NetException {
        String parseStr = getParseStr(data);
        return ValueCHStockXmlParser.parseXML(parseStr, index);
    }

    public static ArrayList<MarketModel> wrapGoldenPoolStockList(byte[] data) {
        String parseStr = getParseStr(data);
        return WinDataGoldenStockParser.parseXML(parseStr);
    }
    
    public static ArrayList<MarketModel> wrapSearchPoolStockList(byte[] data) throws NetException {
        String parseStr = getParseStr(data);
        return WinDataSearchPoolXmlParser.parseXML(parseStr);
    }

    public static ArrayList<ProductInfo> wrapProductInfoList(byte[] byteXml) {
        // The raw cast means the element type of the returned list is not checked here.
        return (ArrayList) ProductInfoXmlParser.wrapProductInfoList(byteXml);
    }

    public static ArrayList<ProductEntity> wrapProductEntityList(byte[] byteXml) {
        return (ArrayList) ProductInfoXmlParser.wrapMyProduct(byteXml);
    }

    public static List<MarketModel> wrapMyStockList(byte[] byteXml)
            throws Exception {
        return MyStockListXmlParser.getMyStockList(byteXml);
    }

    // 预警信息列表
    public static List<MarketModel> wrapMyAlertList(byte[] byteXml)
            throws Exception {
        return QueryAlertXmlParser.getMyAlertList(byteXml);
    }

    // 板块联动
    public static List<MarketModel> wrapPlateMonitorList(byte[] byteXml) {
        // Header stripping and the "<" trim apply here, so the return code is checked before the
        // plate parser runs.
        String parseStr = getParseStr(byteXml);
        return PlateMonitorXmlParser.parseListXML(parseStr);
    }

    // 板块详细信息
    public static List<CHStockModel> wrapPlateMonitorDetail(byte[] byteXml) {
        String parseStr = getParseStr(byteXml);
        return PlateMonitorXmlParser.parseDetail(parseStr);
    }

    /**
     * 发起HTTP请求并返回XML数据，失败时最多尝试3次
     * 
     * @param actionUrl
     *            请求地址
     * @param xmlStr
     *            请求提交报文
     * @param encode
     *            报文编码
     * @return 返回XML数据，响应码不是200时返回null
     * @throws NetException
     */
    public static byte[] postXml(String actionUrl, String xmlStr, String encode)
            throws NetException {
        OutputStream outStream = null;
        // Each attempt opens a fresh connection; a non-200 reply throws nothing and simply moves
        // on to the next attempt.
        for (int count = 1; count <= 3; count++) {
            HttpURLConnection conn = null;
            try {
                conn = NetConnection.getHttpConnection(
                        actionUrl, NetConnection.POST_METHOD);
                outStream = conn.getOutputStream();
                // An unsupported encode name throws inside the try, so it is retried like a
                // network error and ends as NetException on the third attempt.
                outStream.write(xmlStr.getBytes(encode));
                // readStream is evaluated before the finally block runs, so the whole body is read
                // before the stream is closed and the connection disconnected.
                if (200 == conn.getResponseCode()) {
                    // 读取网络流
                    return readStream(conn.getInputStream());
                }

            } catch (Exception e) {
                if (count >= 3) {
                    // Only the third failure escapes, wrapped with the cause's toString; earlier
                    // failures are logged and retried.
                    throw new NetException(e.toString());
                }
                Log.d(TAG, "oops, actionUrl:" + actionUrl + ";xml:"
                        + xmlStr);
                Log.d(TAG, "oops, network connection has not been built well, retry times"
                        + count + ";cause:" + e.toString());
            } finally {
                if (outStream != null) {
                    try {
                        outStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (conn != null) {
                    // Disconnecting on every attempt, including the successful one, is safe
                    // because the body was already fully buffered.
                    conn.disconnect();
                }
            }
        }
        // Reached only when three attempts in a row got a non-200 status without an exception.
        return null;
    }

    /**
     * Makes one GET attempt with no retry; the caller owns the returned stream and must close it,
     * and the connection is never disconnected here.
     */
    public static InputStream requestXml(String actionUrl) throws NetException {
        try {
            HttpURLConnection conn = NetConnection.getHttpConnection(actionUrl,
                    NetConnection.GET_METHOD);
            // A non-200 status returns null, while connection or I/O errors become NetException.
            if (200 == conn.getResponseCode()) {
                return conn.getInputStream();
            }
        } catch (Exception e) {
            throw new NetException(e.toString());
        }
        return null;
    }

    /**
     * 从HTTP Response中读取网络流.
     * 
     * @param inStream
     *            网络流
     * @return 返回包含网络流的字节流.
     */
    public static byte[] readStream(InputStream inStream) {
        // Accumulates the whole stream in memory, so large responses are held in full as one byte
        // array.
        byte[] buf;
        ByteArrayOutputStream outStream = null;
        try {
            outStream = new ByteArrayOutputStream();
            buf = new byte[UNZIP_BUFFER_SIZE];
            int num;
            // Reads until end of stream; a read error is logged and null is returned.
            while ((num = inStream.read(buf)) != -1) {
                outStream.write(buf, 0, num);
            }
        } catch (Exception ex) {
            Log.d(TAG, "Read the Input Stream occurs errors:" + ex.toString());
            // Returning from the catch still runs the finally block, so both streams are closed on
            // error too.
            return null;
        } finally {
            try {
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                // The input stream is always closed here, so callers must not reuse it after this
                // call.
                inStream.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Returns every byte read in order; an empty stream gives a zero-length array, not null.
        return outStream != null ? outStream.toByteArray() : null;

    }
}
