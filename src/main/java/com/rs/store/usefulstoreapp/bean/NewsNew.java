/*
 * Wraps a list of New items, which the setter stores by reference.
 */
package com.rs.store.usefulstoreapp.bean;

import java.util.List;

/**
 *	最新消息列表
 */
public class NewsNew {

	private List<New> listnew;

	public List<New> getListnew() {
		return listnew;
	}

	public void setListnew(List<New> listnew) {
		this.listnew = listnew;
	}

}
