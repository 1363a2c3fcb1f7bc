/*
 * Encodes how an order is paid as codes 1 to 3 via the ValueEnum contract, with __UNKNOWN__
 * carrying a code assigned at run time through setUnknownValue.
 */
package com.eldalin.onkioskqsr.common.entity.enums;

import com.eldalin.onkioskqsr.util.ValueEnum;

/**
 * 支付方式
 */
public enum TradePayFormType implements ValueEnum<Integer>{
    UNDERLINEPAY(1),
    ONLINEPAY(2),
    COMBOPAY(3),
    @Deprecated
    __UNKNOWN__;
    private final Integer value;

    /**
     * Sets 0 for __UNKNOWN__, but value() on that constant reads unknownValue, so this 0 is not
     * what it reports.
     */
    TradePayFormType() {
        this.value = 0;
    }

    TradePayFormType(Integer value) {
        this.value = value;
    }

    private Integer unknownValue;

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
        if (!this.isUnknownEnum()) {
            throw new UnsupportedOperationException("Must be unknown enum.");
        }
        this.unknownValue = value;
    }
}
