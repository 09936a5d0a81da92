package com.renlelia.common.json;

import com.renlelia.common.json.mapper.BooleanMapper;
import com.renlelia.common.json.mapper.ByteMapper;
import com.renlelia.common.json.mapper.CharacterMapper;
import com.renlelia.common.json.mapper.DateMapper;
import com.renlelia.common.json.mapper.DoubleMapper;
import com.renlelia.common.json.mapper.FloatMapper;
import com.renlelia.common.json.mapper.IntegerMapper;
import com.renlelia.common.json.mapper.LongMapper;
import com.renlelia.common.json.mapper.RawMapper;
import com.renlelia.common.json.mapper.ShortMapper;
import com.renlelia.common.json.mapper.SimpleMapper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registry for mappers between Java objects and corresponding
 * JSON values.
 * <p>
 * Mappers are registered by {@link java.lang.reflect.Type}, and each
 * type is also registered under its {@link String} name. This allows
 * looking up a mapper from the {@link String} representation of a type.
 * <p>
 * Additionally to this map, there is a list of default
 * implementations of interface types.
 */
class MapperRegistry {
    /**
     * Replaced by reset(); callers that cached the old instance keep using its mappings, and
     * mappers or implementations added before the reset are lost.
     */
    private static MapperRegistry instance = new MapperRegistry();
    /**
     * Guarded by synchronizing on this map; names is updated under the same lock so a name never
     * points to a type without a mapper.
     */
    private Map<Type, JSONMapper<?>> mappers = new HashMap<Type, JSONMapper<?>>();
    private Map<String, Type> names = new HashMap<String, Type>();
    /**
     * Guarded by its own lock, independent of the mappers lock, so implementation lookups never
     * wait on mapper registration.
     */
    private Map<Class<?>, Class<?>> implementations = new HashMap<>();

    /**
     * Defaults are installed before the instance is published, so getInstance() never returns an
     * empty registry.
     */
    private MapperRegistry() {
        defineDefaults();
        implementationDefaults();
    }

    /**
     * Get the singleton instance of the {@link MapperRegistry}.
     * 
     * @return the singleton instance
     */
    public static MapperRegistry getInstance() {
        return instance;
    }

    /**
     * Reset the singleton instance of the {@link MapperRegistry}.
     */
    public static void reset() {
        instance = new MapperRegistry();
    }

    /**
     * Primitives get dedicated mappers that read and write fields through the typed reflection
     * accessors. Wrapper types are written as they are; org.json parses a number from text as
     * Integer, Long, BigInteger or BigDecimal and a Character as a one-letter String, so Byte,
     * Character, Double, Float, Long and Short convert what they read back.
     */
    private void defineDefaults() {
        define(boolean.class, new BooleanMapper());
        defineSimple(Boolean.class);
        define(byte.class, new ByteMapper());
        defineRaw(Byte.class, json -> ((Number) json).byteValue());
        define(char.class, new CharacterMapper());
        defineRaw(Character.class, json -> json.toString().charAt(0));
        define(Date.class, new DateMapper());
        define(double.class, new DoubleMapper());
        defineRaw(Double.class, json -> ((Number) json).doubleValue());
        define(float.class, new FloatMapper());
        defineRaw(Float.class, json -> ((Number) json).floatValue());
        define(int.class, new IntegerMapper());
        defineSimple(Integer.class);
        define(long.class, new LongMapper());
        defineRaw(Long.class, json -> ((Number) json).longValue());
        define(short.class, new ShortMapper());
        defineRaw(Short.class, json -> ((Number) json).shortValue());
        defineSimple(String.class);
        defineSimple(JSONArray.class);
        defineSimple(JSONObject.class);
    }

    private void implementationDefaults() {
        defineImplementation(List.class, ArrayList.class);
        defineImplementation(Set.class, HashSet.class);
        defineImplementation(Map.class, HashMap.class);
    }

    private <T> void define(Class<T> clazz, JSONMapper<T> mapper) {
        // For a plain class the class itself serves as the Type key, so its name is
        // Class.toString(), for example "class java.lang.Long" or "int".
        define(clazz, clazz, mapper);
    }

    private <T> void defineSimple(Class<T> type) {
        define(type, new SimpleMapper<T>(type));
    }

    private <T> void defineRaw(Class<T> type, RawMapper.FromJSON<T> fromJSON) {
        define(type, new RawMapper<T>(type, obj -> obj, json -> json == null ? null : fromJSON.createObject(json)));
    }

    /**
     * Get the mapper registered for a {@link Type}.
     * 
     * @param type Java type to map
     * @param clazz class representation of type
     * @return {@link JSONMapper} if defined, otherwise null
     */
    public static <T> JSONMapper<T> getMapper(Type type, Class<T> clazz) {
        return getInstance().retrieveMapper(type, clazz);
    }

    @SuppressWarnings("unchecked")
    private <T> JSONMapper<T> retrieveMapper(Type type, Class<T> clazz) {
        // Also held by the string lookup, which re-enters this method; Java monitors are
        // reentrant, so that is not a deadlock.
        synchronized (mappers) {
            return (JSONMapper<T>) mappers.get(type);
        }
    }

    /**
     * Define a {@link JSONMapper} mapper for a Java type.
     * <p>
     * The type is also registered under its name, see {@link #getName(Type, Class)}.
     * 
     * @param type type to map
     * @param clazz class representation of type
     * @param mapper mapper to define
     */
    public static <T> void setMapper(Type type, Class<T> clazz, JSONMapper<T> mapper) {
        getInstance().define(type, clazz, mapper);
    }

    /**
     * A later call for the same type or name replaces the earlier entry; two types sharing a
     * JSONMimeType name leave the name pointing to whichever was defined last.
     */
    private synchronized void define(Type type, Class<?> clazz, JSONMapper<?> mapper) {
        synchronized (mappers) {
            mappers.put(type, mapper);
            names.put(getName(type, clazz), type);
        }
    }

    /**
     * Get the name of a type. This name is used to represent the type as a string.
     * The annotation {@link JSONMimeType} is used to define the name of a type.
     * In case {@link JSONMimeType} is not present, {@link Type#toString()} is used.
     * 
     * @param type type to get name of
     * @param clazz class representation to get name of
     * @return name of the type
     */
    public static String getName(Type type, Class<?> clazz) {
        // clazz must not be null, since the annotation is read from it before the type is
        // consulted.
        JSONMimeType mimeType = clazz.getAnnotation(JSONMimeType.class);
        return mimeType != null ? mimeType.value() : type.toString();
    }

    /**
     * Get the mapper for the string representation of a type.
     * <p>
     * The string representation is identical to the {@link java.lang.reflect.Type#toString()}
     * string representation of the type, unless a {@link JSONMimeType}
     * annotation is used to define an alternative name.
     * 
     * @param name String representation of mapped type
     * @param clazz class representation to get mapper for if defined
     * @return the {@link JSONMapper} for the mapping, or null if not defined.
     */
    public static JSONMapper<?> getMapper(String name, Class<?> clazz) {
        return getInstance().retrieveMapper(name, clazz);
    }

    private JSONMapper<?> retrieveMapper(String name, Class<?> clazz) {
        synchronized (mappers) {
            Type type = names.get(name);
            // An unknown name yields null instead of an exception, the same as an unmapped type.
            if (type == null) {
                return null;
            }
            return retrieveMapper(type, clazz);
        }
    }

    /**
     * Get the implementation class to instantiate for a class.
     * <p>
     * For interfaces, this looks up the registered default implementation.
     * For other classes, the class itself is returned if it has a public
     * no-argument constructor.
     * <p>
     * For example:
     * <ul>
     * <li><tt>getImplementation(List.class) -> ArrayList.class</tt></li>
     * <li><tt>getImplementation(Set.class) -> HashSet.class</tt></li>
     * <li><tt>getImplementation(Map.class) -> HashMap.class</tt></li>
     * </ul>
     * 
     * @param iclass interface or class
     * @return implementation class
     * @throws NonMappableException in case an interface does not have a declared implementation,
     *             or a class does not have a no-argument constructor.
     */
    public static <T> Class<? extends T> getImplementation(Class<T> iclass) {
        return getInstance().retrieveImplementation(iclass);
    }

    private <T> Class<? extends T> retrieveImplementation(Class<T> iclass) {
        synchronized (implementations) {
            // Interfaces are resolved only through the registered table and never checked for a
            // constructor.
            if (iclass.isInterface()) {
                Class<?> result = implementations.get(iclass);
                if (result == null) {
                    throw new NonMappableException("no default implementation for interface", iclass);
                }
                return result.asSubclass(iclass);
            }
            try {
                // getConstructor() finds only public constructors, so a class whose no-argument
                // constructor is package-private or private is rejected.
                if (iclass.getConstructor() != null) {
                    return iclass;
                }
            }
            catch (NoSuchMethodException | SecurityException e) {
                // fall through to the exception below
            }
            throw new NonMappableException("class must have no-argument constructor", iclass);
        }
    }

    /**
     * Define a default implementation for an interface type.
     * 
     * @param iface interface to define
     * @param implClass actual class representing this interface
     */
    public static <T> void addImplementation(Class<T> iface, Class<? extends T> implClass) {
        getInstance().defineImplementation(iface, implClass);
    }

    private <T> void defineImplementation(Class<T> iface, Class<? extends T> implClass) {
        synchronized (implementations) {
            implementations.put(iface, implClass);
        }
    }

}
