package com.renlelia.common.json.mapper;

import com.renlelia.common.json.JSONMapper;

import java.lang.reflect.Array;

import org.json.JSONArray;

/**
 * Mapper implementation for array types.
 * <p>
 * Arrays are mapped to {@link JSONArray} objects, using the component mapper
 * for each element.
 * 
 * @param <T> type of result
 * @param <E> type of elements
 */
public class ArrayMapper<T,E> extends SimpleMapper<T> {
    private final Class<E[]> arrayType;
    private final JSONMapper<E> componentMapper;

    public ArrayMapper(Class<T> type, JSONMapper<E> componentMapper) {
        super(type);
        // The unchecked cast holds only when type is an object array class; an array of primitives
        // would fail in cast() at runtime.
        this.arrayType = getArrayType(type);
        this.componentMapper = componentMapper;
    }

    @SuppressWarnings("unchecked")
    private Class<E[]> getArrayType(Class<T> clazz) {
        return (Class<E[]>)clazz;
    }

    @Override
    public Object createJSON(T obj) {
        if (obj == null){
            return null;
        }
        E[] arr = arrayType.cast(obj);
        JSONArray json = new JSONArray();
        for (int i=0;i<arr.length;i++) {
            // Each element is written at its own index, so the JSONArray ends up with the same
            // length as the array.
            componentMapper.componentToJSON(json, arr, i);
        }
        return json;
    }

    @Override
    public T createObject(Object json) {
        if (json == null) {
            return null;
        }
        JSONArray jarr = (JSONArray)json;
        int length = jarr.length();
        // Allocated with the real component type so that type.cast(arr) succeeds; an Object[]
        // would be rejected.
        E[] arr = arrayType.cast(Array.newInstance(arrayType.getComponentType(), length));
        for (int i=0;i<length; i++) {
            componentMapper.componentFromJSON(arr, jarr, i);
        }
        return type.cast(arr);
    }
}
