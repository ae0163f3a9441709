/*
 * Declares one refresh hook; PanKouView implements it to force an immediate reload.
 */
package com.belvolor.stock.view.custom;

/**
 * 如果一个view实现了该接口，那么说明它支持局部刷新。
 */
public interface Refreshable {
    void refresh();
}
