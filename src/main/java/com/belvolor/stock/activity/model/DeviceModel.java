package com.belvolor.stock.activity.model;

import java.io.Serializable;

/**
 * The device as the login reports it.
 */
public class DeviceModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String manufacturer;
	private String models;
	private String realModels;
	private String version;
	private String platFormVersion;
	private String imei;
	private String sim;

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getModels() {
		return models;
	}

	public void setModels(String models) {
		this.models = models;
	}

	public String getRealModels() {
		return realModels;
	}

	public void setRealModels(String realModels) {
		this.realModels = realModels;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getPlatFormVersion() {
		return platFormVersion;
	}

	public void setPlatFormVersion(String platFormVersion) {
		this.platFormVersion = platFormVersion;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getSim() {
		return sim;
	}

	public void setSim(String sim) {
		this.sim = sim;
	}
}
