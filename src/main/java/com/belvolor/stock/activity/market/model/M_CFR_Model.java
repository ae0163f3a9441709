package com.belvolor.stock.activity.market.model;

import com.belvolor.stock.activity.model.M_List_Model;

/**
 * A row of the capital flow ranking list.
 */
public class M_CFR_Model extends M_List_Model {
	private static final long serialVersionUID = 1L;
}
