/*
 * Names the reasons an item becomes invalid, with codes 1 to 3 for returned-dish quantity, split
 * and delete. __UNKNOWN__ represents any other code by holding it in unknownValue.
 */
package com.eldalin.onkioskqsr.common.entity.enums;

import com.eldalin.onkioskqsr.util.ValueEnum;

/**
 * 无效类型
 */
public enum InvalidType implements ValueEnum<Integer> {

    /**
     * 退菜数量
     */
    RETURN_QTY(1),

    /**
     * 拆台
     */
    SPLIT(2),

    /**
     * 删除
     */
    DELETE(3),

    /**
     * 未知
     */
    @Deprecated
    __UNKNOWN__;

    private final Integer value;
    private Integer unknownValue;

    InvalidType(Integer value) {
        this.value = value;
    }

    InvalidType() {
        this(null);
    }

    @Override
    public Integer value() {
        return this.isUnknownEnum() ? this.unknownValue : this.value;
    }

    @Override
    public boolean equalsValue(Integer value) {
        // The comparison is delegated to ValueEnum.Eq with this constant, so the matching rule for
        // __UNKNOWN__ is decided there, not in this enum.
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
