/*
 * Gives each channel subtype a fixed integer code through the ValueEnum contract. The __UNKNOWN__
 * constant has no fixed code; it reports whatever code was last stored by setUnknownValue, and
 * null before any store.
 */
package com.eldalin.onkioskqsr.common.entity.enums;

import com.eldalin.onkioskqsr.util.ValueEnum;

/**
 * 渠道子类
 */
public enum SourceChild implements ValueEnum<Integer>{
    ANDROID(1),
    IPAD_SELF(2),
    IPAD(3),
    KERUYUN_WEIXIN(31),
    MERCHANT_WEIXIN(32),
    BAIDU_TAKEOUT(41),
    BAIDU_DIRECT_NUMBER(51),
    BAIDU_RICE(61),
    BAIDU_MAP(71),
    CALL_CENTER(81),
    MERCHANT_HOME(111),
    ON_MOBILE(141),
    @Deprecated
    __UNKNOWN__;
    private final Integer value;

    /**
     * Used by __UNKNOWN__ alone, leaving the fixed code null so value() must read unknownValue
     * instead.
     */
    SourceChild() {
        this.value = null;
    }

    SourceChild(Integer value) {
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
        // The guard keeps known codes fixed: for example ANDROID.setUnknownValue(5) throws.
        if (!this.isUnknownEnum()) {
            throw new UnsupportedOperationException("Must be unknown enum.");
        }
        this.unknownValue = value;
    }
}
