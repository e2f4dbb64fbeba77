/*
 * A holder for one recycling type: a lacktype string, a unit price, and two int ids that have
 * setters only.
 */
package com.rs.store.usefulstoreapp.bean;

/**
 *	回收类型：缺件方式（l 缺件选项，d 比例扣减）、单价
 */
public class Recycling {

	private String lacktype;
	/**
	 * A boxed Double, so it is null until set, and unboxing it to a double would throw.
	 */
	private Double price;
	private int recyclingtypeid;
	private int catalogid;

	public String getLacktype() {
		return lacktype;
	}

	public void setLacktype(String lacktype) {
		this.lacktype = lacktype;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public void setRecyclingtypeid(int recyclingtypeid) {
		this.recyclingtypeid = recyclingtypeid;
	}

	public void setCatalogid(int catalogid) {
		this.catalogid = catalogid;
	}

}
