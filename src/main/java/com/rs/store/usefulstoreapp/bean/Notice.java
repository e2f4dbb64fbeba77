/*
 * A holder for one notice: an int id plus title and creation time strings. The notice adapter
 * reads only the title and time.
 */
package com.rs.store.usefulstoreapp.bean;

/**
 *	公告一条
 */
public class Notice {

	private int id;
	private String title;
	private String createtime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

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
