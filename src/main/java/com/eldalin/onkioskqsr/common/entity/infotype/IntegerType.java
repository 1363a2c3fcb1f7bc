/*
 * Handles int fields as INTEGER columns, reading them through getInt and coercing JSON input with
 * optInt.
 */
package com.eldalin.onkioskqsr.common.entity.infotype;

import com.eldalin.onkioskqsr.common.entity.base.BaseInfo;

import org.json.JSONObject;

public class IntegerType extends BaseTypeAction {
    @Override
    public String createTableType() {
        return " INTEGER ";
    }

    @Override
    public Object get(String key, BaseInfo info) {
        return info.getInt(key);
    }

    @Override
    protected Object optJsonValue(JSONObject json, String key) {
        // An absent key returns null so the RealInterface fallback still runs; a present one is
        // coerced, e.g. 3.9 becomes 3.
        if (json.has(key)) {
            return json.optInt(key);
        } else {
            return null;
        }
    }
}
