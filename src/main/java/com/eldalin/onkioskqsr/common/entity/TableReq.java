/*
 * Request body holding two sync cursors of the same TableAreaReq shape, one for table areas and
 * one for tables.
 */
package com.eldalin.onkioskqsr.common.entity;

public class TableReq {

	/**
	 * 区域请求
	 */
	private TableAreaReq tableArea;
	/**
	 * 桌台请求
	 */
	private TableAreaReq table;

	public TableAreaReq getTableArea() {
		return tableArea;
	}

	public void setTableArea(TableAreaReq tableArea) {
		this.tableArea = tableArea;
	}

	public TableAreaReq getTable() {
		return table;
	}

	public void setTable(TableAreaReq table) {
		this.table = table;
	}

	/**
	 * Cursor for one entity type. lastId and lastUpdateTime are nullable Longs, while isInit is an
	 * int that stays 0 until set.
	 */
	public static class TableAreaReq {
		/**
		 * 最大记录ID
		 */
		private Long lastId;

		private int isInit;

		private Long lastUpdateTime;

		public int getIsInit() {
			return isInit;
		}

		public void setIsInit(int isInit) {
			this.isInit = isInit;
		}

		public Long getLastUpdateTime() {
			return lastUpdateTime;
		}

		public void setLastUpdateTime(Long lastUpdateTime) {
			this.lastUpdateTime = lastUpdateTime;
		}

		public Long getLastId() {
			return lastId;
		}

		public void setLastId(Long lastId) {
			this.lastId = lastId;
		}

	}
}
