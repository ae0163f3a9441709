package com.belvolor.stock.activity.market.painter;

/**
 * 专门画分时图的
 */
public class TimeLinePainter extends Painter{

}
