/*
 * Wraps the list of unrated entries. The list is stored and returned by reference and may be null.
 */
package com.rs.store.usefulstoreapp.bean;

import java.util.List;

/**
 *	评价——未评价
 */
public class EvaluateState {

	private List<Evaluate> listEvaluate;

	public List<Evaluate> getListEvaluate() {
		return listEvaluate;
	}

	public void setListEvaluate(List<Evaluate> listEvaluate) {
		this.listEvaluate = listEvaluate;
	}

}
