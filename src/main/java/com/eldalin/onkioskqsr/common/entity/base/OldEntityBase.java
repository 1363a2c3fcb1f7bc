/*
 * Adds a nullable status column to the IdEntityBase entity, and isValid decides validity by
 * comparing that status with IsDelete.VALID.
 */
package com.eldalin.onkioskqsr.common.entity.base;

import com.j256.ormlite.field.DatabaseField;
import com.eldalin.onkioskqsr.common.entity.enums.IsDelete;

/**
 * 旧接口（桌台相关）实体的基类：主键加状态位
 */
public abstract class OldEntityBase extends IdEntityBase {

	private static final long serialVersionUID = 1L;

	/**
	 * Extends IdEntityBase.$, so the inherited column-name constants are also reachable through
	 * this interface.
	 */
	public interface $ extends IdEntityBase.$ {
		/** 状态 */
		String status = "status";
	}

	/** 状态，0 为有效 */
	@DatabaseField(columnName = $.status)
	private Integer status;

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	/**
	 * Valid only when status equals the value of IsDelete.VALID.
	 */
	@Override
	public boolean isValid() {
		return IsDelete.VALID.equalsValue(status);
	}
}
