package com.renlelia.common.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * marks a factory method used for deserialization of a JSONRaw class.<br>
 * If no method of a JSONRaw marked class carries this annotation, a public
 * deserialization constructor is looked up instead.
 * A deserialization method requires the following:
 * <ol>
 * <li>the method must be marked as isStatic and returnType equal to the deserialized class</li>
 * <li>a single JSONObject parameter must be accepted, that contains the serialized form of
 * the object which shall be deserialized</li>
 * </ol>
 *
 * A deserialization constructor requires a single JSONObject parameter, that accepts
 * the serialized form of the object which shall be deserialized. This form must
 * be compatibly with the serialization method used with ToJSON.
 *
 * @see JSONRaw
 * @see ToJSON
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface FromJSON {

}
