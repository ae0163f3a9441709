/*
 * Parses XML in which each R element describes one event and collects the events into metaDatas,
 * sorted by descending fqdate. Attribute names are matched by reflection to the public MetaData
 * fields, so a renamed field no longer receives its attribute. Unlike the binary models, a parse
 * error keeps the events read so far and still returns the model.
 */
package com.belvolor.stock.activity.custom.view.model;

import java.lang.reflect.Field;
import java.util.ArrayList;

import com.belvolor.stock.activity.xml.XmlParser;

import org.xmlpull.v1.XmlPullParser;

public class M_KLineFuQuanModel {
	public static class MetaData {
		public int fqdate;
		public float sgrate;
		public float zsrate;
		public float lrfh;
		public float pgrate;
		public float pgprice;
	}
	
	private static final String TAG_R = "R";
	
	public ArrayList<MetaData> metaDatas = new ArrayList<MetaData>();
	
	public static M_KLineFuQuanModel parse(byte[] bytes) {
		M_KLineFuQuanModel ret = null;
		
		if (bytes != null && bytes.length >= 1) {
			ret = new M_KLineFuQuanModel();
			try {
				XmlPullParser parser = XmlParser.getXmlPullParser(bytes);
				int eventType = parser.getEventType();
				while(eventType != XmlPullParser.END_DOCUMENT)
				{
					if (eventType == XmlPullParser.START_TAG) {
						if (TAG_R.equals(parser.getName())) {
							MetaData metaData = new MetaData();
							int attributeCount = parser.getAttributeCount();
							for (int i = 0; i < attributeCount; i++) {
								// Unknown attribute names and unparsable numbers are logged and
								// skipped. Fields of other types keep their defaults.
								try {
									// attribute names map directly onto MetaData fields
									Field field = MetaData.class.getField(parser.getAttributeName(i));
									if (field.getType().equals(float.class)) {
										field.setFloat(metaData, Float.valueOf(parser.getAttributeValue(i)));
									} else if (field.getType().equals(int.class)) {
										field.setInt(metaData, Integer.valueOf(parser.getAttributeValue(i)));
									}
								} catch (NoSuchFieldException e) {
									e.printStackTrace();
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
							}
							
							addMetaData(ret.metaDatas, metaData);
						}
					}

					eventType = parser.next();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return ret;
	}

	/**
	 * Scans from the end for the last entry with a larger fqdate and inserts after it, or at the
	 * front if there is none. For example, [20, 10] plus 15 becomes [20, 15, 10]. An equal date
	 * goes ahead of existing ones, so [20, 10] plus 10 puts the new 10 at index 1.
	 */
	private static void addMetaData(ArrayList<MetaData> metaDatas, MetaData metaData) {
		int index = metaDatas.size() - 1;
		for (int i = index; i > -1; i--) {
			MetaData indexData = metaDatas.get(i);
			if (metaData.fqdate < indexData.fqdate) {
				metaDatas.add(i + 1, metaData);
				return;
			}
		}
		
		metaDatas.add(0, metaData);
	}
}
