/*
 * Holds a list of Order8 rows, which stays null until setListOrder is called.
 */
package com.rs.store.usefulstoreapp.bean;

import java.util.List;

public class OrderState8 {
	private List<Order8> listOrder;

	public List<Order8> getListOrder() {
		return listOrder;
	}

	public void setListOrder(List<Order8> listOrder) {
		this.listOrder = listOrder;
	}
	
}
