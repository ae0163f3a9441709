// Stand-in for the Tencent QQ SDK (QQ sign-in is not here): the listener of its calls.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
