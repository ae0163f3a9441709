/*
 * Maps short icon names to drawable resource ids through a static table filled once when the class
 * loads. getImageId turns a name into its id, or into NO_RESOURCE (-1) when the name is not in the
 * table.
 */
package com.belvolor.stock.model;

import com.belvolor.stock.activity.R;

import java.util.HashMap;

public class ImageResources {

	/**
	 * Equals the suffix of the selected-state keys. Only some names have such a variant ("hq_sel"
	 * exists, "help_sel" does not), so a lookup with the suffix added can return NO_RESOURCE.
	 */
	public static final String CHANNEL_ICON_COLOR_FIX = "_sel";
	
	public static final int NO_RESOURCE = -1;
	
	/**
	 * Filled only by the static block and never changed afterwards; keys are case-sensitive.
	 */
	private static HashMap<String, Integer> map;
	
	static {
		map = new HashMap<String, Integer>();
		
		map.put("gbs", new Integer(R.drawable.gbs));
		map.put("gbs_sel", new Integer(R.drawable.gbs_sel));
		map.put("cjyw", new Integer(R.drawable.cjyw));
		map.put("cjyw_sel", new Integer(R.drawable.cjyw_sel));
		map.put("hq", new Integer(R.drawable.hq));
		map.put("hq_sel", new Integer(R.drawable.hq_sel));
		map.put("jgjg", new Integer(R.drawable.jgjg));
		map.put("jgjg_sel", new Integer(R.drawable.jgjg_sel));
		map.put("cpbd", new Integer(R.drawable.cpbd));
		map.put("cpbd_sel", new Integer(R.drawable.cpbd_sel));
		map.put("tjph", new Integer(R.drawable.tjph));
		map.put("tjph_sel", new Integer(R.drawable.tjph_sel));
		map.put("wdzx", new Integer(R.drawable.wdzx));
		map.put("wdzx_sel", new Integer(R.drawable.wdzx_sel));
		map.put("yhzx", new Integer(R.drawable.yhzx));
		map.put("yhzx_sel", new Integer(R.drawable.yhzx_sel));
		map.put("hqzb", new Integer(R.drawable.hqzb));
		map.put("hqzb_sel", new Integer(R.drawable.hqzb_sel));
		map.put("zjjp", new Integer(R.drawable.zjjp));
		map.put("zjjp_sel", new Integer(R.drawable.zjjp_sel));
		map.put("yjsd", new Integer(R.drawable.yjsd));
		map.put("yjsd_sel", new Integer(R.drawable.yjsd_sel));
		map.put("zysj", new Integer(R.drawable.zysj));
		map.put("zysj_sel", new Integer(R.drawable.zysj_sel));
		map.put("yjkp", new Integer(R.drawable.yjkp));
		map.put("bkjc", new Integer(R.drawable.bkjc));
		map.put("help", new Integer(R.drawable.help));
		map.put("dphq", new Integer(R.drawable.dphq));
		map.put("wap", new Integer(R.drawable.wap));
		map.put("flph", new Integer(R.drawable.flph));
		map.put("gzqh", new Integer(R.drawable.gzqh));
		map.put("wdzx_hq", new Integer(R.drawable.wdzx_hq));
		map.put("wdyj_hq", new Integer(R.drawable.wdyj_hq));
		map.put("zhph", new Integer(R.drawable.zhph));
		map.put("zjll", new Integer(R.drawable.zjll));
	}
	
	/**
	 * Returns the unboxed id when the key is present, else NO_RESOURCE; a null key simply finds
	 * nothing in the HashMap.
	 */
	public static int getImageId(String key) {
		Integer value = map.get(key);
		if(value != null) {
			return value.intValue();
		} else {
			return NO_RESOURCE;
		}
	}
	
	
}
