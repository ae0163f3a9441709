package com.torsalio.bean;

/**
 * A picture of a stock circle post: its address.
 */
public class CirclePicture implements java.io.Serializable {
    private String url = "";

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** Its place among the post's pictures and when it was taken for the post (yyyyMMddHHmmssSSS). */
    private int index;
    private long createTime;

    /** The address under the name the upload gives it. */
    public void setPath(String path) {
        this.url = path;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /** The address under the name the lists use. */
    public String getPath() {
        return url;
    }
}
