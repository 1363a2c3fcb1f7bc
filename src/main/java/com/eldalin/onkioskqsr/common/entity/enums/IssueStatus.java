/*
 * Tracks ticket-issuing status through the codes -1 and 1 to 6, running from unprocessed through
 * paused, directly issued, issuing, finished, failed and issued on mobile. __UNKNOWN__ carries
 * unrecognised codes set through setUnknownValue.
 */
package com.eldalin.onkioskqsr.common.entity.enums;

import com.eldalin.onkioskqsr.util.ValueEnum;

/**
 * 出票状态
 */
public enum IssueStatus implements ValueEnum<Integer> {

    /**
     * 未处理
     */
    UNDISPOSED(-1),

    /**
     * 暂停出票
     */
    PAUSE(1),

    /**
     * 认为已直接出票
     */
    DIRECTLY(2),

    /**
     * 出票中
     */
    ISSUING(3),

    /**
     *  出票完成
     */
    FINISHED(4),

    /**
     * 出票失败
     */
    FAILED(5),

    /**
     * 移动首台已出票
     */
    ONMOBILE(6),

    /**
     * 未知
     */
    @Deprecated
    __UNKNOWN__;

    private final Integer value;
    private Integer unknownValue;

    IssueStatus(Integer value) {
        this.value = value;
    }

    IssueStatus() {
        this(null);
    }

    @Override
    public Integer value() {
        // Codes and ordinals agree for PAUSE through ONMOBILE, for example FINISHED gives 4 for
        // both. UNDISPOSED, however, gives -1 against ordinal 0, so lookups must go by value() and
        // not ordinal().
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
