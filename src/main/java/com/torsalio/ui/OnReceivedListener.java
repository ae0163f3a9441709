package com.torsalio.ui;

import android.os.Bundle;

import com.torsalio.esb.Message;
import com.torsalio.esb.Sequence;
import com.torsalio.net.MessageDispatcher;
import com.torsalio.util.BankIconUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A response as a Bundle: each field that the template files declare for the response's template
 * (<field id="60230" type="utf8"/>) and that the message holds, under its number as text. The
 * entries of a sequence field (type="sequence") are Bundles of the same declared fields, counted
 * and keyed as DEKeyIndex says; the result (51) and its text (52) are always there when sent.
 */
public abstract class OnReceivedListener implements MessageDispatcher.ResponseCallback {

    private static Map<Integer, List<String[]>> templates;

    public abstract void onReceived(Bundle data);

    @Override
    public void onResponse(int error, Message message) {
        if (error == 0) {
            onReceived(toBundle(message));
        }
    }

    static Bundle toBundle(Message message) {
        return toBundle(message, fields().get(message.getTemplateId()));
    }

    private static Bundle toBundle(Message message, List<String[]> fields) {
        Bundle data = new Bundle();
        if (message.isHasField(51)) {
            data.putInt(DEKeyIndex.INDEX_RET, message.getInt32(51));
        }
        if (message.isHasField(52)) {
            data.putString(DEKeyIndex.INDEX_MSG, new String(message.getUtf8(52), StandardCharsets.UTF_8));
        }
        for (String[] f : fields == null ? new ArrayList<String[]>() : fields) {
            int id = Integer.parseInt(f[0]);
            if (!message.isHasField(id)) {
                continue;
            }
            if (f[1].equals("sequence")) {
                Sequence seq = message.getSequence(id);
                int count = seq == null ? 0 : seq.size();
                data.putInt(DEKeyIndex.INDEX_COUNT, count);
                for (int i = 0; i < count; i++) {
                    data.putParcelable(DEKeyIndex.INDEX_CONTENT + DEKeyIndex.INDEX_FIELD + i, toBundle(seq.getMessageByIndex(i), fields));
                }
            } else if (f[1].equals("utf8")) {
                data.putString(f[0], new String(message.getUtf8(id), StandardCharsets.UTF_8));
            } else if (f[1].equals("ascii")) {
                data.putString(f[0], message.getAscii(id));
            } else if (f[1].equals("int64") || f[1].equals("uint64")) {
                data.putLong(f[0], message.getInt64(id));
            } else if (f[1].equals("decimal")) {
                data.putDouble(f[0], message.getDecimal(id));
            } else {
                data.putInt(f[0], message.getInt32(id));
            }
        }
        return data;
    }

    private static synchronized Map<Integer, List<String[]>> fields() {
        if (templates == null) {
            templates = new HashMap<Integer, List<String[]>>();
            Pattern template = Pattern.compile("<template\\b[^>]*\\bid=\"(\\d+)\"[^>/]*>(.*?)</template>", Pattern.DOTALL);
            Pattern field = Pattern.compile("<field\\b[^>]*\\bid=\"(\\d+)\"[^>]*\\btype=\"(\\w+)\"");
            for (String name : new String[] { "/template/dist_quote.xml", "/template/dist_hisdata.xml" }) {
                try {
                    String xml = new String(Files.readAllBytes(new File(BankIconUtil.getRootPath() + name).toPath()),
                            StandardCharsets.UTF_8);
                    Matcher t = template.matcher(xml);
                    while (t.find()) {
                        List<String[]> list = new ArrayList<String[]>();
                        Matcher f = field.matcher(t.group(2));
                        while (f.find()) {
                            list.add(new String[] { f.group(1), f.group(2) });
                        }
                        templates.put(Integer.parseInt(t.group(1)), list);
                    }
                } catch (Exception e) {
                    // a missing template file declares nothing
                }
            }
        }
        return templates;
    }
}
