/*
 * Maps each coupon kind to a fixed integer code through ValueEnum. The deprecated __UNKNOWN__
 * constant has no code of its own. Instead it reports whatever code was stored through
 * setUnknownValue, so an unrecognised number can still be carried as a CouponType.
 */
package com.eldalin.onkioskqsr.common.entity.enums;

import com.eldalin.onkioskqsr.util.ValueEnum;

/**
 * 优惠券类型
 *
 */
public enum CouponType implements ValueEnum<Integer> {
    /**
     * 返利
     */
    REBATE(1),
    /**
     * 折扣
     */
    DISCOUNT(2),
    /**
     * 礼品
     */
    GIFT(3),
    /**
     * 现金
     */
    CASH(4),
    /**
     * 未知
     */
    @Deprecated
    __UNKNOWN__;

    private final Integer value;
    /**
     * Only ever written on __UNKNOWN__. Because that constant is a single instance, one stored
     * code is seen by every reference to it.
     */
    private Integer unknownValue;

    CouponType(Integer value) {
        this.value = value;
    }

    CouponType() {
        this(null);
    }

    @Override
    public Integer value() {
        return this.isUnknownEnum() ? this.unknownValue : this.value;
    }

    @Override
    public boolean equalsValue(Integer value) {
        return ValueEnum.Eq.equalsValue(this, value);
    }

    @Override
    public boolean isUnknownEnum() {
        return this == __UNKNOWN__;
    }

    @Override
    public void setUnknownValue(Integer value) {
        if (this.isUnknownEnum()) {
            this.unknownValue = value;
        } else {
            throw new UnsupportedOperationException("Must be unknown enum.");
        }
    }
}
