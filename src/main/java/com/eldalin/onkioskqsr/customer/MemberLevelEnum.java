/*
 * Maps member levels to the integers 1 to 5 for ValueEnum lookups, with __UNKNOWN__ holding an
 * integer that matches no level.
 */
package com.eldalin.onkioskqsr.customer;

import com.eldalin.onkioskqsr.util.ValueEnum;

public enum MemberLevelEnum implements ValueEnum<Integer> {

    JUNIOR(1),
    INTERMEDIATE(2),
    SENIOR(3),
    SUPER(4),
    DIAMOND(5),

    @Deprecated
    __UNKNOWN__;

    private final Integer value;
    /**
     * Only __UNKNOWN__ uses this; an enum constant is a single shared instance, so a value set
     * here is seen through every reference.
     */
    private Integer unknownValue;

    private MemberLevelEnum(Integer value) {
        this.value = value;
    }

    private MemberLevelEnum() {
        this(null);
    }

    @Override
    public Integer value() {
        return isUnknownEnum() ? unknownValue : value;
    }

    @Override
    public boolean equalsValue(Integer another) {
        return ValueEnum.Eq.equalsValue(this, another);
    }

    @Override
    public boolean isUnknownEnum() {
        return this == __UNKNOWN__;
    }

    @Override
    public void setUnknownValue(Integer newValue) {
        // Throws for the five real levels, whose values are fixed at construction.
        if (!isUnknownEnum()) {
            throw new UnsupportedOperationException("Must be unknown enum.");
        }
        unknownValue = newValue;
    }

}
