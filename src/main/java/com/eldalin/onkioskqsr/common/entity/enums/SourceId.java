/*
 * Assigns each order source a fixed integer code, e.g. KIOSK reports 9 and POS 10. __UNKNOWN__
 * instead carries a settable code; since an enum constant is a single instance, a code stored on
 * it is seen by every later caller.
 */
package com.eldalin.onkioskqsr.common.entity.enums;

import com.eldalin.onkioskqsr.util.ValueEnum;

/**
 * 订单来源
 */
public enum SourceId implements ValueEnum<Integer>{
    WECHAT(3),
    BAIDU_TAKEOUT(4),
    BAIDU_ZHIDA(5),
    BAIDU_RICE(6),
    BAIDU_MAP(7),
    CALL_CENTER(8),
    KIOSK(9),
    POS(10),
    MERCHANT_HOME(11),
    ON_MOBILE(14),
    @Deprecated
    __UNKNOWN__;
    private final Integer value;

    SourceId() {
        this.value = null;
    }

    SourceId(Integer value) {
        this.value = value;
    }

    private Integer unknownValue;

    /**
     * Picks the stored code for __UNKNOWN__ and the constructor value for every other constant.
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
        if (!this.isUnknownEnum()) {
            throw new UnsupportedOperationException("Must be unknown enum.");
        }
        this.unknownValue = value;
    }
}
