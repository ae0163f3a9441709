/*
 * Adds nothing to M_F10Model; M_F10 parses section 3 through it.
 */
package com.belvolor.stock.model.f10;

public class M_F10Mainto extends M_F10Model {
}
