package com.torsalio.bean;

/** A user of the hot interactions: name, face, the interactions of today and in all, and fans. */
public class HotInteraction {
    private int userId;
    private String name = "";
    private String facePath = "";
    private int todayCount;
    private int count;
    private int fansCount;

    public int getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFacePath() {
        return facePath;
    }

    public int getTodayCount() {
        return todayCount;
    }

    public int getCount() {
        return count;
    }

    protected void setCount(int count) {
        this.count = count;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    /**
     * The users of a hot interactions page (810: page 80902; 81001 each: user 81002, name 81003, face
     * 81004, fans 81005): the first page replaces the list, a later one is added.
     */
    public static void readPage(com.torsalio.esb.Message message, java.util.List<HotInteraction> list) {
        if (message.getUInt32(80902) == 0) {
            list.clear();
        }
        com.torsalio.esb.Sequence seq = message.getSequence(81001);
        for (int i = 0; message.isHasField(81001) && i < seq.size(); i++) {
            com.torsalio.esb.Message m = seq.getMessageByIndex(i);
            HotInteraction item = new HotInteraction();
            item.userId = m.getUInt32(81002);
            item.name = new String(m.getUtf8(81003), java.nio.charset.StandardCharsets.UTF_8);
            item.facePath = new String(m.getUtf8(81004), java.nio.charset.StandardCharsets.UTF_8);
            item.fansCount = m.getUInt32(81005);
            list.add(item);
        }
    }
}
