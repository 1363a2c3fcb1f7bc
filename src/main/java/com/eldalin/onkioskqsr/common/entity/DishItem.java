package com.eldalin.onkioskqsr.common.entity;

import java.util.List;

/**
 * One key of the paged dish sync: the request (key, last id and update time, page) and, in a
 * response, the server's paging echo and the rows of that page. All numbers start at 0.
 */
public class DishItem<T> {

	private String key;
	private long lastId;
	private long lastUpdateTime;
	private long nowPage;
	private long pageSize;
	private long totalCount;
	private int status;
	private boolean isServerReturn;
	private List<T> data;

	public void setKey(String key) {
		this.key = key;
	}

	public void setLastId(long lastId) {
		this.lastId = lastId;
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public long getNowPage() {
		return nowPage;
	}

	public void setNowPage(long nowPage) {
		this.nowPage = nowPage;
	}

	public long getPageSize() {
		return pageSize;
	}

	public void setPageSize(long pageSize) {
		this.pageSize = pageSize;
	}

	public long getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(long totalCount) {
		this.totalCount = totalCount;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setIsServerReturn(boolean isServerReturn) {
		this.isServerReturn = isServerReturn;
	}

	public List<T> getData() {
		return data;
	}

	public void setData(List<T> data) {
		this.data = data;
	}
}
