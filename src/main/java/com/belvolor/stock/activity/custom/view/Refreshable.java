/*
 * Single-method contract for views that can reload their data.
 */
package com.belvolor.stock.activity.custom.view;

public interface Refreshable {

    void refresh();
}
