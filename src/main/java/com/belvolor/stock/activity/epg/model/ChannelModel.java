package com.belvolor.stock.activity.epg.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * An item of a content channel (news, report, message): title, date, link, text and the link's
 * parameters.
 */
public class ChannelModel implements Parcelable, Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String date;
	private String url;
	private String desc;
	private String param;
	private String subtitle;
	private String wapUrl;
	private int level;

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

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getWapUrl() {
		return wapUrl;
	}

	public void setWapUrl(String wapUrl) {
		this.wapUrl = wapUrl;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(date);
		dest.writeString(url);
		dest.writeString(desc);
		dest.writeString(param);
		dest.writeString(subtitle);
		dest.writeString(wapUrl);
		dest.writeInt(level);
	}

	public static final Parcelable.Creator<ChannelModel> CREATOR = new Parcelable.Creator<ChannelModel>() {
		public ChannelModel createFromParcel(Parcel in) {
			ChannelModel m = new ChannelModel();
			m.id = in.readString();
			m.name = in.readString();
			m.date = in.readString();
			m.url = in.readString();
			m.desc = in.readString();
			m.param = in.readString();
			m.subtitle = in.readString();
			m.wapUrl = in.readString();
			m.level = in.readInt();
			return m;
		}

		public ChannelModel[] newArray(int size) {
			return new ChannelModel[size];
		}
	};
}
