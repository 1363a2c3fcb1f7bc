/*
 * Accessors for the ID and name of an entity's last updater.
 */
package com.eldalin.onkioskqsr.common.entity.base;

/** 更新者 相关信息*/
public interface IUpdator {
	/** 更新者ID */
	public Long getUpdatorId();
	public void setUpdatorId(Long updatorId);
	
	/** 更新者名称 */
	public String getUpdatorName();
	public void setUpdatorName(String updatorName);
}
