package com.belvolor.stock.activity.user.model;

import com.belvolor.stock.activity.model.M_List_Model;

/**
 * A row of the user centre list.
 */
public class M_UC_Model extends M_List_Model {
	private static final long serialVersionUID = 1L;
}
