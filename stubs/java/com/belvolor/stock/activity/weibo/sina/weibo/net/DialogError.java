// Stand-in for the Sina Weibo SDK's authorization dialog error (a sharing SDK that is not served).
package com.belvolor.stock.activity.weibo.sina.weibo.net;

public class DialogError extends Throwable {
	private static final long serialVersionUID = 1L;

	public DialogError(String message) {
		super(message);
	}
}
