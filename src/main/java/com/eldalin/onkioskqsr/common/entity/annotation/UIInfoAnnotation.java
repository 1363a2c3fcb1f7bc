/*
 * Runtime field marker holding the string resource id that UIInfo.getUIString looks up and puts
 * before the field's value.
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
public @interface UIInfoAnnotation {
    int stringId();
}
