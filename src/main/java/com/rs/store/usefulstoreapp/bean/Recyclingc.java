/*
 * One missing-part option: attrname is the cell label, and lackattrid is the id that
 * ShortItemAdapter adds to or removes from its selection.
 */
package com.rs.store.usefulstoreapp.bean;

/**
 *	缺件选项（缺件网格一格）
 */
public class Recyclingc {

	private String attrname;
	private int lackattrid;

	public String getAttrname() {
		return attrname;
	}

	public void setAttrname(String attrname) {
		this.attrname = attrname;
	}

	public int getLackattrid() {
		return lackattrid;
	}

	public void setLackattrid(int lackattrid) {
		this.lackattrid = lackattrid;
	}

}
