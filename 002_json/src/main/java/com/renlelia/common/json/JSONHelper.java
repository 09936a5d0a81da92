package com.renlelia.common.json;

import com.renlelia.common.core.io.FileUtilities;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * utility class dealing with JSON objects.
 *
 */
public final class JSONHelper {

    /**
     * Shared zero-length result for null input; being empty, it can be returned to every caller
     * without copying.
     */
    private static final String[] EMPTY = new String[0];

    private JSONHelper() {

    }

    /**
     * compares two JSON objects.
     *
     * @param j1 first object.
     * @param obj second compare object.
     * @return true, if JSON equal.
     */
    public static boolean equal(JSONObject j1, Object obj) {
        // Same reference, or both null, counts as equal before any type check.
        if (j1==obj)
            return true;
        if (j1==null)
            return false;
        // A JSONArray or any non-JSONObject value never equals a JSONObject, even with matching
        // content.
        if (!(obj instanceof JSONObject))
            return false;
        JSONObject j2 = (JSONObject)obj;
        // Key sets must match exactly, so a key present only in obj makes the objects unequal even
        // if its value is JSONObject.NULL.
        if (!j1.keySet().equals(j2.keySet()))
            return false;
        for (String k: j1.keySet()) {
            Object o1 = j1.opt(k);
            Object o2 = j2.opt(k);
            // Values are compared recursively, so nested objects and arrays are compared by
            // content rather than by identity.
            if (!jsonEqual(o1, o2))
                return false;
        }
        return true;
    }

    /**
     * compares two JSON arrays.
     *
     * @param a1 first array.
     * @param obj second compare array.
     * @return true, if JSON equal.
     */
    public static boolean equal(JSONArray a1, Object obj) {
        if (a1==obj)
            return true;
        if (a1==null)
            return false;
        if (!(obj instanceof JSONArray))
            return false;
        JSONArray a2 = (JSONArray)obj;
        int len = a1.length();
        // Arrays of different length are unequal; element order matters, so [1,2] and [2,1]
        // differ.
        if (len != a2.length())
            return false;
        for (int i = 0; i < len; i++) {
            Object o1 = a1.opt(i);
            Object o2 = a2.opt(i);
            if (!jsonEqual(o1, o2))
                return false;
        }
        return true;
    }

    /**
     * Dispatches on the type of the first value; plain values fall back to equals, so Integer 1
     * and Long 1 are not equal.
     */
    private static boolean jsonEqual(Object o1, Object o2) {
        if (o1 == null) {
            if (o2 != null)
                return false;
        } else if (o1 instanceof JSONObject) {
            if (!equal((JSONObject)o1, o2))
                return false;
        } else if (o1 instanceof JSONArray) {
            if (!equal((JSONArray)o1, o2))
                return false;
        } else if (!o1.equals(o2)) {
            return false;
        }
        return true;
    }

    /**
     * Converts a given String[] to a JSONArray.
     * <p>
     * Returns an empty JSONArray if given array is 0-length.
     *
     * @param strings array to convert.
     * @return JSONArray, one entry per string.
     */
    public static JSONArray toJSON(String[] strings) {
        JSONArray array = new JSONArray();
        for (String s: strings) {
            array.put(s);
        }
        return array;
    }

    /**
     * Converts a JSONArray to a String[].
     * <p>
     * The String[] will be a new empty array, if array is 0-length.
     * <p>
     * The String[] cannot represent a null array. An empty array is returned in case
     * of a null input.
     *
     * @param array JSONArray with Strings inside.
     * @return Java String[] equivalent of JSONArray.
     */
    public static String[] toStringArray(JSONArray array) {
        if (array == null)
            return EMPTY;
        // getString throws JSONException for a missing or non-string entry, so a mixed array fails
        // rather than being skipped.
        String[] strings = new String[array.length()];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = array.getString(i);
        }
        return strings;
    }

    /**
     * convert JSONObject to Map, entries being converted to String.
     *
     * @param obj JSONObject with String values.
     * @return Map in key order of obj.
     */
    public static Map<String, String> toStringMap(JSONObject obj) {
        // LinkedHashMap keeps the iteration order of obj.keys() in the result.
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
            final String key = it.next();
            // Throws JSONException if a value is not a string; obj must not be null.
            map.put(key, obj.getString(key));
        }
        return map;
    }

    /**
     * converts textual JSON stream to JSONObject.
     *
     * @param reader textual JSON stream.
     * @return JSONObject
     * @throws JSONException
     * @throws IOException
     */
    public static JSONObject toJSON(Reader reader) throws JSONException, IOException {
        return new JSONObject(FileUtilities.load(reader));
    }

    /**
     * Opens an input stream and converts to JSONObject. The stream is loaded as string and encoded in the given encoding.
     *
     * @param in    Input stream.
     * @param encoding  Character encoding to read on input stream.
     * @return          JSONObject with content from input stream.
     * @throws JSONException
     * @throws IOException
     */
    public static JSONObject toJSON(InputStream in, String encoding) throws JSONException, IOException {
        return new JSONObject(FileUtilities.load(in, encoding));
    }

    /**
     * recursively convert given object graph in JSONObjects and JSONArrays.
     *
     * @param obj object to wrap.
     * @return JSON object, containing JSONObject and JSONArray, if obj already was on these types, returns
     *  obj untouched.
     * @throws IllegalArgumentException
     */
    public static Object toJSON(Object obj) {
        if (obj == null) {
            return null;
        }
        // JSONObject.wrap returns null when it cannot convert, which is turned into an exception
        // so null results only ever mean null input.
        final Object result = JSONObject.wrap(obj);
        if (result == null) {
            throw new IllegalArgumentException("Failed to convert to JSON: " + obj);
        }
        return result;
    }
}
