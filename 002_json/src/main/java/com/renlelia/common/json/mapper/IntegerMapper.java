/*
 * Converts int values between Java and org.json wherever they appear. A standalone Integer becomes
 * decimal text and is parsed back, while int[] elements, int fields and Integer bean properties
 * are written as JSON numbers. Every reflective path rethrows its reflective and JSON failures as
 * IllegalArgumentException, naming the field or property.
 */
package com.renlelia.common.json.mapper;

import com.renlelia.common.json.JSONMapper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntegerMapper implements JSONMapper<Integer> {

    @Override
    public Object createJSON(Integer obj) {
        // A standalone Integer becomes its decimal text, so 42 gives "42". obj must not be null,
        // since toString is called on it directly.
        return obj.toString();
    }

    @Override
    public Integer createObject(Object json) {
        // Expects the String form produced by createJSON. Any other JSON type fails the cast with
        // ClassCastException, and non-numeric text throws NumberFormatException.
        return Integer.parseInt((String) json);
    }

    /**
     * arr must be an int[], not an Integer[], and at least index+1 long. The element is read from
     * the same index of json.
     */
    @Override
    public void componentFromJSON(Object arr, JSONArray json, int index) {
        ((int[]) arr)[index] = json.getInt(index);
    }

    @Override
    public void componentToJSON(JSONArray json, Object arr, int index) {
        json.put(index, ((int[]) arr)[index]);
    }

    @Override
    public void fieldToJSON(JSONObject json, Object obj, Field field) {
        try {
            // getInt reads a primitive int field without boxing; a field of another type makes
            // getInt throw IllegalArgumentException.
            json.put(field.getName(), field.getInt(obj));
        } catch (JSONException | IllegalArgumentException | IllegalAccessException e) {
            throw new IllegalArgumentException("failed to get field " + field.getName(), e);
        }
    }

    @Override
    public void fieldFromJSON(Object obj, Field field, JSONObject json) {
        try {
            field.setInt(obj, json.getInt(field.getName()));
        } catch (IllegalArgumentException | IllegalAccessException e) {
            throw new IllegalArgumentException("failed to set field " + field.getName(), e);
        } catch (JSONException e) {
            throw new IllegalArgumentException("failed to retrieve field from json: " + field.getName(), e);
        }
    }

    @Override
    public void setToJSON(JSONObject json, String name, Object obj, Method getter) {
        try {
            // The getter must return Integer; a null result fails on unboxing with
            // NullPointerException, which propagates unwrapped.
            json.put(name, ((Integer) getter.invoke(obj)).intValue());
        } catch (JSONException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            throw new IllegalArgumentException("setToJSON failed for " + name, e);
        }
    }

    @Override
    public void getFromJSON(Object obj, Method setter, JSONObject json, String name) {
        try {
            // The int read from JSON is boxed to Integer for invoke, so the setter may take int or
            // Integer.
            setter.invoke(obj, json.getInt(name));
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | JSONException e) {
            throw new IllegalArgumentException("getFromJSON failed for " + name, e);
        }
    }

}
