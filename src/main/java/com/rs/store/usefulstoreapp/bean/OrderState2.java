/*
 * Wraps a settable list of Order2 rows; the getter returns the last list set, or null.
 */
package com.rs.store.usefulstoreapp.bean;

import java.util.List;

/**
 *	OrderState2	：已抢单
 */
public class OrderState2 {

	private List<Order2> listOrder;

	public List<Order2> getListOrder() {
		return listOrder;
	}

	public void setListOrder(List<Order2> listOrder) {
		this.listOrder = listOrder;
	}
	
	
	
}
