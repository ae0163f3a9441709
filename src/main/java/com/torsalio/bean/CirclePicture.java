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

    /** The address under the name the lists use. */
    public String getPath() {
        return url;
    }
}
