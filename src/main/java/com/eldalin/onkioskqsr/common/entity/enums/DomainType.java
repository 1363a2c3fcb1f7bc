/*
 * Holds company kinds, with RESTAURANT as the only named code, 1. Any other number is represented
 * by __UNKNOWN__, which carries the raw integer via setUnknownValue.
 */
package com.eldalin.onkioskqsr.common.entity.enums;

import com.eldalin.onkioskqsr.util.ValueEnum;

/**
 * 公司类型
 */
public enum  DomainType implements ValueEnum<Integer> {
    RESTAURANT(1),

    /**
     * 未知
     */
    @Deprecated
    __UNKNOWN__;
    private final Integer value;
    private Integer unknownValue;

    DomainType(Integer value) {
        this.value = value;
    }

    DomainType() {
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
        // Identity comparison is enough because enum constants are singletons. This check drives
        // both the branch in value() and the guard in setUnknownValue.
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
