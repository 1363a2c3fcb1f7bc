/*
 * Default TypeAction that stores values as they are and serves STRING fields; subclasses change
 * only get, optJsonValue or createTableType. toJson writes whatever the overridden get returns. A
 * RealInterface annotation adds an alias key on write (up) and a fallback key on read (down).
 */
package com.eldalin.onkioskqsr.common.entity.infotype;

import android.text.TextUtils;

import com.eldalin.onkioskqsr.common.entity.annotation.RealInterface;
import com.eldalin.onkioskqsr.common.entity.base.BaseInfo;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseTypeAction implements TypeAction {

    @Override
    public void toJson(String key, Field field, BaseInfo info, JSONObject json) {
        try {
            json.put(key, get(key, info));
            RealInterface realInterface = field.getAnnotation(RealInterface.class);
            if (realInterface != null) {
                // The alias value is read through the TypeAction registered for upType, so the
                // same stored value can be written under a second key with a different conversion.
                json.put(realInterface.up(), TypeActionManager.getInstance().getTypeAction(realInterface.upType()).get(key, info));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hook for subclasses to coerce the raw JSON value; the base returns it unchanged, and null
     * means the key is absent.
     */
    protected Object optJsonValue(JSONObject json, String key) {
        return json.opt(key);
    }

    @Override
    public void initFromJson(String key, Field field, BaseInfo info, JSONObject json) {
        Object value = optJsonValue(json, key);
        if (value == null) {
            RealInterface realInterface = field.getAnnotation(RealInterface.class);
            if (realInterface != null) {
                value = json.opt(realInterface.down());
                if (value != null) {
                    // The fallback value is stored as its string form, e.g. 5 becomes "5".
                    info.set(key, value + "");
                }
            }
        } else {
            info.set(key, value);
        }
    }

    /**
     * The column type is padded with spaces; FloatType does not override it, so float fields also
     * get TEXT.
     */
    @Override
    public String createTableType() {
        return " TEXT ";
    }

    /**
     * Requires the field to carry RealInterface; an empty up name yields null, and getDownKey does
     * the same for down.
     */
    String getUpKey(Field field) {
        RealInterface realInterface = field.getAnnotation(RealInterface.class);
        return !TextUtils.isEmpty(realInterface.up()) ? realInterface.up() : null;
    }

    String getDownKey(Field field) {
        RealInterface realInterface = field.getAnnotation(RealInterface.class);
        return !TextUtils.isEmpty(realInterface.down()) ? realInterface.down() : null;
    }

    @Override
    public Object get(String key, BaseInfo info) {
        return info.get(key);
    }

    @Override
    public void put(String key, Field field, BaseInfo info, Object object) {
        info.set(key, object);
    }
}
