/*
 * Reads float fields through BaseInfo.getFloat; the table type and JSON reading stay the base TEXT
 * and raw value.
 */
package com.eldalin.onkioskqsr.common.entity.infotype;

import com.eldalin.onkioskqsr.common.entity.base.BaseInfo;

public class FloatType extends BaseTypeAction {

    @Override
    public Object get(String key, BaseInfo info) {
        return info.getFloat(key);
    }
}
