package com.torsalio.bean;

/**
 * A trade record of the stock detail's list (the screen keeps its rows as Position).
 */
public class TradeRecord {
}
