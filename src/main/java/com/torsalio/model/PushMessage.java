package com.torsalio.model;

import com.torsalio.esb.Message;

import java.nio.charset.StandardCharsets;

/**
 * A pushed message of the message platform (702) or the interaction platform (808): type, title,
 * content and extra (e.g. a news id).
 */
public class PushMessage {
    private final int type;
    private final String title;
    private final String content;
    private final String extra;

    public PushMessage(int type, String title, String content, String extra) {
        this.type = type;
        this.title = title;
        this.content = content;
        this.extra = extra;
    }

    /** Fields templateId*100 + 1 (type), 2 (title), 3 (content), 4 (extra). */
    public static PushMessage from(Message message) {
        int base = message.getTemplateId() * 100;
        return new PushMessage(message.getInt32(base + 1), text(message, base + 2), text(message, base + 3),
                text(message, base + 4));
    }

    private static String text(Message message, int field) {
        return message.isHasField(field) ? new String(message.getUtf8(field), StandardCharsets.UTF_8) : "";
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }
}
