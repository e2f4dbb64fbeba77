/*
 * Holds one list of Order3 rows behind a getter and setter; it stays null until set.
 */
package com.rs.store.usefulstoreapp.bean;

import java.util.List;

/**
 *	订单状态——已取货
 */
public class OrderState3 {
	
	private List<Order3> listOrder;

	public List<Order3> getListOrder() {
		return listOrder;
	}

	public void setListOrder(List<Order3> listOrder) {
		this.listOrder = listOrder;
	}
	
	

}
