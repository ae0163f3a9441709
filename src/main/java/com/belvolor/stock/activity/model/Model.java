/*
 * Carries one entry's nine string fields and two child lists, ArrayList<ListModel> and
 * ArrayList<ChannelModel>, through plain getters and setters. The static menuListReadMethodNames
 * and menuListWriteMethodNames arrays are each eleven names long and matched by index. In
 * ListModel and MenuModel they tell BaseModel's reflection which getters write a Parcel and which
 * setters read it back. A new field crosses a Parcel only if its getter and setter are added to
 * both arrays.
 */
package com.belvolor.stock.activity.model;

import com.belvolor.stock.activity.epg.model.ChannelModel;

import java.util.ArrayList;

/**
 * Model
 */
public class Model<T> extends BaseModel<T> {

    private static final long serialVersionUID = -4170466672573071876L;
    /**
     * id : 编号
     */
    private String id;
    /**
     * name : 名称
     */
    private String name;
    /**
     * engname : 英文名称
     */
    private String engname;
    /**
     * iconUrl : 图标
     */
    private String iconUrl;
    /**
     * url : url地址
     */
    private String url;
    /**
     * action : 动作
     */
    private String action;
    /**
     * channelcode has no doc comment; it is one of the nine strings carried through the name
     * arrays.
     */
    private String channelcode;
    /**
     * ordernumber : 排序
     */
    private String ordernumber;
    /**
     * subchannelurl : 子渠道url
     */
    private String subchannelurl;
    /**
     * sublist
     */
    private ArrayList<ListModel> subList;
    /**
     * subchannelList
     */
    private ArrayList<ChannelModel> subChannelList;

    public String getId() {
	return id;
    }

    public void setId(String id) {
	this.id = id;
    }

    public String getName() {
	return name;
    }

    public void setName(String name) {
	this.name = name;
    }

    public String getEngname() {
	return engname;
    }

    public void setEngname(String engname) {
	this.engname = engname;
    }

    public String getIconUrl() {
	return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
	this.iconUrl = iconUrl;
    }

    public String getUrl() {
	return url;
    }

    public void setUrl(String url) {
	this.url = url;
    }

    public String getAction() {
	return action;
    }

    public void setAction(String action) {
	this.action = action;
    }

    public String getChannelcode() {
	return channelcode;
    }

    public void setChannelcode(String channelcode) {
	this.channelcode = channelcode;
    }

    public String getOrdernumber() {
	return ordernumber;
    }

    public void setOrdernumber(String ordernumber) {
	this.ordernumber = ordernumber;
    }

    public String getSubchannelurl() {
	return subchannelurl;
    }

    public void setSubchannelurl(String subchannelurl) {
	this.subchannelurl = subchannelurl;
    }

    /**
     * subList has an ArrayList return type, so BaseModel's simple-name check writes it with
     * writeList. Declaring it as List would make that check skip it.
     */
    public ArrayList<ListModel> getSubList() {
	return subList;
    }

    public void setSubList(ArrayList<ListModel> subList) {
	this.subList = subList;
    }

    /**
     * The same ArrayList rule applies to subChannelList, whose elements are ChannelModel rather
     * than ListModel.
     */
    public ArrayList<ChannelModel> getSubChannelList() {
	return subChannelList;
    }

    public void setSubChannelList(ArrayList<ChannelModel> subChannelList) {
	this.subChannelList = subChannelList;
    }

    @Override
    public String toString() {
	// Only the nine string fields are printed; the two child lists are left out, so the output
	// stays one line whatever the list size. The label reads Menu_Model for both subclasses.
	return "Menu_Model [id=" + id + ", name=" + name + ", engname=" + engname + ", iconUrl=" + iconUrl + ", url=" + url + ", action=" + action + ", channelcode=" + channelcode + ", ordernumber=" + ordernumber + ", subchannelurl=" + subchannelurl + "]";
    }

    /**
     * menuListReadMethodNames
     */
    public static final String[] menuListReadMethodNames = new String[] { "getId", "getName", "getEngname", "getIconUrl", "getUrl", "getAction", "getChannelcode", "getOrdernumber", "getSubchannelurl", "getSubList", "getSubChannelList" };

    /**
     * menuListWriteMethodNames
     */
    public static final String[] menuListWriteMethodNames = new String[] { "setId", "setName", "setEngname", "setIconUrl", "setUrl", "setAction", "setChannelcode", "setOrdernumber", "setSubchannelurl", "setSubList", "setSubChannelList" };

}
