package com.belvolor.stock.activity.user.model;

import java.io.Serializable;

/**
 * A product's service (period and price) or a product the user holds (name, expiry, usable).
 */
public class ProductEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String productName;
	private String serviceTime;
	private String servicePrice;
	private String periodTime;
	private boolean canUse;

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getServiceTime() {
		return serviceTime;
	}

	public void setServiceTime(String serviceTime) {
		this.serviceTime = serviceTime;
	}

	public String getServicePrice() {
		return servicePrice;
	}

	public void setServicePrice(String servicePrice) {
		this.servicePrice = servicePrice;
	}

	public String getPeriodTime() {
		return periodTime;
	}

	public void setPeriodTime(String periodTime) {
		this.periodTime = periodTime;
	}

	public boolean isCanUse() {
		return canUse;
	}

	public void setCanUse(boolean canUse) {
		this.canUse = canUse;
	}
}
