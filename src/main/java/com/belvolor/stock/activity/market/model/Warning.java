package com.belvolor.stock.activity.market.model;

/**
 * Empty subclass; carries only what MarketModel defines.
 */
public class Warning extends MarketModel {
	
}
