/*
 * Maps the primitive boolean in two forms: createJSON and createObject use the text "true" or
 * "false", while the array, field and accessor methods move JSON booleans through typed reflection
 * and JSONArray or JSONObject calls. Those reflective methods rethrow reflection and JSON failures
 * as IllegalArgumentException with the cause kept.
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
 * Mapper implementation for primitive type {@code boolean}.
 */
public class BooleanMapper implements JSONMapper<Boolean> {

    @Override
    public Object createJSON(Boolean obj) {
        return obj.toString();
    }

    @Override
    public Boolean createObject(Object json) {
        // Boolean.parseBoolean yields true only for "true" in any letter case; any other text, and
        // null, give false, so a bad value is never rejected here.
        return Boolean.parseBoolean((String)json);
    }

    /**
     * getBoolean accepts a JSON boolean or the strings "true" and "false" in any case, and throws
     * JSONException for anything else, including an index past the end.
     */
    @Override
    public void componentFromJSON(Object arr, JSONArray json, int index) {
        ((boolean[])arr)[index] = json.getBoolean(index);
    }

    @Override
    public void componentToJSON(JSONArray json, Object arr, int index) {
        json.put(index, ((boolean[])arr)[index]);
    }

    @Override
    public void fieldToJSON(JSONObject json, Object obj, Field field) {
        try {
            json.put(field.getName(), field.getBoolean(obj));
        }
        catch (JSONException | IllegalArgumentException | IllegalAccessException e) {
            throw new IllegalArgumentException("failed to get field " + field.getName(), e);
        }
    }

    @Override
    public void fieldFromJSON(Object obj, Field field, JSONObject json) {
        try {
            field.setBoolean(obj, json.getBoolean(field.getName()));
        }
        catch (IllegalArgumentException | IllegalAccessException | JSONException e) {
            throw new IllegalArgumentException("failed to set field " + field.getName(), e);
        }
    }

    /**
     * The getter's result is cast to Boolean and unboxed, so it must return a non-null value; it
     * is stored under the given name, not the getter's name.
     */
    @Override
    public void setToJSON(JSONObject json, String name, Object obj, Method getter) {
        try {
            json.put(name, ((Boolean)getter.invoke(obj)).booleanValue());
        }
        catch (JSONException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            throw new IllegalArgumentException("setToJSON failed for " + name, e);
        }
    }

    @Override
    public void getFromJSON(Object obj, Method setter, JSONObject json, String name) {
        try {
            setter.invoke(obj, json.getBoolean(name));
        }
        catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | JSONException e) {
            throw new IllegalArgumentException("getFromJSON failed for " + name, e);
        }
    }
}
