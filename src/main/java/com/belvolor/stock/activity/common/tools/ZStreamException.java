/*
 * Checked IOException subtype with an optional message and no extra state.
 */
package com.belvolor.stock.activity.common.tools;

import java.io.IOException;

public class ZStreamException extends IOException {

    public ZStreamException() {
	super();
    }

    public ZStreamException(String s) {
	super(s);
    }
}
