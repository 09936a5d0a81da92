package com.renlelia.common.json;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * instantiates a JSONMapper for the given class and parameters.
 *
 * If {@link JSONSerializable} is used for a class, an instance of the newly
 * defined class shall be instantiated, which must implement this interface.
 * This factory shall create a new JSONMapper for the given class and type
 * parameters.
 *
 */
public interface JSONMapperFactory<T> {

    /**
     * create a JSONMapper instance.
     *
     * @param clazz
     *      class to be serialized
     * @param typeVars
     *      type parameters, if clazz is a generic type, empty if no
     *      type parameters are specified (e.g clazz == Set).
     * @return instance of JSONMapper for class with given parameters.
     */
    JSONMapper<T> createInstance(Class<T> clazz, Map<String, Type> typeVars);

}
