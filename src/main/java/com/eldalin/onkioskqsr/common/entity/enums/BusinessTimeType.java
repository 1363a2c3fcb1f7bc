/*
 * Integer codes for business time types: 0 for open time, 1 for delivery time and 2 for business
 * date. __UNKNOWN__ reports a code set at parse time.
 */
package com.eldalin.onkioskqsr.common.entity.enums;

import com.eldalin.onkioskqsr.util.ValueEnum;

/** 营业时间类型 */
public enum BusinessTimeType implements ValueEnum<Integer> {

	/** 营业时间 */
	OPEN_TIME(0),
	/** 外送时间 */
	DELIVERY_TIME(1),
	/** 营业日期 */
	BIZ_DATE(2),
	/** 未知类型，只为解析使用，禁止作其它用途 */
	@Deprecated
	__UNKNOWN__;

	private final Integer value;
	private Integer unknownValue;

	BusinessTimeType(Integer value) {
		this.value = value;
	}

	BusinessTimeType() {
		this(null);
	}

	/**
	 * A fixed constant returns its own code; __UNKNOWN__ returns unknownValue, which stays null
	 * until it is set.
	 */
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
