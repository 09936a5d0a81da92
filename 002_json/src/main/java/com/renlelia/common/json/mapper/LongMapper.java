/*
 * Converts long values between Java and org.json. A standalone Long becomes decimal text and is
 * parsed back, while long[] elements, long fields and Long bean properties are written as JSON
 * numbers through getLong and setLong. Reflective and JSON failures are rethrown as
 * IllegalArgumentException carrying the field or property name.
 */
package com.renlelia.common.json.mapper;

import com.renlelia.common.json.JSONMapper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LongMapper implements JSONMapper<Long> {

    @Override
    public Object createJSON(Long obj) {
        // Produces decimal text, so 9000000000 gives "9000000000"; a null obj throws
        // NullPointerException.
        return obj.toString();
    }

    @Override
    public Long createObject(Object json) {
        // Accepts only a String; Long.parseLong rejects text outside the long range with
        // NumberFormatException.
        return Long.parseLong((String) json);
    }

    /**
     * arr must be a long[]; json.getLong reads the same index.
     */
    @Override
    public void componentFromJSON(Object arr, JSONArray json, int index) {
        ((long[]) arr)[index] = json.getLong(index);
    }

    @Override
    public void componentToJSON(JSONArray json, Object arr, int index) {
        json.put(index, ((long[]) arr)[index]);
    }

    @Override
    public void fieldToJSON(JSONObject json, Object obj, Field field) {
        try {
            json.put(field.getName(), field.getLong(obj));
        } catch (JSONException | IllegalArgumentException | IllegalAccessException e) {
            throw new IllegalArgumentException("failed to get field " + field.getName(), e);
        }
    }

    @Override
    public void fieldFromJSON(Object obj, Field field, JSONObject json) {
        try {
            // Unlike IntegerMapper, a missing JSON key and a failed field write share one message
            // here.
            field.setLong(obj, json.getLong(field.getName()));
        } catch (IllegalArgumentException | IllegalAccessException | JSONException e) {
            throw new IllegalArgumentException("failed to set field " + field.getName(), e);
        }
    }

    @Override
    public void setToJSON(JSONObject json, String name, Object obj, Method getter) {
        try {
            // A getter that returns null fails on unboxing with NullPointerException, which
            // propagates unwrapped.
            json.put(name, ((Long) getter.invoke(obj)).longValue());
        } catch (JSONException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            throw new IllegalArgumentException("setToJSON failed for " + name, e);
        }
    }

    @Override
    public void getFromJSON(Object obj, Method setter, JSONObject json, String name) {
        try {
            // The long is boxed to Long, which matches a setter taking long or Long.
            setter.invoke(obj, json.getLong(name));
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | JSONException e) {
            throw new IllegalArgumentException("getFromJSON failed for " + name, e);
        }
    }

}
