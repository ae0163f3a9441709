/*
 * Parses two kinds of product XML from bytes. wrapProductInfoList builds ProductInfo items, each a
 * named product holding a list of ProductEntity services with period and price. wrapMyProduct
 * builds a flat list of ProductEntity items from payproduct elements and marks each usable or not
 * from its orderflag. In both, the list is created only when retcode is 0, and elements that
 * depend on the list are skipped until then, so a nonzero retcode yields null. Exceptions are
 * logged and swallowed.
 */
package com.belvolor.stock.activity.xml;

import android.util.Log;

import com.belvolor.stock.activity.user.model.ProductEntity;
import com.belvolor.stock.activity.user.model.ProductInfo;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 增值套餐解析
 */
public class ProductInfoXmlParser extends XmlParser {
	private static final String TAG = "ProductInfoXmlParser";

	public static List<ProductInfo> wrapProductInfoList(byte szBytes[]) {

		XmlPullParser xpp;
		List<ProductInfo> productInfoList = null;
		ProductInfo productInfo = null;
		ProductEntity productEntity = null;
		try {
			xpp = getXmlPullParser(szBytes);
			int eventType = xpp.getEventType();
			// tag is read after each next(), so it names the current event. START_TAG branches
			// compare it before nextText moves the parser to the matching end tag.
			String tag = "";
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// Each branch leaves the switch as soon as it matches, so one start tag fills
					// at most one field.
					if ("retcode".equals(tag)) {
						int reCode = Integer.parseInt(xpp.nextText());
						if (reCode == 0) {
							productInfoList = new ArrayList<ProductInfo>();
						}
						break;
					} else if ("product".equals(tag) && productInfoList != null) {
						productInfo = new ProductInfo();
						// Each product starts with an empty service list, so the service end tag
						// can append to it without a null check.
						productInfo.setProductEntityList(new ArrayList<ProductEntity>());
						break;
					} else if ("name".equals(tag) && productInfo != null) {
						productInfo.setProductName(xpp.nextText());
						break;
					} else if ("service".equals(tag) && productInfo != null) {
						productEntity = new ProductEntity();
						break;
					} else if ("periodtime".equals(tag) && productEntity != null) {
						productEntity.setServiceTime(xpp.nextText());
						break;
					} else if ("price".equals(tag) && productEntity != null) {
						productEntity.setServicePrice(xpp.nextText());
						break;

					}
					break;

				case XmlPullParser.END_TAG:
					// A service is appended to the product currently open. A product end tag adds
					// the product and clears both holders, so stray children after it are ignored.
					if ("service".equals(tag) && productEntity != null) {
						productInfo.getProductEntityList().add(productEntity);
						break;
					} else if ("product".equals(tag) && productInfo != null) {
						productInfoList.add(productInfo);
						productInfo = null;
						productEntity = null;
					}

					break;
				}

				eventType = xpp.next();
				tag = xpp.getName();

			}
		} catch (Exception e) {
			Log.d(TAG, "Parse CHStock Model occurs errors:" + e.toString());
		}
		return productInfoList;
	}

	public static List<ProductEntity> wrapMyProduct(byte szBytes[]) {
		new String(szBytes);
		
		XmlPullParser 	xpp;
		List<ProductEntity> productInfoList = null;
		ProductEntity 	 productEntity = null;
		String orderPeroid = null;
		try {
			xpp = getXmlPullParser(szBytes);
			int eventType = xpp.getEventType();
			String tag = "";
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("retcode".equals(tag)) {
						int reCode = Integer.parseInt(xpp.nextText());
						if (reCode == 0) {
							productInfoList = new ArrayList<ProductEntity>();
						}
						break;
					}else if ("orderperiod".equals(tag)) {//订购的到期时间
						// orderperiod is remembered and copied onto the next entity whose
						// orderflag is 1, so it must appear before that flag. It is cleared when a
						// payproduct closes.
						orderPeroid = xpp.nextText();
						break;
					}else if ("payproduct".equals(tag) && productInfoList != null) {
						productEntity = new ProductEntity();
						break;
					} else if ("name".equals(tag) && productEntity != null) {
						productEntity.setProductName(xpp.nextText());
						break;
					}else if ("orderflag".equals(tag) && productEntity != null) {
						// orderflag 1 marks the entity usable and gives it the stored period. Any
						// other number marks it unusable with a dashed period. Non-numeric text
						// throws and ends the parse.
						if(1==Integer.parseInt(xpp.nextText())){
							productEntity.setCanUse(true);
							productEntity.setPeriodTime(orderPeroid);
						}else{
							productEntity.setCanUse(false);
							productEntity.setPeriodTime("-----");
						}
						break;
					}  else if ("periodtime".equals(tag) && productEntity != null) {
						productEntity.setServiceTime(xpp.nextText());
						break;
					} else if ("price".equals(tag) && productEntity != null) {
						productEntity.setServicePrice(xpp.nextText());
						break;
					}
					break;

				case XmlPullParser.END_TAG:
					if ("payproduct".equals(tag) && productEntity != null) {
						productInfoList.add(productEntity);
						productEntity = null;
						orderPeroid = null;
					} 

					break;
				}

				eventType = xpp.next();
				tag = xpp.getName();

			}
		} catch (Exception e) {
			Log.d(TAG, "Parse CHStock Model occurs errors:" + e.toString());
		}
		
		return productInfoList;
	}
}
