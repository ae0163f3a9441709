package com.belvolor.stock.activity.info.model;

import com.belvolor.stock.activity.model.M_List_Model;

/**
 * A row of the news list.
 */
public class M_NewsInfo_Model extends M_List_Model {
	private static final long serialVersionUID = 1L;
}
