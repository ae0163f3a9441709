/*
 * Holds drawable resource ids in int arrays so callers can pick an icon by position. The menu
 * tables come as normal and selected variants of equal length, and two-row tables bundle each pair
 * so that index 0 gives the normal set and index 1 the selected set.
 */
package com.belvolor.stock.activity.resource;

import com.belvolor.stock.activity.R;

public class ImageResource {
	
	/**
	 * Seven entries, the same count as SSHQ_MARKET_ICON.
	 */
	public static final int[] MARKET_ICON = new int[]{
			R.drawable.market_stock,
			R.drawable.market_warning,
			R.drawable.market_mp,
			R.drawable.market_cr,
			R.drawable.market_sm,
			R.drawable.market_cf,
			R.drawable.market_rv
	};

    public static final int[] SSHQ_MARKET_ICON = new int[]{
            R.drawable.wdzx,
            R.drawable.wdyj,
            R.drawable.dphq,
            R.drawable.zhph,
            R.drawable.bkjc,
            R.drawable.flph,
            R.drawable.zjll
    };
	
	public static final int[] MENU_ICON = new int[]{
			R.drawable.menu_ni,
			R.drawable.menu_info,
			R.drawable.menu_market,
			R.drawable.menu_fr,
			R.drawable.menu_sd,
			R.drawable.menu_cs,
			R.drawable.menu_qwd,
			R.drawable.menu_uc
	};
	
	/**
	 * Must keep the same length and order as MENU_ICON, because position i here is the selected
	 * form of entry i there; both hold eight.
	 */
	public static final int[] MENU_ICON_SEL = new int[]{
			R.drawable.menu_ni_sel,
			R.drawable.menu_info_sel,
			R.drawable.menu_market_sel,
			R.drawable.menu_fr_sel,
			R.drawable.menu_sd_sel,
			R.drawable.menu_cs_sel,
			R.drawable.menu_qwd_sel,
			R.drawable.menu_uc_sel
	};

    public static final int[] GALLERY_MENU_ICON = new int[]{
            R.drawable.zjbb,
            R.drawable.wdzixun,
            R.drawable.sshq,
            R.drawable.xwzx,
            R.drawable.ggzd,
            R.drawable.xg,
            R.drawable.zysj,
            R.drawable.yhzx
    };

    /**
     * Pairs by position with GALLERY_MENU_ICON, eight entries each, so an added icon needs a
     * matching entry in both arrays.
     */
    public static final int[] GALLERY_MENU_ICON_SEL = new int[]{
            R.drawable.zjbb_sel,
            R.drawable.wdzixun_sel,
            R.drawable.sshq_sel,
            R.drawable.xwzx_sel,
            R.drawable.ggzd_sel,
            R.drawable.xg_sel,
            R.drawable.zysj_sel,
            R.drawable.yhzx_sel
    };
	
	/**
	 * Row 0 is the normal set and row 1 the selected set; for example, MENU_ICONS[1][2] is
	 * menu_market_sel.
	 */
	public static final int[][] MENU_ICONS = new int[][]{MENU_ICON, MENU_ICON_SEL};
    public static final int[][] NEW_MENU_ICONS = new int[][]{GALLERY_MENU_ICON, GALLERY_MENU_ICON_SEL};
	
	public static final int[] LETTER_OPEN = new int[]{R.drawable.letter_open};
	public static final int[] LETTER_UNOPEN = new int[]{R.drawable.letter_unopen};
	
	/**
	 * Row 0 holds the opened-letter icon and row 1 the unopened one, each in a one-element array.
	 */
	public static final int[][] LETTER_ICONS = new int[][]{LETTER_OPEN, LETTER_UNOPEN};
}
