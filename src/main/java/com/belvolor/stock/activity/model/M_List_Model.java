package com.belvolor.stock.activity.model;

import java.io.Serializable;

/**
 * A row of a list the menus show: id, name, the path it opens and the server address of the list.
 * The list models of the screens (news, user centre, quotes, stock picking) extend it.
 */
public class M_List_Model implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String path;
	private String ip;
	private String titleName;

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

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}
}
