/*
 * A holder for one unrated entry: account name, avatar image, order number and creation time, all
 * strings. It has no star or content field, which sets it apart from the rated Evaluate1.
 */
package com.rs.store.usefulstoreapp.bean;

/**
 *	评价——未评价的一条
 */
public class Evaluate {

	private String account;
	private String accountImage;
	private String orderNum;
	private String createtime;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAccountImage() {
		return accountImage;
	}

	public void setAccountImage(String accountImage) {
		this.accountImage = accountImage;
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
