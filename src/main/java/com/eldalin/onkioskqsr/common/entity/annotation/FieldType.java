/*
 * Marks a field, readable at runtime, with its value type, a class, a mapping key and a special
 * method name; the defaults are BaseInfo, STRING and two empty strings.
 */
package com.eldalin.onkioskqsr.common.entity.annotation;

import com.eldalin.onkioskqsr.common.entity.base.BaseInfo;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldType {
    public enum Type {STRING, INTEGER, BOOLEAN, LONG, FLOAT, BASEINFO, BASEINFO_ARRAY, Type, OBJECT};

    Class cls() default BaseInfo.class;
    Type type() default Type.STRING;
    String mappingKey() default "";
    String specialMethod() default "";
}
