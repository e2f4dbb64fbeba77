/*
 * One brand: the name BrandAdapter shows, and an int brandid that the adapter does not display.
 */
package com.rs.store.usefulstoreapp.bean;

/**
 *	品牌（品牌列表一行）
 */
public class Recyclingb {

	private String brandname;
	private int brandid;

	public String getBrandname() {
		return brandname;
	}

	public void setBrandname(String brandname) {
		this.brandname = brandname;
	}

	public int getBrandid() {
		return brandid;
	}

	public void setBrandid(int brandid) {
		this.brandid = brandid;
	}

}
