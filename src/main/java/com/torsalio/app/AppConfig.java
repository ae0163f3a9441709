package com.torsalio.app;

import com.torsalio.esb.Context;
import com.torsalio.esb.Service;
import com.torsalio.util.BankIconUtil;
import com.torsalio.util.Logger;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.EnumMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The ESB services of the program: one Service per ServiceCode, made in one Context from the
 * addresses in /config/esburl.xml (<service code="SVC_SNS" name="sns" address="host:port"/>) with
 * the templates /template/dist_quote.xml and /template/dist_hisdata.xml.
 */
public class AppConfig {

    private static final String TAG = AppConfig.class.getSimpleName();

    public enum ServiceCode {
        SVC_SNAPSHOT, SVC_SOFTUPDATE, SVC_SNS, SVC_HISTORYDATA, SVC_AUTH, SVC_FILE, SVC_FASTPAY, SVC_GIFT,
        SVC_TRADE, SVC_BIG_CONTEST, SVC_TAO_STOCK_CIRCLE, SVC_SEARCH, SVC_INTERACTION_PLAT, SVC_MESSAGE_PLAT
    }

    /** A screen or job that requests a service itself and gets its handle and messages. */
    public interface AsyncCallback extends Service.EsbListener {
    }

    private Context context;
    private final Map<ServiceCode, Service> services = new EnumMap<ServiceCode, Service>(ServiceCode.class);

    /** Reads esburl.xml and registers every service listed there. */
    public synchronized void init() {
        if (context != null) {
            return;
        }
        context = new Context();
        String root = BankIconUtil.getRootPath();
        try {
            Element doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new File(root + "/config/esburl.xml")).getDocumentElement();
            NodeList list = doc.getElementsByTagName("service");
            for (int i = 0; i < list.getLength(); i++) {
                Element e = (Element) list.item(i);
                ServiceCode code = ServiceCode.valueOf(e.getAttribute("code"));
                Service service = context.createService(e.getAttribute("name"), code, 0);
                service.addTemplate(root + "/template/dist_quote.xml");
                service.addTemplate(root + "/template/dist_hisdata.xml");
                service.addAddress(e.getAttribute("address"));
                service.register();
                services.put(code, service);
            }
        } catch (Exception e) {
            Logger.log(TAG, "esburl.xml: " + e);
        }
    }

    public synchronized Service getService(ServiceCode code) {
        return services.get(code);
    }
}
