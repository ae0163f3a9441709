/*
 * Callbacks the input view fires for its confirm and cancel keys.
 */
package com.android.tools.custom.view;

public interface CustomInputActionListener {
    /**
     * 返回事件
     */
    void keyboardBack();

    /**
     * 确定事件
     */
    void keyboardAction();
}
