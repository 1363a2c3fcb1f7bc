/*
 * Integer codes 1 to 3 for the zero-rounding rule applied to amounts. __UNKNOWN__ holds any other
 * parsed code.
 */
package com.eldalin.onkioskqsr.common.entity.enums;

import com.eldalin.onkioskqsr.util.ValueEnum;

/**
 * 抹零规则
 */
public enum CarryBitRule implements ValueEnum<Integer> {
	/** 进位 */
	ROUND_UP(1),
	/** 舍去 */
	CARRY(2),
	/** 四舍五入 */
	MALING(3),
	/** 未知类型，只为解析使用，禁止作其它用途 */
	@Deprecated
	__UNKNOWN__;

	private final Integer value;
	private Integer unknownValue;

	CarryBitRule(Integer value) {
		this.value = value;
	}

	CarryBitRule() {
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

	/**
	 * Throws for the three fixed rules, so only __UNKNOWN__ can take a runtime value; that value
	 * is shared because the constant is a singleton.
	 */
	@Override
	public void setUnknownValue(Integer value) {
		if(!isUnknownEnum()){
			throw new UnsupportedOperationException("Must be unknown enum.");
		}
		this.unknownValue = value;
	}
}
