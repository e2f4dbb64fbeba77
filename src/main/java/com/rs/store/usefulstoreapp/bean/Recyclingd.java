/*
 * One type entry: recyclingname is the label TypeAdapter shows, and recyclingtypeid is an int id
 * that stays off-screen.
 */
package com.rs.store.usefulstoreapp.bean;

/**
 *	类型（类型弹出列表一行）
 */
public class Recyclingd {

	private String recyclingname;
	private int recyclingtypeid;

	public String getRecyclingname() {
		return recyclingname;
	}

	public void setRecyclingname(String recyclingname) {
		this.recyclingname = recyclingname;
	}

	public int getRecyclingtypeid() {
		return recyclingtypeid;
	}

	public void setRecyclingtypeid(int recyclingtypeid) {
		this.recyclingtypeid = recyclingtypeid;
	}

}
