/*
 * Maps a Map with String keys to a JSON object and back, converting each value with the element
 * mapper passed to create. The constructor resolves the concrete map class once, so createObject
 * only has to instantiate it on each call. Array, field and property handling come from
 * SimpleMapper and go through these two methods.
 */
package com.renlelia.common.json.mapper;

import com.renlelia.common.json.JSONMapper;
import com.renlelia.common.json.JSONMappings;

import java.util.Map;

import org.json.JSONObject;

/**
 * @param <T>
 *            Type of the map (e. g. HashMap)
 * @param <E>
 *            Type of the map values
 */
public class MapMapper<T, E> extends SimpleMapper<T> {

    /**
     * The declared map type; it is the same Class object as type, only retyped.
     */
    private final Class<? extends Map<String, E>> mapType;
    /**
     * The concrete class instantiated when reading; Class.newInstance needs it to have an
     * accessible no-argument constructor.
     */
    private final Class<? extends Map<String, E>> mapClass;
    private final JSONMapper<E> elementMapper;

    private MapMapper(final Class<T> clazz, final JSONMapper<E> elementMapper) {
        super(clazz);
        this.mapType = getMapType(clazz);
        this.mapClass = JSONMappings.getImplementation(this.mapType);
        this.elementMapper = elementMapper;
    }

    /**
     * Since the constructor is private, this factory is the only way to build a MapMapper.
     */
    public static <T, E> JSONMapper<T> create(Class<T> clazz, JSONMapper<E> elementMapper) {
        return new MapMapper<T, E>(clazz, elementMapper);
    }

    /**
     * Unchecked cast: nothing verifies that the class really is a Map with String keys.
     */
    @SuppressWarnings("unchecked")
    private Class<Map<String, E>> getMapType(final Class<T> type) {
        return (Class<Map<String, E>>) type;
    }

    @Override
    public Object createJSON(T obj) {
        if (obj == null) {
            return null;
        }
        final Map<String, E> map = this.mapType.cast(obj);
        final JSONObject json = new JSONObject();
        for (final Map.Entry<String, E> e : map.entrySet()) {
            // If the element mapper returns null for a value, no key is left behind, because
            // JSONObject.put with null removes the key.
            json.put(e.getKey(), this.elementMapper.createJSON(e.getValue()));
        }
        return json;
    }

    @Override
    public T createObject(Object json) {
        if (json == null) {
            return null;
        }
        final JSONObject jobj = (JSONObject) json;
        try {
            final Map<String, E> map = this.mapClass.newInstance();
            // opt returns the stored value, which the element mapper converts back.
            for (final String key : jobj.keySet()) {
                map.put(key, this.elementMapper.createObject(jobj.opt(key)));
            }
            // The new map must be an instance of T, or the cast throws ClassCastException.
            return this.type.cast(map);
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
    }

}
