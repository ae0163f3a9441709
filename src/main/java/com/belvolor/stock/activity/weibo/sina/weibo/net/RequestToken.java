/*
 * A Token subtype that adds nothing; construction only forwards the response string.
 */
package com.belvolor.stock.activity.weibo.sina.weibo.net;

public class RequestToken extends Token {

    public RequestToken(String response) {
        super(response);
    }

}
