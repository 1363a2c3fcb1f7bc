/*
 * Integer codes 0 through 8 for business channels. __UNKNOWN__ carries any parsed code that
 * matches none of them.
 */
package com.eldalin.onkioskqsr.common.entity.enums;

import com.eldalin.onkioskqsr.util.ValueEnum;

public enum BusinessType implements ValueEnum<Integer> {

	/** 其它类型 */
	OTHER(0),
	/** 店内 类型 */
	SNACK(1),
	/** 外带 类型 */
	DINNER(2),
	/** 外卖 类型 */
	TAKEOUT(3),
	/** 储值 类型 */
	STORED(4),
	/** 收银 类型 */
	POS(5),
	/** 微信 类型 */
	WECHAT(6),
	/** 快餐 类型 */
	QUICK(7),
	/** 实体卡 类型 */
	ENTITY_CARD(8),
	/** 未知类型，只为解析使用，禁止作其它用途 */
	@Deprecated
	__UNKNOWN__;

	private final Integer value;
	private Integer unknownValue;

	BusinessType(Integer value) {
		this.value = value;
	}

	BusinessType() {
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
	 * Only __UNKNOWN__ accepts a value; a known constant such as POS throws, so its code of 5 can
	 * never be overwritten.
	 */
	@Override
	public void setUnknownValue(Integer value) {
		if(!isUnknownEnum()){
			throw new UnsupportedOperationException("Must be unknown enum.");
		}
		this.unknownValue = value;
	}
}
