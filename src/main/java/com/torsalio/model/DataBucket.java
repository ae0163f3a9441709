package com.torsalio.model;

import java.util.HashMap;

/**
 * One kind of cached data, keyed by market.
 */
public class DataBucket extends HashMap<Integer, Object> {
}
