/*
 * Reads one stock quote entry from the attributes of an R element and presents it as an M_Program
 * of type TYPE_hqzb. parse_2 copies each known attribute into a field, then builds the list name
 * from the stock name and price. It uses the text from getContent as the cache key for the read
 * flag. getContent formats all fields into a multi-line text once and keeps it in content, so it
 * needs Config.context to be set, and later field changes do not alter it.
 */
package com.belvolor.stock.model.epg;

import com.android.tools.FileManager;
import com.belvolor.stock.activity.R;
import com.belvolor.stock.model.Config;

import java.io.File;

import org.xmlpull.v1.XmlPullParser;

public class M_Program_hqzb extends M_Program {
private static final String ATTR_NetMinOrder = "NetMinOrder";
private static final String ATTR_NetMidOrder = "NetMidOrder";
private static final String ATTR_NetBigOrder = "NetBigOrder";
private static final String ATTR_NetLargeOrder = "NetLargeOrder";
private static final String ATTR_NetFlow = "NetFlow";
private static final String ATTR_DeltaPercent = "DeltaPercent";
private static final String ATTR_price = "NowPrice";
private static final String ATTR_time = "date";
private static final String ATTR_stockCode = "Codenum";
private static final String ATTR_stockName = "CodeName";
public static final String TAG_ME = "R";
  public String stockName;
  public String stockCode;
  public String price;
  public String DeltaPercent;
  public String NetFlow;
  public String NetLargeOrder;
  public String NetBigOrder;
  public String NetMidOrder;
  public String NetMinOrder;
	
	/**
	 * Hides M_Program.parse, so calling it through this class yields the hqzb variant typed as
	 * M_Program.
	 */
	public static M_Program parse(XmlPullParser parser) {
		return parse_2(parser);
	}

	/**
	 * Private so instances come only from parse_2; fixes type to TYPE_hqzb.
	 */
	private M_Program_hqzb( ) {
		type = M_Program.TYPE_hqzb;
	}

  public static M_Program_hqzb parse_2(XmlPullParser parser) {
    M_Program_hqzb ret = new M_Program_hqzb();
    try {
      int event = parser.getEventType();
      parseLoop:
      while (event != XmlPullParser.END_DOCUMENT) {
        switch (event) {
        // 文档开始，可做些初始化操作
        case XmlPullParser.START_DOCUMENT:
          break;
        // 元素开始，比如<ELEMENT>
        case XmlPullParser.START_TAG:
        	// Values come from attributes, not text; each R start tag overwrites the fields it
        	// carries, and unknown attributes are skipped.
        	if (TAG_ME.equals(parser.getName())) {
        		int attrCount=parser.getAttributeCount();
        		for(int i=0;i<attrCount;i++){
        			String attrName=parser.getAttributeName(i);
        			if(ATTR_stockName.equals(attrName)){
        				ret.stockName = parser.getAttributeValue(i);
        			}else if(ATTR_stockCode.equals(attrName)){
        				ret.stockCode = parser.getAttributeValue(i);
        			}else if(ATTR_time.equals(attrName)){
        				ret.time = parser.getAttributeValue(i);
        			}else if(ATTR_price.equals(attrName)){
        				ret.price = parser.getAttributeValue(i);
        			}else if(ATTR_DeltaPercent.equals(attrName)){
        				ret.DeltaPercent = parser.getAttributeValue(i);
        			}else if(ATTR_NetFlow.equals(attrName)){
        				ret.NetFlow = parser.getAttributeValue(i);
        			}else if(ATTR_NetLargeOrder.equals(attrName)){
        				ret.NetLargeOrder = parser.getAttributeValue(i);
        			}else if(ATTR_NetBigOrder.equals(attrName)){
        				ret.NetBigOrder = parser.getAttributeValue(i);
        			}else if(ATTR_NetMidOrder.equals(attrName)){
        				ret.NetMidOrder = parser.getAttributeValue(i);
        			}else if(ATTR_NetMinOrder.equals(attrName)){
        				ret.NetMinOrder = parser.getAttributeValue(i);
        			}
        		}
        	}
          break;
        // 元素结束， 比如</ELEMENT>
        case XmlPullParser.END_TAG:
          // Stops at the first </R> without calling next, so the caller's next moves past it.
          if (TAG_ME.equals(parser.getName())) {
            break parseLoop;
          }
          break;
        // 元素中的文本内容
        case XmlPullParser.TEXT:
          break;
        }
        event = parser.next();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Example: stockName "ABC" and price "10.5" give "ABC", three spaces, the localised price
    // label, a space and "10.5"; a missing attribute shows as "null".
    ret.name = ret.stockName+"   "+Config.context.getString(R.string.hqzb_price)+" "+ ret.price;
    // Calling getContent here builds and caches the formatted text, so the read lookup is keyed by
    // that text rather than by a URL.
    File file = FileManager.getCacheDownloadedFile(ret.getContent());
			if (file != null) {
				ret.isReaded = true;
			}
    return ret;
  }

  @Override
  public String getContent() {
	  // Built once: content is null until the first call, then reused on every later call.
	  if(content==null){
		  StringBuffer buffer=new StringBuffer();
		  String percentStr;
		  try{
			  // DeltaPercent is treated as a fraction, so "0.5" becomes "50.0%"; a null or
			  // non-numeric value is shown as it stands.
			  float percent=Float.parseFloat(this.DeltaPercent);
			  percentStr=(percent*100)+"%";
		  }catch(Exception e){
			  percentStr=this.DeltaPercent;
		  }
      // Produces a line with name, code and price, then lines for change percent and net flow, a
      // line from hqzb_cach_distr_1, one line each for the four order flows with their unit, a
      // blank line and the time.
      buffer.append(stockName).append('(').append(stockCode).append(") ")
      .append(Config.context.getString(R.string.hqzb_price)).append(price).append('\n')
      .append(Config.context.getString(R.string.hqzb_up)).append(percentStr).append('\n')
      .append(Config.context.getString(R.string.hqzb_cach)).append(NetFlow)
      		.append(Config.context.getString(R.string.hqzb_cach_unit_yi)).append('\n')
      .append(Config.context.getString(R.string.hqzb_cach_distr_1)).append('\n')
      .append(Config.context.getString(R.string.hqzb_cach_distr_2)).append(NetLargeOrder)
      		.append(Config.context.getString(R.string.hqzb_cach_unit)).append('\n')
      .append(Config.context.getString(R.string.hqzb_cach_big)).append(NetBigOrder)
      		.append(Config.context.getString(R.string.hqzb_cach_unit)).append('\n')
      .append(Config.context.getString(R.string.hqzb_cach_mid)).append(NetMidOrder)
      		.append(Config.context.getString(R.string.hqzb_cach_unit)).append('\n')
      .append(Config.context.getString(R.string.hqzb_cach_small)).append(NetMinOrder)
      		.append(Config.context.getString(R.string.hqzb_cach_unit)).append("\n\n")
      .append(Config.context.getString(R.string.hqzb_time)).append(time)
      ;
      content=buffer.toString();
	  }
    return content;
  }
	
}
