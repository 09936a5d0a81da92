/*
 * Converts short values between Java and org.json. A standalone Short becomes decimal text, while
 * short[] elements, short fields and Short bean properties are written as JSON numbers. org.json
 * has no short accessor, so values are read with getInt and narrowed with a cast.
 */
package com.renlelia.common.json.mapper;

import com.renlelia.common.json.JSONMapper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShortMapper implements JSONMapper<Short> {

    @Override
    public Object createJSON(Short obj) {
        // For example, 7 gives "7"; a null obj throws NullPointerException.
        return obj.toString();
    }

    @Override
    public Short createObject(Object json) {
        // Requires a String; Short.parseShort rejects values outside -32768..32767, unlike the
        // casts below.
        return Short.parseShort((String) json);
    }

    /**
     * The narrowing cast keeps only the low 16 bits, so 70000 in JSON becomes 4464 (70000 - 65536)
     * without any error.
     */
    @Override
    public void componentFromJSON(Object arr, JSONArray json, int index) {
        ((short[]) arr)[index] = (short) json.getInt(index);
    }

    @Override
    public void componentToJSON(JSONArray json, Object arr, int index) {
        json.put(index, ((short[]) arr)[index]);
    }

    @Override
    public void fieldToJSON(JSONObject json, Object obj, Field field) {
        try {
            json.put(field.getName(), field.getShort(obj));
        } catch (JSONException | IllegalArgumentException | IllegalAccessException e) {
            throw new IllegalArgumentException("failed to get field " + field.getName(), e);
        }
    }

    @Override
    public void fieldFromJSON(Object obj, Field field, JSONObject json) {
        try {
            // The same silent narrowing as for array elements applies here.
            field.setShort(obj, (short) json.getInt(field.getName()));
        } catch (IllegalArgumentException | IllegalAccessException | JSONException e) {
            throw new IllegalArgumentException("failed to set field " + field.getName(), e);
        }
    }

    @Override
    public void setToJSON(JSONObject json, String name, Object obj, Method getter) {
        try {
            // A null from the getter fails on unboxing and propagates as NullPointerException.
            json.put(name, ((Short) getter.invoke(obj)).shortValue());
        } catch (JSONException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            throw new IllegalArgumentException("setToJSON failed for " + name, e);
        }
    }

    @Override
    public void getFromJSON(Object obj, Method setter, JSONObject json, String name) {
        try {
            // The cast makes the boxed argument a Short, so the setter must take short or Short; a
            // boxed Integer would not fit.
            setter.invoke(obj, (short) json.getInt(name));
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | JSONException e) {
            throw new IllegalArgumentException("getFromJSON failed for " + name, e);
        }
    }

}
