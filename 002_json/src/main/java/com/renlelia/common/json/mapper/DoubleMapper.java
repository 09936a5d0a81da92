/*
 * Maps the primitive double: createJSON and createObject use the text from Double.toString, while
 * the array, field and accessor methods store JSON numbers and read them with getDouble. The
 * reflective methods rethrow reflection and JSON failures as IllegalArgumentException with the
 * cause kept.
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
 * Mapper implementation for primitive type {@code double}.
 */
public class DoubleMapper implements JSONMapper<Double> {

    @Override
    public Object createJSON(Double obj) {
        // The text form round-trips every double, including NaN and the infinities, which
        // parseDouble reads back from "NaN" and "Infinity".
        return obj.toString();
    }

    @Override
    public Double createObject(Object json) {
        return Double.parseDouble((String)json);
    }

    /**
     * getDouble accepts any JSON number or numeric string, so an integer 3 in the array becomes
     * 3.0.
     */
    @Override
    public void componentFromJSON(Object arr, JSONArray json, int index) {
        ((double[])arr)[index] = json.getDouble(index);
    }

    @Override
    public void componentToJSON(JSONArray json, Object arr, int index) {
        json.put(index, ((double[])arr)[index]);
    }

    @Override
    public void fieldToJSON(JSONObject json, Object obj, Field field) {
        try {
            // org.json does not allow NaN or infinite numbers and throws JSONException for them,
            // which is wrapped below.
            json.put(field.getName(), field.getDouble(obj));
        }
        catch (JSONException | IllegalArgumentException | IllegalAccessException e) {
            throw new IllegalArgumentException("failed to get field " + field.getName(), e);
        }
    }

    @Override
    public void fieldFromJSON(Object obj, Field field, JSONObject json) {
        try {
            field.setDouble(obj, json.getDouble(field.getName()));
        }
        catch (IllegalArgumentException | IllegalAccessException | JSONException e) {
            throw new IllegalArgumentException("failed to set field " + field.getName(), e);
        }
    }

    @Override
    public void setToJSON(JSONObject json, String name, Object obj, Method getter) {
        try {
            json.put(name, ((Double)getter.invoke(obj)).doubleValue());
        }
        catch (JSONException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            throw new IllegalArgumentException("setToJSON failed for " + name, e);
        }
    }

    @Override
    public void getFromJSON(Object obj, Method setter, JSONObject json, String name) {
        try {
            // getDouble throws JSONException when the key is missing or its value is not numeric;
            // that is wrapped below.
            setter.invoke(obj, json.getDouble(name));
        }
        catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | JSONException e) {
            throw new IllegalArgumentException("getFromJSON failed for " + name, e);
        }
    }
}
