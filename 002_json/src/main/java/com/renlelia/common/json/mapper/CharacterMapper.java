/*
 * Maps the primitive char in two forms: createJSON and createObject use a one-character string,
 * while the array, field and accessor methods store the char's integer code as a JSON number and
 * cast it back with (char) on read. The forms don't mix: fieldFromJSON can't read a value written
 * by createJSON, and createObject can't read a stored number.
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
 * Mapper implementation for primitive type {@code char}.
 */
public class CharacterMapper implements JSONMapper<Character> {

    @Override
    public Object createJSON(Character obj) {
        return obj.toString();
    }

    @Override
    public Character createObject(Object json) {
        // Only the first character is kept, so "AB" gives 'A'; an empty string throws
        // StringIndexOutOfBoundsException.
        return ((String)json).charAt(0);
    }

    @Override
    public void componentFromJSON(Object arr, JSONArray json, int index) {
        ((char[])arr)[index] = (char)json.getInt(index);
    }

    @Override
    public void componentToJSON(JSONArray json, Object arr, int index) {
        // The char widens to int, so it is written as its integer code, which componentFromJSON
        // reads back with getInt.
        json.put(index, ((char[])arr)[index]);
    }

    @Override
    public void fieldToJSON(JSONObject json, Object obj, Field field) {
        try {
            // JSONObject.put has no char overload, so the char widens to int: a field holding 'A'
            // is stored as 65.
            json.put(field.getName(), field.getChar(obj));
        }
        catch (JSONException | IllegalArgumentException | IllegalAccessException e) {
            throw new IllegalArgumentException("failed to get field " + field.getName(), e);
        }
    }

    @Override
    public void fieldFromJSON(Object obj, Field field, JSONObject json) {
        try {
            // The cast keeps the low 16 bits, so 65 reads back as 'A' and numbers outside 0..65535
            // wrap around.
            field.setChar(obj, (char)json.getInt(field.getName()));
        }
        catch (IllegalArgumentException | IllegalAccessException | JSONException e) {
            throw new IllegalArgumentException("failed to set field " + field.getName(), e);
        }
    }

    @Override
    public void setToJSON(JSONObject json, String name, Object obj, Method getter) {
        try {
            // As in fieldToJSON, the unboxed char widens to int, so a getter returning 'A' is
            // written as 65.
            json.put(name, ((Character)getter.invoke(obj)).charValue());
        }
        catch (JSONException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            throw new IllegalArgumentException("setToJSON failed for " + name, e);
        }
    }

    @Override
    public void getFromJSON(Object obj, Method setter, JSONObject json, String name) {
        try {
            setter.invoke(obj, (char)json.getInt(name));
        }
        catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | JSONException e) {
            throw new IllegalArgumentException("getFromJSON failed for " + name, e);
        }
    }
}
