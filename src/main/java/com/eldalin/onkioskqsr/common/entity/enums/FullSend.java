/*
 * Encodes the yes/no choice for full-send as YES mapped to 0 and NO mapped to 1. __UNKNOWN__
 * carries any other code that setUnknownValue stores at runtime.
 */
package com.eldalin.onkioskqsr.common.entity.enums;

import com.eldalin.onkioskqsr.util.ValueEnum;

/**
 * 是否实收满送
 */
public enum FullSend implements ValueEnum<Integer> {
    /**
     * 是
     */
    YES(0),

    /**
     * 否
     */
    NO(1),

    /**
     * 未知
     */
    @Deprecated
    __UNKNOWN__;

    /**
     * Fixed per constant at construction, and null only for __UNKNOWN__, whose value() reads
     * unknownValue instead of this field.
     */
    private final Integer value;
    private Integer unknownValue;

    FullSend(Integer value) {
        this.value = value;
    }

    FullSend() {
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
