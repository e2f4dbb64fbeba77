/*
 * A holder for one editable item in an order's details. It carries the image path, count, unit and
 * total price as strings, plus two int ids. No field is checked or converted here, and count and
 * totalprice stay text, so any arithmetic on them must parse them first.
 */
package com.rs.store.usefulstoreapp.bean;

/**
 *	订单详情——可修改的废品一项（id：详情id，catalogid：废品分类）
 */
public class DetailList2 {

	private String appimages;
	private String count;
	private String unit;
	private String totalprice;
	private int id;
	private int catalogid;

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

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCatalogid() {
		return catalogid;
	}

	public void setCatalogid(int catalogid) {
		this.catalogid = catalogid;
	}

}
