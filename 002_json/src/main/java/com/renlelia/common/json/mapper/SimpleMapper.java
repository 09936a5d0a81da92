/*
 * An identity mapping that serves as the base for reference types: a value is stored in JSON as it
 * is and read back with a checked cast to type. Array elements, fields and bean properties are all
 * routed through createJSON and createObject. A subclass that overrides only those two methods, as
 * MapMapper and RawMapper do, therefore gets the same conversion in every position.
 */
package com.renlelia.common.json.mapper;

import com.renlelia.common.json.JSONMapper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base implementation for a JSONMapper that has the same internal and output
 * type, excluding array representation
 * 
 * 
 * @param <T>
 */
public class SimpleMapper<T> implements JSONMapper<T> {

    /**
     * The Class used for the casts in createObject and fieldToJSON; subclasses also use it in
     * error messages.
     */
    protected Class<T> type;

    public SimpleMapper(Class<T> type) {
        this.type = type;
    }

    /**
     * Works only for reference arrays: a primitive array such as int[] fails the Object[] cast
     * with ClassCastException, and the primitive mappers override both component methods instead.
     */
    protected T[] asArray(Object obj) {
        return (T[]) obj;
    }

    @Override
    public Object createJSON(T obj) {
        return obj;
    }

    @Override
    public T createObject(Object json) {
        return this.type.cast(json);
    }

    @Override
    public void componentFromJSON(Object arr, JSONArray json, int index) {
        // isNull holds for an index past the end and for a JSON null, which reads as null.
        asArray(arr)[index] = createObject(json.isNull(index) ? null : json.opt(index));
    }

    @Override
    public void componentToJSON(JSONArray json, Object arr, int index) {
        json.put(index, createJSON(asArray(arr)[index]));
    }

    @Override
    public void fieldToJSON(JSONObject json, Object obj, Field field) {
        try {
            // A field value of the wrong type fails the cast with ClassCastException, which is not
            // caught here.
            json.put(field.getName(), createJSON(this.type.cast(field.get(obj))));
        } catch (JSONException | IllegalArgumentException | IllegalAccessException e) {
            throw new IllegalArgumentException("toJSON failed for " + field.getName(), e);
        }
    }

    @Override
    public void fieldFromJSON(Object obj, Field field, JSONObject json) {
        try {
            // opt returns null for a missing key, as a null field is written without its key.
            field.set(obj, createObject(json.opt(field.getName())));
        } catch (IllegalArgumentException | IllegalAccessException | JSONException e) {
            throw new IllegalArgumentException("fromJSON failed for " + field.getName(), e);
        }
    }

    @Override
    public void setToJSON(JSONObject json, String name, Object obj, Method getter) {
        try {
            json.put(name, createJSON(this.type.cast(getter.invoke(obj))));
        } catch (JSONException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            throw new IllegalArgumentException("setToJSON failed for " + name, e);
        }
    }

    @Override
    public void getFromJSON(Object obj, Method setter, JSONObject json, String name) {
        try {
            // opt returns null for a missing key, so the setter receives createObject(null)
            // instead of failing, and no JSONException arises to catch.
            setter.invoke(obj, createObject(json.opt(name)));
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            throw new IllegalArgumentException("getFromJSON failed for " + name, e);
        }
    }

}
