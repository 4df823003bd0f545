package com.vivo.card.engine.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A typedef annotation for Strings.
 * 仅用于lint检查
 *
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.ANNOTATION_TYPE)
public @interface StringDef {
    /** Defines the allowed constants for this element */
    String[] value() default {};
}
