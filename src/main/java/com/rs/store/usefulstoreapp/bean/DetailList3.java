/*
 * A holder for one line item in a closed order's details: image, count, unit and total price, all
 * strings. It has no id, so entries cannot be matched back to a record through this class.
 */
package com.rs.store.usefulstoreapp.bean;

/**
 *	订单详情——已关闭订单的废品一项
 */
public class DetailList3 {

	private String appimages;
	private String count;
	private String unit;
	private String totalprice;

	public String getAppimages() {
		return appimages;
	}

	public void setAppimages(String appimages) {
		this.appimages = appimages;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getTotalprice() {
		return totalprice;
	}

	public void setTotalprice(String totalprice) {
		this.totalprice = totalprice;
	}

}
