package com.renlelia.common.json;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * transforms Java objects to JSON and vice versa.
 *
 */
public interface JSONMapper<T> {

    /**
     * Converts obj into its JSON form, which may be a JSONObject, JSONArray or plain value.
     */
    Object createJSON(T obj);

    /**
     * Rebuilds a Java object of type T from the JSON form produced by createJSON.
     */
    T createObject(Object obj);

    /**
     * read a single component of a collection from a JSON array into an array.
     *
     * @param ary array where the component shall be stored.
     * @param fary JSON array containing the component.
     * @param index index of the component.
     */
    void componentFromJSON(Object ary, JSONArray fary, int index);
    /**
     * store a single component of a collection into an array building up the collection.
     *
     * @param fary array where the component shall be stored.
     * @param obj the component
     * @param index index on which the component shall be stored.
     */
    void componentToJSON(JSONArray fary, Object obj, int index);

    /**
     * store a single field into an JSONObject.
     *
     * @param dst JSONObject where the field shall be stored.
     * @param obj object containing the field.
     * @param field the field to be stored.
     */
    void fieldToJSON(JSONObject dst, Object obj, Field field);

    /**
     * read a field into a block.
     *
     * @param obj object where the field shall be set.
     * @param block the field to be read.
     * @param src JSONObject containing the value.
     */
    void fieldFromJSON(Object obj, Field block, JSONObject src);
    /**
     * store an attribute value into an JSONObject.
     *
     * @param dst JSONObject where the value shall be stored.
     * @param name name of field in JSON
     * @param obj object containing the attribute.
     * @param setter accessor method of the attribute.
     */
    void setToJSON(JSONObject dst, String name, Object obj, Method setter);

    /**
     * read an attribute from JSON into a block.
     *
     * @param block object where the attribute shall be stored.
     * @param getter accessor method of the attribute.
     * @param src JSONObject containing the value.
     * @param name name of field in JSON
     */
    void getFromJSON(Object block, Method getter, JSONObject src, String name);
}
