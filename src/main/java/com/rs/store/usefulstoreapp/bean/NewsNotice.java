/*
 * Wraps a list of Notice items. The setter stores the list it is given, not a copy.
 */
package com.rs.store.usefulstoreapp.bean;

import java.util.List;

/**
 *	公告列表
 */
public class NewsNotice {

	private List<Notice> listnotice;

	public List<Notice> getListnotice() {
		return listnotice;
	}

	public void setListnotice(List<Notice> listnotice) {
		this.listnotice = listnotice;
	}

}
