/*
 * Maps privilege-type codes 1 to 4 to AUTO_DISCOUNT, MEMBERSHIP, EXTRA_CHARGE and INTEGRAL;
 * __UNKNOWN__ holds any other code given to setUnknownValue.
 */
package com.eldalin.onkioskqsr.common.entity.enums;

import com.eldalin.onkioskqsr.util.ValueEnum;

/**
 * 优惠类型
 * TradePrivilege sorts by these values.
 */
public enum PrivilegeType implements ValueEnum<Integer> {
    /**
     * 会员折扣
     */
    AUTO_DISCOUNT(1),
    /**
     * 会员特价
     */
    MEMBERSHIP(2),
    /**
     * 附加费
     */
    EXTRA_CHARGE(3),
    /**
     * 积分抵现
     */
    INTEGRAL(4),
    /**
     * 未知
     */
    @Deprecated
    __UNKNOWN__;
    private final Integer value;
    private Integer unknownValue;

    PrivilegeType() {
        this.value = null;
    }

    /**
     * Used by the four named constants, whose codes are final.
     */
    PrivilegeType(Integer value) {
        this.value = value;
    }

    /**
     * Example: EXTRA_CHARGE.value() is 3, while __UNKNOWN__.value() is null until
     * setUnknownValue(8) is called, then 8, so the unknown code is kept.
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

    /**
     * Throws UnsupportedOperationException for each of the four named constants.
     */
    @Override
    public void setUnknownValue(Integer value) {
        if (!this.isUnknownEnum()) {
            throw new UnsupportedOperationException("Must be unknown enum.");
        }
        this.unknownValue = value;
    }
}
