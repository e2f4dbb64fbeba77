/*
 * One specification cell: the display text, a dimension string, and the int specificationid that
 * SizeAdapter copies out when the cell is tapped. The grid shows only the specification text.
 */
package com.rs.store.usefulstoreapp.bean;

/**
 *	规格（规格网格一格）
 */
public class Recyclinga {

	private String specification;
	private String dimension;
	private int specificationid;

	public String getSpecification() {
		return specification;
	}

	public void setSpecification(String specification) {
		this.specification = specification;
	}

	public String getDimension() {
		return dimension;
	}

	public void setDimension(String dimension) {
		this.dimension = dimension;
	}

	public int getSpecificationid() {
		return specificationid;
	}

	public void setSpecificationid(int specificationid) {
		this.specificationid = specificationid;
	}

}
