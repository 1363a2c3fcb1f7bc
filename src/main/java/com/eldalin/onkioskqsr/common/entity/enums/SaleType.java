/*
 * Maps sale-mode codes: WEIGHING is 1, UNWEIGHING is 2, and __UNKNOWN__ holds any other code set
 * through setUnknownValue.
 */
package com.eldalin.onkioskqsr.common.entity.enums;

import com.eldalin.onkioskqsr.util.ValueEnum;

/**
 * 销售方式
 */
public enum SaleType implements ValueEnum<Integer> {
    /**
     * 称重
     */
    WEIGHING(1),
    /**
     * 非称重
     */
    UNWEIGHING(2),
    /**
     * 未知
     */
    @Deprecated
    __UNKNOWN__;
    private final Integer value;
    private Integer unknownValue;

    SaleType() {
        this.value = null;
    }

    /**
     * Used by WEIGHING and UNWEIGHING, whose codes are final, so setUnknownValue cannot change
     * them.
     */
    SaleType(Integer value) {
        this.value = value;
    }

    /**
     * Example: UNWEIGHING.value() is 2, while __UNKNOWN__.value() is null until setUnknownValue(3)
     * is called, then 3.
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
     * Throws UnsupportedOperationException for WEIGHING and UNWEIGHING.
     */
    @Override
    public void setUnknownValue(Integer value) {
        if (!this.isUnknownEnum()) {
            throw new UnsupportedOperationException("Must be unknown enum.");
        }
        this.unknownValue = value;
    }
}
