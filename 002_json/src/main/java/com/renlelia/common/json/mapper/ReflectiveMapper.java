/*
 * Maps a bean-like object to a JSON object one attribute at a time. Each attribute is handled by
 * an AttributeMapper that either reads a field directly or calls a getter and setter, and it
 * delegates value conversion to the JSONMapper for that attribute's type. A mapper for a subclass
 * can chain to a ReflectiveMapper of its superclass: copying runs parent first, then the class's
 * own attributes, all into one shared JSON object. Reading creates a fresh instance through a
 * no-argument constructor and fills it in the same order.
 */
package com.renlelia.common.json.mapper;

import com.renlelia.common.json.JSONMapper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * Mapper that copies the values of each attribute to a JSON object using its
 * underlying type.
 * 
 * @param <T>
 */
public class ReflectiveMapper<T> extends SimpleMapper<T> {

    /**
     * An attribute backed directly by a field. Access and conversion are left to the mapper's
     * fieldToJSON and fieldFromJSON, so the JSON key is the field name.
     */
    private static final class FieldMapper implements AttributeMapper {

        protected final Field field;
        private final JSONMapper<?> mapper;

        public FieldMapper(Field field, JSONMapper<?> mapper) {
            this.field = field;
            this.mapper = mapper;
            // Every declared field is mapped, whatever its visibility.
            field.setAccessible(true);
        }

        @Override
        public void toJSON(JSONObject json, Object obj) {
            this.mapper.fieldToJSON(json, obj, this.field);
        }

        @Override
        public void fromJSON(Object obj, JSONObject json) {
            this.mapper.fieldFromJSON(obj, this.field, json);
        }

    }

    /**
     * An attribute backed by a getter and setter pair under an explicit JSON name, which need not
     * match any field name.
     */
    private static final class BeanAttributeMapper implements AttributeMapper {

        private final String name;
        private final Method getter;
        private final Method setter;
        private final JSONMapper<?> mapper;

        public BeanAttributeMapper(String name, Method getter, Method setter, JSONMapper<?> mapper) {
            this.name = name;
            this.getter = getter;
            this.setter = setter;
            this.mapper = mapper;
        }

        @Override
        public void toJSON(JSONObject json, Object obj) {
            // Only the getter is used on this path; the setter is used only by fromJSON.
            this.mapper.setToJSON(json, this.name, obj, this.getter);
        }

        @Override
        public void fromJSON(Object obj, JSONObject json) {
            this.mapper.getFromJSON(obj, this.setter, json, this.name);
        }

    }

    /**
     * Maps a single attribute into a JSON object.
     * 
     * Needs to implement mapping for objects and fields.
     * 
     */
    public interface AttributeMapper {

        /**
         * Put the attribute into <code>json</code>.
         * 
         * @param json
         *            JSON object used to store the internal state of
         *            <code>obj</code>.
         * @param obj
         *            Object used to read the attribute
         */
        void toJSON(JSONObject json, Object obj);

        /**
         * Read the attribute from <code>json</code>.
         * 
         * @param obj
         *            Object used to store the attribute
         * @param json
         *            JSON object that contains the attribute.
         */
        void fromJSON(Object obj, JSONObject json);
    }

    /**
     * Create a mapper that maps the <code>field</code> using the
     * <code>mapper</code>.
     * 
     * <code>mapper</code> must support the field type of <code>field</code>.
     * 
     * 
     * @param field
     *            The field to set and get
     * @param mapper
     *            The mapper used for the field type
     * @return
     */
    public static AttributeMapper createFieldMapper(Field field, JSONMapper<?> mapper) {
        return new FieldMapper(field, mapper);
    }

    /**
     * Create a mapper that uses the <code>getter</code> and <code>setter</code>
     * to map a property.
     * 
     * @param name
     *            The name of the property in JSON
     * @param getter
     *            The getter to call (non-static, public, without parameters)
     * @param setter
     *            The setter to call (non-static, public, one parameter)
     * @return
     */
    public static AttributeMapper createBeanAttributeMapper(String name, Method getter, Method setter, JSONMapper<?> mapper) {
        return new BeanAttributeMapper(name, getter, setter, mapper);
    }

    /**
     * Set after construction when the attributes are mapped once this mapper is registered, so
     * that an attribute of the class's own type can refer to it.
     */
    protected AttributeMapper[] attributeMappers;
    /**
     * createObject calls it with no arguments, so it must be a no-argument constructor.
     */
    protected final Constructor<T> constructor;
    /**
     * Null when there is no mapped superclass; otherwise its attributes are handled before this
     * class's own.
     */
    protected final ReflectiveMapper<? super T> parentMapper;

    public ReflectiveMapper(Class<T> type, Constructor<T> constructor, ReflectiveMapper<? super T> parentMapper, AttributeMapper[] attributeMappers) {
        super(type);
        this.constructor = constructor;
        if (constructor != null) {
            // The no-argument constructor may be non-public.
            constructor.setAccessible(true);
        }
        this.parentMapper = parentMapper;
        this.attributeMappers = attributeMappers;
    }

    public void setAttributeMappers(AttributeMapper[] attributeMappers) {
        this.attributeMappers = attributeMappers;
    }

    @Override
    public Object createJSON(T obj) {
        if (obj == null) {
            return null;
        }
        final JSONObject json = new JSONObject();
        copyToJSON(json, obj);
        return json;
    }

    @Override
    public T createObject(Object json) {
        if (json == null) {
            return null;
        }
        try {
            // The object is fully constructed before any attribute is applied, so mapped
            // attributes override constructor defaults.
            final T obj = this.constructor.newInstance();
            // Input that is not a JSONObject throws ClassCastException, which is not among the
            // caught types.
            copyFromJSON(obj, (JSONObject) json);
            return obj;
        } catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            throw new IllegalArgumentException("failed to create " + this.type.getName(), e);
        }
    }

    /**
     * Copy into an existing JSON object.
     * 
     * @param json
     *            JSON object used to store the internal state of <code>obj</code>.
     * @param obj
     *            Object used to read the state
     */
    protected void copyToJSON(JSONObject json, T obj) {
        if (this.parentMapper != null) {
            // The parent writes first, so when a parent and a child write the same key, the
            // child's value is the one left in json.
            this.parentMapper.copyToJSON(json, obj);
        }
        for (final AttributeMapper attributeMapper : this.attributeMappers) {
            attributeMapper.toJSON(json, obj);
        }
    }

    /**
     * Copy from an existing JSON object.
     * 
     * @param obj
     *            Object used to store the state
     * @param json
     *            JSON object used to retrieve the internal state of
     *            <code>obj</code>.
     */
    protected void copyFromJSON(T obj, JSONObject json) {
        if (this.parentMapper != null) {
            // The order matches copyToJSON, so a child's field or setter write runs after the
            // parent's and takes effect.
            this.parentMapper.copyFromJSON(obj, json);
        }
        for (final AttributeMapper attributeMapper : this.attributeMappers) {
            attributeMapper.fromJSON(obj, json);
        }
    }

}
