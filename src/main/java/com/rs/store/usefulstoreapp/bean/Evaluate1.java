/*
 * A holder for one rated entry: the same account, avatar, order number and time strings as
 * Evaluate, plus an int star rating and the review text.
 */
package com.rs.store.usefulstoreapp.bean;

/**
 *	评价——已评价的一条（星级、内容）
 */
public class Evaluate1 {

	private String account;
	private String accountImage;
	private String orderNum;
	private String createtime;
	/**
	 * This is a primitive int, so an entry whose rating was never set reads as 0, not null.
	 */
	private int star;
	private String content;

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

	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
