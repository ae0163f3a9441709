package com.torsalio.bean.request;

import com.torsalio.bean.ImageInfo;

import java.util.ArrayList;

/**
 * A picture of a post to upload: its place in the post, the path it is stored under, its bytes and
 * the sizes the file service makes of it.
 */
public class PublishRequest implements java.io.Serializable {
    private int index;
    private String fileName = "";
    private int fileSize;
    private byte[] data = new byte[0];
    private ArrayList<ImageInfo> imageInfos = new ArrayList<ImageInfo>();

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public ArrayList<ImageInfo> getImageInfos() {
        return imageInfos;
    }

    public void setImageInfos(ArrayList<ImageInfo> imageInfos) {
        this.imageInfos = imageInfos;
    }
}
