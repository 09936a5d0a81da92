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
    private final JSONMapper<E> componentMapper;

    public ArrayMapper(Class<T> type, JSONMapper<E> componentMapper) {
        super(type);
        // type may be any array class, int[] as well as String[]; elements are reached through
        // java.lang.reflect.Array and the component mapper.
        this.componentMapper = componentMapper;
    }

    @Override
    public Object createJSON(T obj) {
        if (obj == null){
            return null;
        }
        JSONArray json = new JSONArray();
        int length = Array.getLength(obj);
        for (int i=0;i<length;i++) {
            // Each element is written at its own index, so the JSONArray ends up with the same
            // length as the array.
            componentMapper.componentToJSON(json, obj, i);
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
        Object arr = Array.newInstance(type.getComponentType(), length);
        for (int i=0;i<length; i++) {
            componentMapper.componentFromJSON(arr, jarr, i);
        }
        return type.cast(arr);
    }
}
