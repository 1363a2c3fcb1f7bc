/*
 * Handles long fields, also as INTEGER columns, reading them through getLong and coercing JSON
 * input with optLong.
 */
package com.eldalin.onkioskqsr.common.entity.infotype;

import com.eldalin.onkioskqsr.common.entity.base.BaseInfo;

import org.json.JSONObject;

public class LongType extends BaseTypeAction {
    @Override
    public String createTableType() {
        return " INTEGER ";
    }

    @Override
    public Object get(String key, BaseInfo info) {
        return info.getLong(key);
    }

    @Override
    protected Object optJsonValue(JSONObject json, String key) {
        // Present keys are coerced, e.g. "42" becomes 42L, and a non-numeric value gives 0; an
        // absent key returns null so the base fallback can apply.
        if (json.has(key)) {
            return json.optLong(key);
        } else {
            return null;
        }
    }
}
