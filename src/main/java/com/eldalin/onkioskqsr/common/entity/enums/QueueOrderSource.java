/*
 * Holds a queue-order source as a String code in __UNKNOWN__, the single constant, set with
 * setUnknownValue and read back by value().
 */
package com.eldalin.onkioskqsr.common.entity.enums;

import com.eldalin.onkioskqsr.util.ValueEnum;

/**
 * 排队单来源
 * Mapped by a String value (EnumTypes registers it as a StringItem).
 */
public enum QueueOrderSource implements ValueEnum<String> {
    /**
     * 未知
     */
    @Deprecated
    __UNKNOWN__;
    private final String value;
    /**
     * Every reference to __UNKNOWN__ shares this field, and the last String stored wins.
     */
    private String unknownValue;

    QueueOrderSource() {
        this.value = null;
    }

    /**
     * Example: after setUnknownValue("A"), value() returns "A", and before any call it returns
     * null.
     */
    @Override
    public String value() {
        return isUnknownEnum() ? this.unknownValue : this.value;
    }

    @Override
    public boolean equalsValue(String value) {
        return Eq.equalsValue(this, value);
    }

    @Override
    public boolean isUnknownEnum() {
        return this == __UNKNOWN__;
    }

    @Override
    public void setUnknownValue(String value) {
        if (!this.isUnknownEnum()) {
            throw new UnsupportedOperationException("Must be unknown enum.");
        }
        this.unknownValue = value;
    }
}
