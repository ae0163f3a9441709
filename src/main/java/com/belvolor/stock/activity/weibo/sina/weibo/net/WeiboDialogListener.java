package com.belvolor.stock.activity.weibo.sina.weibo.net;

import android.os.Bundle;

/**
 * Receives how the Weibo authorization dialog ended: values, a WeiboException, a DialogError or
 * cancellation.
 */
public interface WeiboDialogListener {

    /**
     * Called when the dialog has completed successfully.
     * 
     * @param values
     *            Key-value string pairs extracted from the response. 
     *            
     *            e.g.:
     *            when success, access_token and expires received
     *            when error, error and error_description received
     *            
     */
    void onComplete(Bundle values);

    /**
     * Called when the Weibo authorization dialog throws a WeiboException
     * 
     * @param e
     *            The WeiboException that was thrown
     */
    void onWeiboException(WeiboException e);

    /**
     * Called when the dialog encounters an error
     * 
     * @param e
     *            The error
     */
    void onError(DialogError e);

    /**
     * Called when the dialog is canceled by the user. 
     */
    void onCancel();

}
