/*
 * Stores an entity's values in an insertion-ordered map and uses reflection to find the subclass's
 * static fields whose names end in "_KEY". Those fields describe the keys, and each one's
 * FieldType annotation picks a handler from TypeActionManager, with STRING used when the
 * annotation is absent. toJson, initFromJson and putAll walk the declared keys and pass each one
 * to its handler. When a handler throws IllegalArgumentException, the error is printed and that
 * key is skipped while the rest go on. The typed getters read the raw map and convert values on
 * demand, returning a default on null, empty or unparsable input.
 */
package com.eldalin.onkioskqsr.common.entity.base;

import android.text.TextUtils;
import android.util.Log;

import com.eldalin.onkioskqsr.common.entity.annotation.FieldType;
import com.eldalin.onkioskqsr.common.entity.infotype.TypeActionManager;
import com.eldalin.onkioskqsr.util.ReflectHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类作为基类
 * 
 * 包含一个Map，数据获取通过Map中的key来获取。
 * 须在需要定义类型的字段上添加注解FieldType，不添加表示为String型
 * 
 * BaseInfo的KEY须定义为静态字段，名称须以_KEY结尾
 */
public class BaseInfo {

    /**
     * Raw values by key string. set() puts any key here, including keys that are not declared, so
     * iteration follows insertion order rather than declaration order.
     */
    protected LinkedHashMap<String, Object> mInfoMap = new LinkedHashMap<String, Object>();

    /**
     * All KEY fields.
     */
    protected LinkedHashMap<String, Field> mkeyFields;

    /**
     * Name suffix that ReflectHelper uses to pick out the static fields that declare keys.
     */
    static final String KEY_SUFFIX = "_KEY";

    public BaseInfo() {
        // Built from the runtime class, so each subclass sees its own key fields; the lookup runs
        // again for every new instance.
        mkeyFields = ReflectHelper.getStaticFields(this.getClass(), KEY_SUFFIX);
    }

    /**
     * Returns null when nothing non-null is stored. If the key's annotation names a specialMethod,
     * that method is invoked on this object and its result is cast to String, and the stored value
     * is ignored. Otherwise the result is the stored value's toString(), so an Integer 5 comes
     * back as "5".
     */
    public String get(String key) {
        if (mInfoMap.get(key) == null) {
            return null;
        }
        Field keyField = mkeyFields.get(key);
        if (keyField != null) {
            FieldType typeAnn = keyField.getAnnotation(FieldType.class);
            // 注解中有特殊method（相关处理方法）时执行该方法
            if (typeAnn != null && !TextUtils.isEmpty(typeAnn.specialMethod())) {
                return (String) ReflectHelper.invoke(this, typeAnn.specialMethod());
            }
        }
        return mInfoMap.get(key).toString();
    }

    public LinkedHashMap<String, Object> getMap() {
        return mInfoMap;
    }

    /**
     * Stores the value as given, with no type conversion; storing null makes get() return null
     * while containsKey() still returns true.
     */
    public void set(String key, Object value) {
        mInfoMap.put(key, value);
    }

    /**
     * Copies only the keys this class declares, reading them through info.getObject so that the
     * source's specialMethod applies. A null source value is skipped, which leaves this object's
     * current value in place, and the type handler decides how the value is stored.
     */
    public void putAll(BaseInfo info) {
        for (String key : mkeyFields.keySet()) {
            FieldType.Type type = FieldType.Type.STRING;
            Field keyField = mkeyFields.get(key);
            FieldType typeAnn = keyField.getAnnotation(FieldType.class);
            if (typeAnn != null) {
                type = typeAnn.type();
            }
            try {
                Object obj = info.getObject(key);
                if (obj != null) {
                    TypeActionManager.getInstance().getTypeAction(type).put(key, keyField, this, obj);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Treats both null and "" as missing, so a stored empty string yields defaultValue.
     */
    public String get(String key, String defaultValue) {
        String temp = get(key);
        if (!TextUtils.isEmpty(temp)) {
            return temp;
        }
        return defaultValue;
    }

    /**
     * Emits only the declared keys that have a non-null value, in the order of mkeyFields; the
     * handler for the key's type writes each entry.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        for (String key : mkeyFields.keySet()) {
            if (mInfoMap.get(key) != null) {
                FieldType.Type type = FieldType.Type.STRING;
                Field keyField = mkeyFields.get(key);
                FieldType typeAnn = keyField.getAnnotation(FieldType.class);
                if (typeAnn != null) {
                    type = typeAnn.type();
                }
                try {
                    TypeActionManager.getInstance().getTypeAction(type).toJson(key, keyField, this, json);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        return json;
    }

    /**
     * Creates one fresh instance per element from className and does not touch this object. An
     * element that is not a JSONObject still adds an empty instance, so the list length always
     * equals the array length.
     */
    public ArrayList<BaseInfo> initFromJsonArray(JSONArray jsonArray, String className) throws JSONException {
        ArrayList<BaseInfo> baseInfoList = new ArrayList<BaseInfo>();
        for (int i = 0; i < jsonArray.length(); i++) {
            BaseInfo baseInfo = (BaseInfo) ReflectHelper.newInstance(className);
            if (jsonArray.get(i) instanceof JSONObject) {
                baseInfo.initFromJson((JSONObject) jsonArray.get(i));
            }
            baseInfoList.add(baseInfo);
        }
        return baseInfoList;
    }

    /**
     * Passes every declared key to its handler whether or not the JSON contains it, then returns
     * this so calls can be chained.
     */
    public BaseInfo initFromJson(JSONObject json_param) {
        for (String key : mkeyFields.keySet()) {
            FieldType.Type type = FieldType.Type.STRING;
            Field keyField = mkeyFields.get(key);
            FieldType typeAnn = keyField.getAnnotation(FieldType.class);
            if (typeAnn != null) {
                type = typeAnn.type();
            }
            try {
                TypeActionManager.getInstance().getTypeAction(type).initFromJson(key, keyField, this, json_param);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    /**
     * Throws JSONException on malformed text before any key is touched.
     */
    public BaseInfo initFromJson(String json) throws JSONException {
        JSONObject baseInfoJson = new JSONObject(json);
        return initFromJson(baseInfoJson);
    }

    /**
     * An Integer is returned directly. Other values are parsed from get(key), so a specialMethod
     * result is what gets parsed. Null or "" gives 0, and a parse failure logs the key and gives
     * 0: "12" gives 12, while "1.5" gives 0.
     */
    public int getInt(String key) {
        int ret = 0;
        Object obj = mInfoMap.get(key);
        if (obj instanceof Integer) {
            ret = ((Integer) obj).intValue();
        } else {
            if (obj == null || obj.toString().equals(""))
                return ret;
            try {
                ret = Integer.parseInt(get(key));
            } catch (NumberFormatException e) {
                Log.e("BaseInfo", key);
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * A Boolean is used as is; anything else is true only when it equals the String "1", so a
     * stored Integer 1 yields false.
     */
    public boolean getBoolean(String key) {
        boolean ret = false;
        Object obj = mInfoMap.get(key);
        if (obj == null) {
            return ret;
        }
        if (obj instanceof Boolean) {
            ret = ((Boolean) obj).booleanValue();
        } else {
            ret = obj.equals("1");
        }
        return ret;
    }

    /**
     * Missing or unparsable values give 0L.
     */
    public long getLong(String key) {
        return getLong(key, 0L);
    }

    /**
     * Same as getLong, but missing or unparsable values give null.
     */
    public Long getLongObject(String key) {
        return getLong(key, null);
    }

    /**
     * Unlike getInt, this parses the raw stored value's toString() and bypasses any specialMethod.
     * With "abc" stored, it logs the key and returns defaultValue.
     */
    private Long getLong(String key, Long defaultValue) {
        Long ret = defaultValue;
        Object obj = mInfoMap.get(key);
        if (obj == null || obj.toString().isEmpty()) {
            return ret;
        }
        if (obj instanceof Long) {
            ret = (Long) obj;
        } else {
            try {
                ret = Long.parseLong(obj.toString());
            } catch (NumberFormatException e) {
                Log.e("BaseInfo", key);
                e.printStackTrace();
            }
        }
        return ret;
    }

    public float getFloat(String key) {
        return getFloat(key, 0f);
    }

    public Float getFloatObject(String key) {
        return getFloat(key, null);
    }

    /**
     * Same rules as getLong(key, default): a Float is returned directly, other values are parsed
     * from their toString(), and null, empty or unparsable values give defaultValue.
     */
    private Float getFloat(String key, Float defaultValue) {
        Float ret = defaultValue;
        Object obj = mInfoMap.get(key);
        if (obj == null || obj.toString().isEmpty()) {
            return ret;
        }
        if (obj instanceof Float) {
            ret = (Float) obj;
        } else {
            try {
                ret = Float.parseFloat(obj.toString());
            } catch (NumberFormatException e) {
                Log.e("BaseInfo", key);
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Same lookup as get(String), but it returns the stored or specialMethod object without
     * converting it to String.
     */
    public Object getObject(String key) {
        if (mInfoMap.get(key) == null) {
            return null;
        }
        Field keyField = mkeyFields.get(key);
        if (keyField != null) {
            FieldType typeAnn = keyField.getAnnotation(FieldType.class);
            // 注解中有特殊method（相关处理方法）时执行该方法
            if (typeAnn != null && !TextUtils.isEmpty(typeAnn.specialMethod())) {
                return ReflectHelper.invoke(this, typeAnn.specialMethod());
            }
        }
        return mInfoMap.get(key);
    }
    
    /**
     * True even when the key maps to null.
     */
    public boolean containsKey(String key){
        return mInfoMap.containsKey(key);
    }
}
