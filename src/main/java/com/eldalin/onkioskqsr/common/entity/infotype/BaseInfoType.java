/*
 * Moves a single nested BaseInfo field between a BaseInfo's map and a JSON object, creating
 * objects of the class named by the field's FieldType annotation when reading JSON or accepting a
 * value through put.
 */
package com.eldalin.onkioskqsr.common.entity.infotype;

import com.eldalin.onkioskqsr.common.entity.annotation.FieldType;
import com.eldalin.onkioskqsr.common.entity.base.BaseInfo;
import com.eldalin.onkioskqsr.util.ReflectHelper;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseInfoType extends BaseTypeAction {

    @Override
    public void toJson(String key, Field field, BaseInfo info, JSONObject json) {
        BaseInfo baseInfo = (BaseInfo) info.getMap().get(key);
        // A null nested record is skipped, so the key is left out of the JSON.
        if (baseInfo != null) {
            try {
                json.put(key, baseInfo.toJson());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initFromJson(String key, Field field, BaseInfo info, JSONObject json) {
        try {
            FieldType fieldType = field.getAnnotation(FieldType.class);
            BaseInfo baseInfo = (BaseInfo) ReflectHelper.newInstance(fieldType.cls().getName());
            // Stores what initFromJson returns; a missing key makes getJSONObject throw, which is
            // caught and printed, leaving the field unchanged.
            info.set(key, baseInfo.initFromJson(json.getJSONObject(key)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void put(String key, Field field, BaseInfo info, Object object) {
        FieldType fieldType = field.getAnnotation(FieldType.class);
        // With the annotation, info ends up holding a new object of the annotated class filled by
        // putAll, not the caller's object; without it the object is stored as given.
        if (fieldType != null) {
            BaseInfo baseInfo = (BaseInfo) ReflectHelper.newInstance(fieldType.cls().getName());
            baseInfo.putAll((BaseInfo) object);
            info.set(key, baseInfo);
        } else {
            info.set(key, object);
        }
    }

    @Override
    public Object get(String key, BaseInfo info) {
        return info.getObject(key);
    }
}
