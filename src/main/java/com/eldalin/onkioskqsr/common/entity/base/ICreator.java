/*
 * Accessors for the ID and name of an entity's creator.
 */
package com.eldalin.onkioskqsr.common.entity.base;

/** 创建者 相关信息 */
public interface ICreator {
	/** 创建者ID */
	public Long getCreatorId();

	public void setCreatorId(Long creatorId);

	/** 创建者名称 */
	public String getCreatorName();

	public void setCreatorName(String creatorName);
}
