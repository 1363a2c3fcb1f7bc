/*
 * Base for ORMLite entities keyed by a Long column named by $.id. Here getId() and pkValue() both
 * return that same field, which is how the id is handed to the IEntity contract.
 */
package com.eldalin.onkioskqsr.common.entity.base;

import com.j256.ormlite.field.DatabaseField;

/**
 * 以 id 为主键的实体基类
 */
public abstract class IdEntityBase implements IEntity<Long> {

	private static final long serialVersionUID = 1L;

	/**
	 * Column names.
	 */
	public interface $ {
		/** 主键 */
		String id = "id";
	}

	/** 主键，由服务端或调用方给出 */
	@DatabaseField(columnName = $.id, id = true)
	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Override
	public Long pkValue() {
		return id;
	}
}
