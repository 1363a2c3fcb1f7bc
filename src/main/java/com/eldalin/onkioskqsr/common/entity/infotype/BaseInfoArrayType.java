/*
 * Moves a list-of-BaseInfo field between a BaseInfo's map and a JSON array. toJson serializes each
 * element with its own toJson. initFromJson passes the array and the element class from the
 * field's FieldType annotation to BaseInfo.initFromJsonArray. put copies each element into a fresh
 * instance of that class.
 */
package com.eldalin.onkioskqsr.common.entity.infotype;

import com.eldalin.onkioskqsr.common.entity.annotation.FieldType;
import com.eldalin.onkioskqsr.common.entity.base.BaseInfo;
import com.eldalin.onkioskqsr.util.ReflectHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseInfoArrayType extends BaseTypeAction {

    @Override
    public void toJson(String key, Field field, BaseInfo info, JSONObject json) {
        JSONArray jsonArray = new JSONArray();
        ArrayList<BaseInfo> list = (ArrayList<BaseInfo>) info.getMap().get(key);
        // A missing list writes nothing, so the key is absent from the output rather than written
        // as an empty array.
        if (list == null) {
            return;
        }
        try {
            for (BaseInfo item : list) {
                jsonArray.put(item.toJson());
            }
            json.put(key, jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initFromJson(String key, Field field, BaseInfo info, JSONObject json) {
        try {
            // An absent key leaves the field untouched; a present value that is not an array makes
            // getJSONArray throw JSONException, which is caught and printed.
            if (json.has(key)) {
                JSONArray array = json.getJSONArray(key);
                FieldType fieldType = field.getAnnotation(FieldType.class);
                info.set(key, info.initFromJsonArray(array, fieldType.cls().getName()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void put(String key, Field field, BaseInfo info, Object object) {
        FieldType fieldType = field.getAnnotation(FieldType.class);
        ArrayList<BaseInfo> newlist = new ArrayList<>();
        // Input that is not an ArrayList, or a field without FieldType, is ignored and the stored
        // value stays as it was.
        if (object instanceof ArrayList && fieldType != null) {
            for (BaseInfo item : (ArrayList<BaseInfo>) object) {
                BaseInfo newBaseInfo = (BaseInfo) ReflectHelper.newInstance(fieldType.cls().getName());
                newBaseInfo.putAll(item);
                newlist.add(newBaseInfo);
            }
            info.set(key, newlist);
        }
    }

    @Override
    public Object get(String key, BaseInfo info) {
        return info.getObject(key);
    }
}
