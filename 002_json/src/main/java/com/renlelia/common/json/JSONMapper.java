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
     * @param arr array where the component shall be stored.
     * @param json JSON array containing the component.
     * @param index index of the component.
     */
    void componentFromJSON(Object arr, JSONArray json, int index);
    /**
     * store a single component of a collection into an array building up the collection.
     *
     * @param json JSON array where the component shall be stored.
     * @param arr array containing the component.
     * @param index index on which the component shall be stored.
     */
    void componentToJSON(JSONArray json, Object arr, int index);

    /**
     * store a single field into an JSONObject.
     *
     * @param dst JSONObject where the field shall be stored.
     * @param obj object containing the field.
     * @param field the field to be stored.
     */
    void fieldToJSON(JSONObject dst, Object obj, Field field);

    /**
     * read a field into an object.
     *
     * @param obj object where the field shall be set.
     * @param field the field to be read.
     * @param src JSONObject containing the value.
     */
    void fieldFromJSON(Object obj, Field field, JSONObject src);
    /**
     * store an attribute value into an JSONObject.
     *
     * @param dst JSONObject where the value shall be stored.
     * @param name name of field in JSON
     * @param obj object containing the attribute.
     * @param getter accessor method of the attribute.
     */
    void setToJSON(JSONObject dst, String name, Object obj, Method getter);

    /**
     * read an attribute from JSON into an object.
     *
     * @param obj object where the attribute shall be stored.
     * @param setter mutator method of the attribute.
     * @param src JSONObject containing the value.
     * @param name name of field in JSON
     */
    void getFromJSON(Object obj, Method setter, JSONObject src, String name);
}
