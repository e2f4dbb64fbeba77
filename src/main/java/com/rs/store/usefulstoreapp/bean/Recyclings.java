/*
 * A holder for a recyclable item's name and unit of measure, both plain strings with no checks.
 */
package com.rs.store.usefulstoreapp.bean;

/**
 *	回收品：名称、单位
 */
public class Recyclings {

	private String name;
	private String unit;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

}
