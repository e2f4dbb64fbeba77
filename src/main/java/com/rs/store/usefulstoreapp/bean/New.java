/*
 * A holder for one latest-news item: its title and creation time, both strings that the news
 * adapter shows as they are.
 */
package com.rs.store.usefulstoreapp.bean;

/**
 *	最新消息一条
 */
public class New {

	private String title;
	private String createtime;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

}
