package com.torsalio.bean;

/**
 * A size of an uploaded picture that the file service keeps beside the original: its path, the box
 * it is fitted into, how it is scaled (1 fitted, 2 cut to fill the box) and its JPEG quality.
 */
public class ImageInfo implements java.io.Serializable {
    private int width;
    private int height;
    private String path = "";
    private int scaleMode;
    private int quality;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getScaleMode() {
        return scaleMode;
    }

    public void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }
}
