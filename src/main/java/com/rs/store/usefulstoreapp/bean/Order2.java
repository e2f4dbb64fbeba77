/*
 * A holder for one row of the in-progress order list. It has an int id and, as strings, the
 * status, customer avatar and account, total payment, item count, order number and creation time.
 */
package com.rs.store.usefulstoreapp.bean;

/**
 *	Order2	：订单列表一行（进行中）
 */
public class Order2 {

	private int id;
	/**
	 * The status is kept as text, so any check on it compares strings, not numbers.
	 */
	private String orderstatus;
	private String accountImage;
	private String account;
	/**
	 * The payment total and the count below are text too, so sums or comparisons need them parsed
	 * first.
	 */
	private String allpay;
	private String count;
	private String orderNum;
	private String createtime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getOrderstatus() {
		return orderstatus;
	}

	public void setOrderstatus(String orderstatus) {
		this.orderstatus = orderstatus;
	}

	public String getAccountImage() {
		return accountImage;
	}

	public void setAccountImage(String accountImage) {
		this.accountImage = accountImage;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAllpay() {
		return allpay;
	}

	public void setAllpay(String allpay) {
		this.allpay = allpay;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

}
