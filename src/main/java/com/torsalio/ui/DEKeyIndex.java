package com.torsalio.ui;

/**
 * Keys of a response Bundle (OnReceivedListener) beside the fields' numbers: the result and its text,
 * and the entries of the response's sequence: INDEX_COUNT entries, each a Bundle under
 * INDEX_CONTENT + INDEX_FIELD + its index.
 */
public class DEKeyIndex {
    public static final String INDEX_RET = "51";
    public static final String INDEX_MSG = "52";
    public static final String INDEX_COUNT = "count";
    public static final String INDEX_CONTENT = "content";
    public static final String INDEX_FIELD = "_";
}
