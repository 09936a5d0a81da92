package com.renlelia.common.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Type, field or method annotation for a serializable value.
 * <p>
 * If such an object needs to be serialized as a String only, the {@link JSONRaw} annotation
 * can be used.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD, ElementType.METHOD})
public @interface JSONSerializable {
    /**
     * Define the type of serializable value.
     * 
     * Default: {@link Object}
     */
    Class<?> value() default Object.class;
}
