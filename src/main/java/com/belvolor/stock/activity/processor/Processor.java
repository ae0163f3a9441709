/*
 * Base for the processors. It supplies getMappingOfId, which turns a numeric menu id string into a
 * short key, so "120" gives "sshq". An unknown or null id gives the empty string.
 */
package com.belvolor.stock.activity.processor;

import com.belvolor.stock.activity.service.impl.MainServiceImpl;

public abstract class Processor extends MainServiceImpl{
	
	protected static String getMappingOfId(String id) {
		String mId="";
		
		if("1".equals(id)){
			mId="xwzx";
		}else if("20".equals(id)){
			mId="wdzx";	
		}else if("120".equals(id)){
			mId="sshq";
		}else if("30".equals(id)){
			mId="zjbb";
		}else if("40".equals(id)){
			mId="ggzd";
		}else if("60".equals(id)){
			mId="xg";	
		}else if("100".equals(id)){
			mId="zysj";	
		}else if("140".equals(id)){
			mId="yhzx";		
		}
		return mId;
	}

}
