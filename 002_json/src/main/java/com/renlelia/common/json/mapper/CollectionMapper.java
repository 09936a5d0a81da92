/*
 * Maps a Collection type to a JSONArray and back, handing each element to an element mapper. The
 * class to instantiate is resolved once, in the constructor, through
 * JSONMappings.getImplementation; each createObject call builds a fresh instance, adds the
 * elements in JSON array order and casts the result to the declared type.
 */
package com.renlelia.common.json.mapper;

import com.renlelia.common.json.JSONMapper;
import com.renlelia.common.json.JSONMappings;

import java.util.Collection;

import org.json.JSONArray;

/**
 * Mapper for {@link Collection} classes.
 * <p>
 * Serialization of collection types. Deserialization
 * instantiates the implementation returned by {@link JSONMappings#getImplementation(Class)}.
 * 
 * @param <T> type of collection
 * @param <E> type of collection components
 */
public class CollectionMapper<T,E> extends SimpleMapper<T> {
    private final Class<? extends Collection<E>> collectionType;
    private final Class<? extends Collection<E>> collectionClass;
    private final JSONMapper<E> elementMapper;

    private CollectionMapper(Class<T> clazz, JSONMapper<E> elementMapper) {
        super(clazz);
        this.collectionType = getCollectionType(clazz);
        this.collectionClass = JSONMappings.getImplementation(collectionType);
        this.elementMapper = elementMapper;
    }
    
    public static <T,E> JSONMapper<T> create(Class<T> clazz, JSONMapper<E> elementMapper) {
        return new CollectionMapper<T,E>(clazz, elementMapper);
    }
    
    /**
     * Unchecked cast: clazz must really be a Collection class, otherwise the mismatch surfaces
     * later as a ClassCastException.
     */
    @SuppressWarnings("unchecked")
    private Class<Collection<E>> getCollectionType(Class<T> clazz) {
        return (Class<Collection<E>>)clazz;
    }

    @Override
    public Object createJSON(T obj) {
        if (obj == null){
            return null;
        }
        Collection<E> coll = collectionType.cast(obj);
        int length = coll.size();
        // Elements are copied to an Object[], so the element mapper's componentToJSON receives an
        // Object[]; the primitive mappers in this package cast to boolean[], byte[] and similar
        // arrays and don't fit here.
        Object[] arr = coll.toArray();
        JSONArray json = new JSONArray();
        for (int i=0;i<length;i++) {
            elementMapper.componentToJSON(json, arr, i);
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
        try {
            // newInstance needs an accessible no-argument constructor; its checked failures are
            // rethrown below as IllegalArgumentException.
            Collection<E> coll = collectionClass.newInstance();
            for (int i=0;i<length; i++) {
                // A JSON null arrives as JSONObject.NULL and is handed on as null.
                coll.add(elementMapper.createObject(jarr.isNull(i) ? null : jarr.opt(i)));
            }
            return type.cast(coll);
        }
        catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
