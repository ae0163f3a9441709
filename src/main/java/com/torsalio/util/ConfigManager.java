package com.torsalio.util;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The shipped settings of the program: /config/softset.xml (soft name, channel, organisation, app
 * file, share text, edition) and /config/useragreement.xml.
 */
public class ConfigManager {

    private final Element softset = read("/config/softset.xml");
    private final Element agreement = read("/config/useragreement.xml");

    private static Element read(String name) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new File(BankIconUtil.getRootPath() + name)).getDocumentElement();
        } catch (Exception e) {
            Logger.log("ConfigManager", name + ": " + e);
            return null;
        }
    }

    private static String text(Element root, String tag) {
        if (root == null) {
            return "";
        }
        NodeList list = root.getElementsByTagName(tag);
        return list.getLength() == 0 ? "" : list.item(0).getTextContent().trim();
    }

    public String getSoftName() {
        return text(softset, "softname");
    }

    public String getChannelName() {
        return text(softset, "channel");
    }

    public String getOrgCode() {
        return text(softset, "orgcode");
    }

    public String getAppFileName() {
        return text(softset, "appfile");
    }

    /** Milliseconds between two refreshes of the quote screens (softset.xml refreshinterval, else 5000). */
    public long getRefreshInterval() {
        String value = text(softset, "refreshinterval");
        return value.isEmpty() ? 5000 : Long.parseLong(value);
    }

    public String getUserAgreement() {
        return agreement == null ? "" : agreement.getTextContent().trim();
    }

    /** The text the settings' share sends ('#' starts a new line). */
    public String getShareText() {
        return text(softset, "sharetext");
    }

    public String getVersionLabel() {
        return text(softset, "versionlabel");
    }
}
