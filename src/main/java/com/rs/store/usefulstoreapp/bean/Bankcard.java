/*
 * A plain holder for one bank card: an int id plus the bank name and card number, both strings
 * that are set and read through accessors.
 */
package com.rs.store.usefulstoreapp.bean;

/**
 *	银行卡
 */
public class Bankcard {

	private int id;
	private String bankname;
	private String cardno;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getBankname() {
		return bankname;
	}

	public void setBankname(String bankname) {
		this.bankname = bankname;
	}

	public String getCardno() {
		return cardno;
	}

	public void setCardno(String cardno) {
		this.cardno = cardno;
	}

}
