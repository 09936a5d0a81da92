/*
 * Builds mappers from two conversion callbacks, one for each direction. Factories derive those
 * callbacks by reflection from one of a class's own members: a static factory method, a
 * one-argument constructor, an instance method, or toString. Each factory checks the member up
 * front and throws NonMappableException naming the rule it breaks, so an unsuitable member is
 * rejected when the mapper is built rather than on first use. The callbacks return null for null
 * and wrap reflective failures in IllegalArgumentException. Array and field handling come from
 * SimpleMapper, which calls createJSON and createObject.
 */
package com.renlelia.common.json.mapper;

import com.renlelia.common.json.JSONMappings;
import com.renlelia.common.json.NonMappableException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Mapper based on ToJSON and FromJSON functional interfaces.
 * 
 * @param <T>
 */
public class RawMapper<T> extends SimpleMapper<T> {

    /**
     * Turns a JSON value into a T; the parameter is the raw value as held by org.json.
     */
    public interface FromJSON<T> {
        T createObject(Object json);
    }

    /**
     * Turns a T into a value that can be stored in org.json structures.
     */
    public interface ToJSON<T> {
        Object createJSON(T obj);
    }

    private final ToJSON<T> toJSON;
    private final FromJSON<T> fromJSON;

    public RawMapper(Class<T> type, ToJSON<T> toJSON, FromJSON<T> fromJSON) {
        super(type);
        this.toJSON = toJSON;
        this.fromJSON = fromJSON;
    }

    @Override
    public Object createJSON(T obj) {
        // There is no null check here; null handling is left to the callback, and the factory
        // callbacks below return null for null.
        return this.toJSON.createJSON(obj);
    }

    @Override
    public T createObject(Object json) {
        return this.fromJSON.createObject(json);
    }

    /**
     * Create an instance of {@link FromJSON} annotated <code>method</code>.
     * 
     * Method must be static, public, have exactly one argument compatible with
     * JSON and return an instance of <code>clazz</code>.
     * 
     * 
     * @param clazz
     * @param method
     * @return
     */
    public static <T> RawMapper.FromJSON<T> fromJSONAnnotated(Class<T> clazz, Method method) {
        // The comparison is by identity, so a method inherited from a superclass of clazz is
        // rejected.
        if (method.getDeclaringClass() != clazz) {
            throw new NonMappableException("method must be declared in class: " + method.getName(), clazz);
        }
        final int modifiers = method.getModifiers();
        if (!Modifier.isStatic(modifiers)) {
            throw new NonMappableException("method must be static: " + method.getName(), clazz);
        }
        if (!Modifier.isPublic(modifiers)) {
            throw new NonMappableException("method must be public: " + method.getName(), clazz);
        }
        final Class<?>[] parameterTypes = method.getParameterTypes();
        if (parameterTypes.length != 1 || !JSONMappings.isJSONCompatible(parameterTypes[0])) {
            throw new NonMappableException("method must have exactly one JSON compatible parameter: " + method.getName(), clazz);
        }
        // The return type must be exactly clazz, so a method declared to return a subclass or a
        // supertype is rejected.
        if (method.getReturnType() != clazz) {
            throw new NonMappableException("method must return an object of this class: " + method.getName(), clazz);
        }
        return new RawMapper.FromJSON<T>() {

            @Override
            public T createObject(Object json) {
                if (json == null) {
                    return null;
                }
                try {
                    // The receiver is null because the method is static. If json's runtime type
                    // does not fit the parameter, invoke throws IllegalArgumentException itself.
                    return clazz.cast(method.invoke(null, json));
                } catch (InvocationTargetException | IllegalAccessException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        };
    }

    /**
     * Checks whether the <code>constructor</code> is a valid JSON constructor.
     * Constructors must be public and have exactly one argument that is JSON
     * compatible.
     * 
     * @param constructor
     * @return
     */
    public static <T> boolean isJSONConstructor(Constructor<T> constructor) {
        // A non-public constructor yields false rather than an exception, so callers can use this
        // to probe candidate constructors.
        if (!Modifier.isPublic(constructor.getModifiers())) {
            return false;
        }
        final Class<?>[] parameterTypes = constructor.getParameterTypes();
        if (parameterTypes.length == 1 && JSONMappings.isJSONCompatible(parameterTypes[0])) {
            return true;
        }
        return false;
    }

    /**
     * Create an instance of {@link FromJSON} that invokes the
     * <code>constructor</code>.
     * 
     * Constructor must be public and have exactly one argument compatible with
     * JSON.
     * 
     * @param clazz
     * @param constructor
     * @return
     */
    public static <T> RawMapper.FromJSON<T> fromJSONConstructor(Class<T> clazz, Constructor<T> constructor) {
        // This check runs before isJSONConstructor, so a constructor from another class gets this
        // message even if it is also non-public.
        if (constructor.getDeclaringClass() != clazz) {
            throw new NonMappableException("constructor must be declared in class", clazz);
        }
        if (!isJSONConstructor(constructor)) {
            throw new NonMappableException("constructor must be public and have exactly one JSON compatible parameter", clazz);
        }
        return new RawMapper.FromJSON<T>() {
            @Override
            public T createObject(Object json) {
                if (json == null) {
                    return null;
                }
                try {
                    // The JSON value is the single constructor argument, so its runtime type must
                    // fit the declared parameter.
                    return constructor.newInstance(json);
                } catch (InstantiationException | IllegalAccessException | InvocationTargetException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        };
    }

    /**
     * Create an instance of {@link ToJSON} annotated <code>method</code>.
     * 
     * Method must be non-static, public, have no arguments and have a return
     * value of a JSON compatible type.
     * 
     * 
     * @param clazz
     * @param method
     * @return
     */
    public static <T> RawMapper.ToJSON<T> toJSONAnnotated(Class<T> clazz, Method method) {
        if (method.getDeclaringClass() != clazz) {
            throw new NonMappableException("method must be declared in class: " + method.getName(), clazz);
        }
        final int modifiers = method.getModifiers();
        // Both conditions share one message; private, protected and static methods are all
        // rejected here.
        if (!Modifier.isPublic(modifiers) || Modifier.isStatic(modifiers)) {
            throw new NonMappableException("method must be non-static and public: " + method.getName(), clazz);
        }
        final Class<?>[] parameterTypes = method.getParameterTypes();
        if (parameterTypes.length != 0) {
            throw new NonMappableException("method must not have parameters", clazz);
        }
        // Only the declared return type is checked; the value returned at runtime is passed on
        // unchanged.
        if (!JSONMappings.isJSONCompatible(method.getReturnType())) {
            throw new NonMappableException("method must return a JSON compatible object: " + method.getName(), clazz);
        }
        return new RawMapper.ToJSON<T>() {

            @Override
            public Object createJSON(T obj) {
                if (obj == null) {
                    return null;
                }
                try {
                    // Called on obj, and its result becomes the JSON value as it is.
                    return method.invoke(obj);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        };
    }

    /**
     * Default implementation for {@link ToJSON} that simply calls toString().
     * 
     * @param clazz
     * @return
     */
    public static <T> RawMapper.ToJSON<T> toJSONDefault(Class<T> clazz) {
        // Suits types whose text form is enough for JSON; reading the value back needs a separate
        // FromJSON.
        return new ToJSON<T>() {

            @Override
            public Object createJSON(T obj) {
                if (obj == null) {
                    return null;
                }
                return obj.toString();
            }
        };
    }

}
