package com.belvolor.stock.activity.user.model;

import java.io.Serializable;
import java.util.List;

/**
 * A product on sale with its services.
 */
public class ProductInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String productName;
	private List<ProductEntity> productEntityList;

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public List<ProductEntity> getProductEntityList() {
		return productEntityList;
	}

	public void setProductEntityList(List<ProductEntity> productEntityList) {
		this.productEntityList = productEntityList;
	}
}
