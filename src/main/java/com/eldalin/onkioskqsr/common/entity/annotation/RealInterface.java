/*
 * Runtime field marker that pairs a field's name in one interface (up) with its name in the other
 * (down), each with its own type that defaults to STRING.
 */
package com.eldalin.onkioskqsr.common.entity.annotation;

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
public @interface RealInterface {
    String up(); //上面接口的属性相应字段
    String down(); //接口官方属性字段
    FieldType.Type upType() default FieldType.Type.STRING; //上面接口的对应属性的类型
    FieldType.Type downType() default FieldType.Type.STRING; //接口官方的属性的类型
}
