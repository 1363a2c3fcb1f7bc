/*
 * Per-field-type strategy: convert a BaseInfo entry to and from JSON under a key, name its table
 * column type, and store or read its value.
 */
package com.eldalin.onkioskqsr.common.entity.infotype;

import com.eldalin.onkioskqsr.common.entity.base.BaseInfo;

import java.lang.reflect.Field;

import org.json.JSONObject;

public interface TypeAction {
    void toJson(String key, Field field, BaseInfo info, JSONObject json);

    void initFromJson(String key, Field field, BaseInfo info, JSONObject json);

    String createTableType();

    void put(String key, Field field, BaseInfo info, Object object);

    Object get(String key, BaseInfo info);
}
