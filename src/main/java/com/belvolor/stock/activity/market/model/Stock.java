/*
 * Declares a MarketModel subtype that adds no fields or methods of its own.
 */
package com.belvolor.stock.activity.market.model;

public class Stock extends MarketModel {

}
