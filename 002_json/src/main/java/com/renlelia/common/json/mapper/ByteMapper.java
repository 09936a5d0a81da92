/*
 * Maps the primitive byte: createJSON and createObject use decimal text, while the array, field
 * and accessor methods store JSON numbers that are read back through getInt and narrowed to byte.
 * Reflection and JSON failures in those methods are rethrown as IllegalArgumentException carrying
 * the cause.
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
 * Mapper implementation for primitive type {@code byte}.
 */
public class ByteMapper implements JSONMapper<Byte> {

    @Override
    public Object createJSON(Byte obj) {
        return obj.toString();
    }

    @Override
    public Byte createObject(Object json) {
        // Byte.parseByte rejects text outside -128..127, so "200" throws NumberFormatException
        // instead of wrapping.
        return Byte.parseByte((String)json);
    }

    /**
     * The int is narrowed without a range check, so a JSON 200 becomes (byte) 200 = -56 in the
     * array.
     */
    @Override
    public void componentFromJSON(Object arr, JSONArray json, int index) {
        ((byte[])arr)[index] = (byte)json.getInt(index);
    }

    @Override
    public void componentToJSON(JSONArray json, Object arr, int index) {
        // The byte widens to int, so the array holds a plain JSON number such as -56.
        json.put(index, ((byte[])arr)[index]);
    }

    @Override
    public void fieldToJSON(JSONObject json, Object obj, Field field) {
        try {
            json.put(field.getName(), field.getByte(obj));
        }
        catch (JSONException | IllegalArgumentException | IllegalAccessException e) {
            throw new IllegalArgumentException("failed to get field " + field.getName(), e);
        }
    }

    @Override
    public void fieldFromJSON(Object obj, Field field, JSONObject json) {
        try {
            // Same unchecked narrowing as in componentFromJSON: a stored 300 sets the field to 44.
            field.setByte(obj, (byte)json.getInt(field.getName()));
        }
        catch (IllegalArgumentException | IllegalAccessException | JSONException e) {
            throw new IllegalArgumentException("failed to set field " + field.getName(), e);
        }
    }

    @Override
    public void setToJSON(JSONObject json, String name, Object obj, Method getter) {
        try {
            json.put(name, ((Byte)getter.invoke(obj)).byteValue());
        }
        catch (JSONException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            throw new IllegalArgumentException("setToJSON failed for " + name, e);
        }
    }

    @Override
    public void getFromJSON(Object obj, Method setter, JSONObject json, String name) {
        try {
            // The narrowed byte is boxed for Method.invoke, which unboxes it again for a byte
            // setter parameter.
            setter.invoke(obj, (byte)json.getInt(name));
        }
        catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | JSONException e) {
            throw new IllegalArgumentException("getFromJSON failed for " + name, e);
        }
    }
}
