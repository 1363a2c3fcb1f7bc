/*
 * Leaves fields of this kind out of JSON reading, JSON writing and put, since those three methods
 * do nothing. createTableType gives null instead of a column type, and only get reads the stored
 * object.
 */
package com.eldalin.onkioskqsr.common.entity.infotype;

import com.eldalin.onkioskqsr.common.entity.base.BaseInfo;

import java.lang.reflect.Field;

import org.json.JSONObject;

public class ObjectType implements TypeAction{
    @Override
    public void toJson(String key, Field field, BaseInfo info, JSONObject json) {

    }

    @Override
    public void initFromJson(String key, Field field, BaseInfo info, JSONObject json) {

    }

    @Override
    public String createTableType() {
        return null;
    }

    @Override
    public void put(String key, Field field,BaseInfo info, Object object) {


    }

    @Override
    public Object get(String key, BaseInfo info) {
        return info.getObject(key);
    }
}
