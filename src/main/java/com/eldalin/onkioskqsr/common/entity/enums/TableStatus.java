/*
 * Encodes table states as codes 0 to 2 and converts raw codes back with a static valueOf(int)
 * lookup. Unmatched codes map to __UNKNOWN__, whose value() returns null until setUnknownValue
 * stores a code.
 */
package com.eldalin.onkioskqsr.common.entity.enums;

import com.eldalin.onkioskqsr.util.ValueEnum;

/**
 * 桌台状态
 */
public enum TableStatus implements ValueEnum<Integer>{
    EMPTY(0),
    OCCUPIED(1),
    DONE(2),
    @Deprecated
    __UNKNOWN__;
    private final Integer value;

    TableStatus() {
        value = null;
    }

    TableStatus(Integer value) {
        this.value = value;
    }

    private Integer unknownValue;

    @Override
    public Integer value() {
        return (isUnknownEnum()) ? unknownValue : value;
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
        if (!isUnknownEnum()) {
            throw new UnsupportedOperationException("Must be unknown enum.");
        }
        this.unknownValue = value;
    }
    /**
     * Overloads the built-in valueOf(String) and returns a constant rather than throwing:
     * valueOf(1) gives OCCUPIED, while valueOf(7) falls through every case and yields __UNKNOWN__
     * without recording 7 on it.
     */
    public static TableStatus valueOf(int status){
        TableStatus s = TableStatus.__UNKNOWN__;
        switch (status) {
            case 0:
                s = TableStatus.EMPTY;
                break;
            case 1:
                s = TableStatus.OCCUPIED;
                break;
            case 2:
                s = TableStatus.DONE;
                break;
        }
        return s;
    }
}
