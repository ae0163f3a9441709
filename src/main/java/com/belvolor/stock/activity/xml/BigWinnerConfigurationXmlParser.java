/*
 * Adds nothing to XmlParser; it only inherits that class's members.
 */
package com.belvolor.stock.activity.xml;

public class BigWinnerConfigurationXmlParser extends XmlParser {

}
