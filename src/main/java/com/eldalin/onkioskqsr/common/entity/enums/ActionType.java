/*
 * Maps passive and automatic action kinds to the integer codes 1 and 2 through ValueEnum.
 * __UNKNOWN__ has no fixed code, so value() returns whatever setUnknownValue last stored. Calling
 * setUnknownValue on any other constant throws UnsupportedOperationException.
 */
package com.eldalin.onkioskqsr.common.entity.enums;

import com.eldalin.onkioskqsr.util.ValueEnum;

public enum ActionType implements ValueEnum<Integer> {

	/** 被动 */
	PASSIVE(1),
	/** 自动 */
	AUTO(2),
	/** 未知类型，只为解析使用，禁止作其它用途 */
	@Deprecated
	__UNKNOWN__;

	private final Integer value;
	/**
	 * Enum constants are singletons, so this value is shared by every user and overwritten by each
	 * call.
	 */
	private Integer unknownValue;

	ActionType(Integer value) {
		this.value = value;
	}

	ActionType() {
		this(null);
	}

	@Override
	public Integer value() {
		return isUnknownEnum() ? this.unknownValue : this.value;
	}

	@Override
	public boolean equalsValue(Integer value) {
		return Eq.equalsValue(this, value);
	}

	@Override
	public boolean isUnknownEnum() {
		return this == __UNKNOWN__;
	}

	@Override
	public void setUnknownValue(Integer value) {
		if(!isUnknownEnum()){
			throw new UnsupportedOperationException("Must be unknown enum.");
		}
		this.unknownValue = value;
	}
}
