/*
 * Maps the primitive float: createJSON and createObject use Float.toString text, while the array,
 * field and accessor methods store JSON numbers, read them as double with getDouble and narrow
 * them to float. Reflection and JSON failures in those methods are rethrown as
 * IllegalArgumentException with the cause kept.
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
 * Mapper implementation for primitive type {@code float}.
 */
public class FloatMapper implements JSONMapper<Float> {

    @Override
    public Object createJSON(Float obj) {
        // Float.toString gives the shortest text that parses back to the same float, so 0.1f is
        // written as "0.1" and parseFloat restores it exactly.
        return obj.toString();
    }

    @Override
    public Float createObject(Object json) {
        return Float.parseFloat((String)json);
    }

    /**
     * Narrowing the double rounds to the nearest float, so a JSON 0.1 becomes 0.1f and values
     * beyond Float.MAX_VALUE become infinity.
     */
    @Override
    public void componentFromJSON(Object arr, JSONArray json, int index) {
        ((float[])arr)[index] = (float)json.getDouble(index);
    }

    @Override
    public void componentToJSON(JSONArray json, Object arr, int index) {
        json.put(index, ((float[])arr)[index]);
    }

    @Override
    public void fieldToJSON(JSONObject json, Object obj, Field field) {
        try {
            json.put(field.getName(), field.getFloat(obj));
        }
        catch (JSONException | IllegalArgumentException | IllegalAccessException e) {
            throw new IllegalArgumentException("failed to get field " + field.getName(), e);
        }
    }

    @Override
    public void fieldFromJSON(Object obj, Field field, JSONObject json) {
        try {
            // Same narrowing as in componentFromJSON; a missing key or a non-numeric value throws
            // JSONException, which is wrapped below.
            field.setFloat(obj, (float)json.getDouble(field.getName()));
        }
        catch (IllegalArgumentException | IllegalAccessException | JSONException e) {
            throw new IllegalArgumentException("failed to set field " + field.getName(), e);
        }
    }

    @Override
    public void setToJSON(JSONObject json, String name, Object obj, Method getter) {
        try {
            json.put(name, ((Float)getter.invoke(obj)).floatValue());
        }
        catch (JSONException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            throw new IllegalArgumentException("setToJSON failed for " + name, e);
        }
    }

    @Override
    public void getFromJSON(Object obj, Method setter, JSONObject json, String name) {
        try {
            // The narrowed float is boxed for Method.invoke, which unboxes it again for a float
            // setter parameter.
            setter.invoke(obj, (float)json.getDouble(name));
        }
        catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | JSONException e) {
            throw new IllegalArgumentException("getFromJSON failed for " + name, e);
        }
    }
}
