/*
 * Serializable record of one payment-mode line: the mode id and name, the amount as a float and an
 * item count, set and read only through plain accessors.
 */
package com.eldalin.onkioskqsr.common.entity;

import java.io.Serializable;

public class HandoverItem implements Serializable{
	private long payModeId;
	private float amount ;
	private int itemCount;
	private String payName;
	public float getAmount() {
		return amount;
	}
	public void setAmount(float amount) {
		this.amount = amount;
	}
	public int getItemCount() {
		return itemCount;
	}
	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}
	public long getPayModeId() {
		return payModeId;
	}
	public void setPayModeId(long payModeId) {
		this.payModeId = payModeId;
	}
	public String getPayName() {
		return payName;
	}
	public void setPayName(String payName) {
		this.payName = payName;
	}
}
