/*
 * Stores boolean fields in a BOOLEAN column and writes them to JSON through BaseInfo.getBoolean;
 * reading JSON keeps the raw base behaviour.
 */
package com.eldalin.onkioskqsr.common.entity.infotype;

import com.eldalin.onkioskqsr.common.entity.base.BaseInfo;

public class BooleanType extends BaseTypeAction {

    @Override
    public String createTableType() {
        return " BOOLEAN ";
    }

    @Override
    public Object get(String key, BaseInfo info) {
        return info.getBoolean(key);
    }
}
