package com.eldalin.onkioskqsr.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;

/**
 * 反射工具类
 */
public final class ReflectHelper {

    private ReflectHelper() {
    }

    /**
     * Static fields of cls and its superclasses whose names end with suffix, keyed by the field's
     * value (e.g. NAME_KEY = "name" gives "name" -> NAME_KEY), superclass fields first.
     */
    public static LinkedHashMap<String, Field> getStaticFields(Class<?> cls, String suffix) {
        LinkedHashMap<String, Field> fields = new LinkedHashMap<String, Field>();
        if (cls == null || cls == Object.class) {
            return fields;
        }
        fields.putAll(getStaticFields(cls.getSuperclass(), suffix));
        for (Field field : cls.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getName().endsWith(suffix)) {
                try {
                    field.setAccessible(true);
                    Object key = field.get(null);
                    if (key != null) {
                        fields.put(key.toString(), field);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return fields;
    }

    /**
     * Calls the no-argument method methodName on target (declared on its class or a superclass)
     * and returns its result.
     */
    public static Object invoke(Object target, String methodName) {
        for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                Method method = cls.getDeclaredMethod(methodName);
                method.setAccessible(true);
                return method.invoke(target);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        throw new RuntimeException(new NoSuchMethodException(target.getClass().getName() + "." + methodName + "()"));
    }

    /**
     * New instance of the named class through its no-argument constructor.
     */
    public static Object newInstance(String className) {
        try {
            return Class.forName(className).newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
