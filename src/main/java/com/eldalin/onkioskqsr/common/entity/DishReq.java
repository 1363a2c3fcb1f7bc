/*
 * Request body carrying an init flag and a list of DishItem entries, and printing both through
 * toString.
 */
package com.eldalin.onkioskqsr.common.entity;

import java.util.List;

public class DishReq{

	private int isInit;
	/**
	 * Declared with the raw DishItem type, so the element type of each entry is not checked when
	 * compiled.
	 */
	private List<DishItem> bussList;

	public int getIsInit() {
		return isInit;
	}

	public void setIsInit(int isInit) {
		this.isInit = isInit;
	}

	public List<DishItem> getBussList() {
		return bussList;
	}

	public void setBussList(List<DishItem> bussList) {
		this.bussList = bussList;
	}

	@Override
	public String toString() {
		return "DishReq{" +
				"isInit=" + isInit +
				", bussList=" + bussList +
				'}';
	}
}
