package com.renlelia.common.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Type, field or method annotation for a value represented by a serialized object.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD, ElementType.METHOD})
public @interface JSONRaw {
    /**
     * Define the type of the serialized representation.
     * 
     * Default: {@link String}
     */
    Class<?> value() default String.class;
}
