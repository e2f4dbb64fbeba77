/*
 * Wraps the list of Evaluate1 rows that EvaluateSucceedFragment fills from its response for the
 * adapter.
 */
package com.rs.store.usefulstoreapp.bean;

import java.util.List;

/**
 *	评价——已评价
 */
public class EvaluateState1 {
	
	private List<Evaluate1> listEvaluate;

	public List<Evaluate1> getListEvaluate() {
		return listEvaluate;
	}

	public void setListEvaluate(List<Evaluate1> listEvaluate) {
		this.listEvaluate = listEvaluate;
	}
	
	

}
