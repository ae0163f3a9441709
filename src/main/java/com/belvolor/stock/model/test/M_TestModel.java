/*
 * Base for evaluation sections; value holds the formatted display text.
 */
package com.belvolor.stock.model.test;

/**
 * 机构测评 model
 */
public abstract class M_TestModel
{
	public String value;
}
