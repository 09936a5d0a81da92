package com.renlelia.common.json;

import com.renlelia.common.json.mapper.ArrayMapper;
import com.renlelia.common.json.mapper.CollectionMapper;
import com.renlelia.common.json.mapper.EnumMapper;
import com.renlelia.common.json.mapper.MapMapper;
import com.renlelia.common.json.mapper.RawMapper;
import com.renlelia.common.json.mapper.ReflectiveMapper;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * singleton providing all JSON mappers.
 *
 */
public class JSONMappings {

    /**
     * Replaced by reset(), so callers must not cache the instance across a reset.
     */
    private static JSONMappings instance = new JSONMappings();

    /**
     * retrieve the singleton.
     *
     * @return singleton.
     */
    public static JSONMappings getInstance() {
        return instance;
    }
    
    /**
     * create a new instance and reset the registered mappers.
     *
     * It will make the previously returned mappers outdated.
     */
    public static void reset() {
        instance = new JSONMappings();
        // Both the instance and the registry are reset together; mappers already handed out keep
        // referring to the old state.
        MapperRegistry.reset();
    }

    /**
     * return JSONMapper for simple class.
     *
     * @param genericType
     *      genericType for given class clazz. 
     * @param clazz
     *      class for which mapper is requested.
     * @return
     *      singleton JSONMapper for given class.
     */
    public static <T> JSONMapper<T> getJSONMapper(Type genericType, Class<T> clazz, Map<String, Type> types) {
        return getInstance().getMapper(genericType, clazz, types);
    }

    /**
     * return JSONMapper for simple class.
     *
     * @param genericType
     *      genericType for given class clazz. 
     * @param clazz
     *      class for which mapper is requested.
     * @return
     *      singleton JSONMapper for given class.
     */
    public static <T> JSONMapper<T> getJSONMapper(Type genericType, Class<T> clazz) {
        return getJSONMapper(genericType, clazz, Collections.<String, Type>emptyMap());
    }

    /**
     * return JSONMapper for simple class.
     *
     * @param clazz
     *      class for which mapper is requested.
     * @param types
     *      all generic types for the given clazz
     *      e.g. if clazz = Set, types: { E: String }
     * @return
     *      singleton JSONMapper for given class.
     */
    public static <T> JSONMapper<T> getJSONMapper(Class<T> clazz, Map<String, Type> types) {
        // A generic class is taken over its own type variables, e.g. Set<E>, which types binds.
        TypeVariable<Class<T>>[] vars = clazz.getTypeParameters();
        Type genericType = vars.length == 0 ? clazz : new SimpleParameterizedType(clazz, vars);
        return getInstance().getMapper(genericType, clazz, types);
    }
    /**
     * return JSONMapper for simple class.
     *
     * @param clazz
     *      class for which mapper is requested.
     * @return
     *      singleton JSONMapper for given class.
     */
    public static <T> JSONMapper<T> getJSONMapper(Class<T> clazz) {
        return getInstance().getMapper(clazz, Collections.<String, Type>emptyMap());
    }

    /**
     * return JSONMapper for collection.
     *
     * @param collectionClass
     *      class of collection.
     * @param type
     *      type of entity serialized by collection.
     * @return
     *      singleton JSONMapper for given class.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Collection> JSONMapper<T> getJSONCollectionMapper(final Class<T> collectionClass, final Type type) {
        // Assumes the collection class declares at least one type parameter; the first one is
        // bound to type.
        final TypeVariable<?>[] vars = collectionClass.getTypeParameters();
        final Map<String, Type> types = Collections.singletonMap(vars[0].getName(), type);
        // Synthesized parameterized type such as List<type>, so createCollectionMapper sees a
        // ParameterizedType and does not reject the collection as unspecified.
        ParameterizedType pType = new SimpleParameterizedType(collectionClass, type);
        return getInstance().getMapper(pType, collectionClass, types);
    }

    /**
     * return JSONMapper for Map.
     *
     * Only String Map's can be mapped by JSONMappings.
     *
     * @param keyType when serialized, the key type of the mapper implicitely
     *   will be String.
     * @param valueType type of values in map
     * @return
     *      singleton JSONMapper for given Map.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static JSONMapper<Map> getJSONMapMapper(final Type keyType, final Type valueType) {
        // Binds Map's two type variables by name, e.g. K to keyType and V to valueType.
        final TypeVariable<?>[] vars = Map.class.getTypeParameters();
        Map<String, Type> types = new HashMap<String,Type>(2);
        types.put(vars[0].getName(), keyType);
        types.put(vars[1].getName(), valueType);
        // Synthesized Map<keyType, valueType>; createMapMapper still rejects any keyType other
        // than String.
        Type pType = new SimpleParameterizedType(Map.class, keyType, valueType);
        return getInstance().getMapper(pType, Map.class, types);
    }

    /**
     * set a mapper.
     *
     * this method can be used to override builtin mappers, or register custom mappers for a class.
     *
     * @param type generic type
     * @param clazz class to be serialized
     * @param mapper mapper doing serialization.
     */
    public static <T> void setMapper(Type type, Class<T> clazz, JSONMapper<T> mapper) {
        MapperRegistry.setMapper(type, clazz, mapper);
    }

    /**
     * set a mapper.
     *
     * this method can be used to override builtin mappers, or register custom mappers for a class.
     *
     * @param clazz class to be serialized
     * @param mapper mapper doing serialization.
     */
    public static <T> void setMapper(Class<T> clazz, JSONMapper<T> mapper) {
        setMapper(clazz, clazz, mapper);
    }


    /**
     * get the implementation class for an interface
     * @param iface interface type
     * @return implementation class for interface.
     */
    public static <T> Class<? extends T> getImplementation(Class<T> iface) {
        return MapperRegistry.getImplementation(iface);
    }

    /**
     * add an instance type that should be used for an interface.
     *
     * @param iface interface class.
     * @param implementation instance class.
     */
    public static <T> void addImplementation(Class<T> iface, Class<? extends T> implementation) {
        MapperRegistry.addImplementation(iface, implementation);
    }

    private <T> JSONMapper<T> getMapper(Class<T> clazz, Map<String, Type> types) {
        return getMapper(clazz, clazz, types);
    }

    @SuppressWarnings("unchecked")
    private <T> JSONMapper<T> getMapper(Type genericType, Class<T> clazz, Map<String, Type> types) {
        // Type variables are resolved first so that registry lookups use the concrete type rather
        // than a variable like T.
        genericType = resolveTypeVariable(genericType, types);
        // Mappers are made one at a time, so no other thread sees one whose attributes are not
        // mapped yet.
        synchronized (MapperRegistry.class) {
            JSONMapper<T> mapper = MapperRegistry.getMapper(BoundType.of(genericType, types), clazz);
            if (mapper == null) {
                mapper = createMapper(genericType, clazz, types);
                // Newly created mappers are cached, so later requests for the same type and class
                // reuse them.
                MapperRegistry.setMapper(BoundType.of(genericType, types), clazz, mapper);
            }
            return mapper;
        }
    }

    private Type resolveTypeVariable(Type genericType, Map<String, Type> types) {
        // Follows chains of variables, e.g. T to E to String; stops at a variable with no binding
        // and returns it unresolved.
        while (genericType instanceof TypeVariable<?>) {
            String name = ((TypeVariable<?>) genericType).getName();
            if (types.containsKey(name)) {
                genericType = types.get(name);
            } else {
                break;
            }
        }
        return genericType;
    }

    private <T> JSONMapper<T> createMapper(Type type, Class<T> clazz, Map<String, Type> types) {
        // Precedence order: array, explicit JSONSerializable mapper, JSONBean, JSONRaw, enum, Map,
        // Collection, then field reflection.
        if (clazz.isArray()) {
            return createArrayMapper(type, clazz, clazz.getComponentType(), types);
        }
        JSONSerializable jsonSerializable = clazz.getAnnotation(JSONSerializable.class);
        if (jsonSerializable != null) {
            Class<?> mapperClass = jsonSerializable.value();
            // Object.class is the no-mapper value of the annotation; it falls through to the
            // remaining checks.
            if (mapperClass != Object.class) {
                return createDefinedMapper(clazz, mapperClass, types);
            }
        }

        JSONBean jsonBean = null;
        // JSONBean and JSONRaw are also honoured when declared on any superclass, not just on
        // clazz itself.
        for (Class<?> c = clazz; jsonBean == null && c != null; c = c.getSuperclass()) {
            jsonBean = c.getAnnotation(JSONBean.class);
        }
        if (jsonBean != null) {
            return createBeanMapper(type, clazz, types);
        }

        JSONRaw jsonRaw = null;
        for (Class<?> c = clazz; jsonRaw == null && c != null; c = c.getSuperclass()) {
            jsonRaw = c.getAnnotation(JSONRaw.class);
        }
        if (jsonRaw != null) {
            return createRawMapper(type, clazz, types);
        }

        if (clazz.isEnum()) {
            return EnumMapper.create(clazz);
        }
        if (Map.class.isAssignableFrom(clazz)) {
            return createMapMapper(type, clazz, types);
        }
        if (Collection.class.isAssignableFrom(clazz)) {
            return createCollectionMapper(type, clazz, types);
        }
        return createReflectiveMapper(type, clazz, types);
    }


    private <T> JSONMapper<T> createDefinedMapper(Class<T> clazz, Class<?> mapperClass, Map<String, Type> types) {
        if (mapperClass.isInterface()) {
            throw new IllegalArgumentException("mapper cannot be an interface: " + mapperClass.getName());
        }
        try {
            // A factory is preferred, as it receives the class and type bindings; a plain mapper
            // is instantiated with its no-arg constructor.
            if (JSONMapperFactory.class.isAssignableFrom(mapperClass)) {
                @SuppressWarnings("unchecked")
                JSONMapperFactory<T> factory = (JSONMapperFactory<T>)mapperClass.newInstance();
                return factory.createInstance(clazz, types);
            } else if (JSONMapper.class.isAssignableFrom(mapperClass)) {
                @SuppressWarnings("unchecked")
                JSONMapper<T> mapper = (JSONMapper<T>)mapperClass.newInstance();
                return mapper;
            }
            throw new IllegalArgumentException("mapper must either implement JSONMapperFactory or JSONMapper: " + mapperClass.getName());
               
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException("mapper creation failed with " + mapperClass.toString(), e);
        }
    }

    private <T> JSONMapper<T> createRawMapper(Type type, Class<T> clazz, Map<String, Type> types) {
        return new RawMapper<T>(clazz, findRawToJSON(clazz), findRawFromJSON(clazz));
    }


    private <T> RawMapper.ToJSON<T> findRawToJSON(Class<T> clazz) {
        // The first annotated public method found wins; getMethods order is unspecified, so a
        // class should carry only one ToJSON method.
        for (Method method: clazz.getMethods()) {
            if (method.isAnnotationPresent(ToJSON.class)) {
                return RawMapper.toJSONAnnotated(clazz, method);
            }
        }
        return RawMapper.toJSONDefault(clazz);
    }

    private <T> RawMapper.FromJSON<T> findRawFromJSON(Class<T> clazz) {
        for (Method method: clazz.getMethods()) {
            if (method.isAnnotationPresent(FromJSON.class)) {
                return RawMapper.fromJSONAnnotated(clazz, method);
            }
        }
        // The FromJSON method takes priority; otherwise the first public constructor accepted by
        // RawMapper.isJSONConstructor is used.
        for (Constructor<?> cons: clazz.getConstructors()) {
            Constructor<T> constructor;
            try {
                constructor = clazz.getConstructor(cons.getParameterTypes());
            } catch (NoSuchMethodException | SecurityException e) {
                throw new RuntimeException(e);
            }
            if (RawMapper.isJSONConstructor(constructor)) {
                return RawMapper.fromJSONConstructor(clazz, constructor);
            }
        }
        throw new NonMappableException("No suitable mapping from JSON found for JSONRaw annotated class", clazz);
    }

    private <T> JSONMapper<T> createCollectionMapper(Type type, Class<T> clazz, Map<String, Type> types) {
        // A raw Collection gives no element type, so it cannot be mapped.
        if (!(type instanceof ParameterizedType)) {
            throw new NonMappableException("unable to map unspecified Collection", type, clazz);
        }
        Type valueType = ((ParameterizedType)type).getActualTypeArguments()[0];
        Class<?> valueClazz = guessClass(valueType, types);
        JSONMapper<?> valueMapper = getMapper(valueType, valueClazz, types);
        return CollectionMapper.create(clazz, valueMapper);
    }

    private <T> JSONMapper<T> createMapMapper(Type type, Class<T> clazz, Map<String, Type> types) {
        if (!(type instanceof ParameterizedType)) {
            throw new NonMappableException("unable to map unspecified Map", type, clazz);
        }
        Type keyType = ((ParameterizedType)type).getActualTypeArguments()[0];
        // JSON object keys are strings, so only Map<String, V> is accepted.
        if (!keyType.equals(String.class)) {
            throw new NonMappableException("unable to map Map with non-String key type", keyType);
        }
        Type valueType = ((ParameterizedType)type).getActualTypeArguments()[1];
        Class<?> valueClazz = guessClass(valueType, types);
        JSONMapper<?> valueMapper = getMapper(valueType, valueClazz, types);
        return MapMapper.create(clazz, valueMapper);
    }

    /**
     * Finds the runtime class for a generic type, e.g. List<String> gives List and T[] with T
     * bound to Integer gives Integer[].
     */
    private Class<?> guessClass(Type type, Map<String, Type> types) {
        if (type instanceof Class<?>) {
            return (Class<?>)type;
        } else if (type instanceof TypeVariable<?>) {
            TypeVariable<?> variable = (TypeVariable<?>)type;
            Type actual = types.get(variable.getName());
            if (actual == null) {
                throw new NonMappableException("unable to find class of unspecified type", type);
            }
            return guessClass(actual, types);
        } else if (type instanceof ParameterizedType) {
            return (Class<?>)((ParameterizedType)type).getRawType();
        } else if (type instanceof GenericArrayType) {
            Type componentType = ((GenericArrayType)type).getGenericComponentType();
            return arrayOf(guessClass(componentType, types));
        }
        throw new NonMappableException("unable to find class of unknown type", type);
    }

    private static Class<?> arrayOf(Class<?> clazz) {
        // Creates a zero-length array only to obtain its array class.
        return Array.newInstance(clazz, 0).getClass();
    }

    private <T> ReflectiveMapper<T> createBeanMapper(Type type, Class<T> clazz, Map<String, Type> types) {
        // Only the most derived class needs a no-arg constructor; superclasses in the chain may
        // lack one.
        if (getConstructor(clazz) == null) {
            throw new IllegalArgumentException(clazz.getName() + " must have no arg constructor");
        }
        return createBeanMapperRecursively(type, clazz, types);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private <T> ReflectiveMapper<T> createBeanMapperRecursively(Type genericType, Class<T> clazz, Map<String, Type> types) {
        // Recursion ends above Object, whose superclass is null.
        if (clazz == null) {
            return null;
        }
        // Bindings are rebuilt for this class from genericType, so variables of subclasses do not
        // leak into the superclass.
        Map<String, Type> typeArguments = supplyArguments(types, genericType, clazz);
        Constructor<T> constructor = getConstructor(clazz);
        Class<? super T> superClazz = clazz.getSuperclass();
        Type superGenericType = clazz.getGenericSuperclass();
        // A superclass mapper already registered is reused rather than rebuilt.
        ReflectiveMapper superMapper = (ReflectiveMapper)MapperRegistry.getMapper(BoundType.of(superGenericType, typeArguments), superClazz);
        if (superMapper == null) {
            superMapper = createBeanMapperRecursively(superGenericType, superClazz, typeArguments);
        }
        ReflectiveMapper<T> mapper = new ReflectiveMapper<T>(clazz, constructor, superMapper, null);
        // Mappers of classes without a no-arg constructor are kept only as super mappers and are
        // not registered. It is registered before its properties are mapped, so a property of
        // the class's own type finds it instead of making it again without end.
        if (constructor != null) {
            MapperRegistry.setMapper(BoundType.of(genericType, types), clazz, mapper);
        }
        List<ReflectiveMapper.AttributeMapper> mappers = new ArrayList<ReflectiveMapper.AttributeMapper>();
        try {
            for (Method method: clazz.getDeclaredMethods()) {
                int mod = method.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || !Modifier.isPublic(mod)) {
                    continue;
                }
                if (!method.getName().startsWith("get")) {
                    continue;
                }
                if (method.getParameterTypes().length != 0) {
                    continue;
                }
                Class<?> parameterClass = method.getReturnType();
                String name = method.getName();
                // A property is mapped only with a public, non-static setter of the exact getter
                // return type that returns void, e.g. getName() with setName(String).
                String setterName = "set" + name.substring(3);
                Method setter = null;
                try {
                    setter = clazz.getDeclaredMethod(setterName, parameterClass);
                } catch (NoSuchMethodException | SecurityException e) {
                    // getters without matching setter are not mapped
                }
                if (setter == null) {
                    continue;
                }
                if (setter.getReturnType() != void.class) {
                    continue;
                }
                mod = setter.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || !Modifier.isPublic(mod)) {
                    continue;
                }
                // Property name drops "get" and lowercases the next letter, e.g. getFooBar becomes
                // fooBar; a method named just "get" makes substring throw.
                name = name.substring(3, 4).toLowerCase() + name.substring(4);
                mappers.add(createAttributeMapper(name, method, setter, parameterClass, typeArguments));
            }
        } catch (RuntimeException e) {
            // A class with a property that cannot be mapped leaves no mapper behind.
            MapperRegistry.setMapper(BoundType.of(genericType, types), clazz, null);
            throw e;
        }
        mapper.setAttributeMappers(mappers.toArray(new ReflectiveMapper.AttributeMapper[mappers.size()]));
        return mapper;
    }

    private <T, E> ArrayMapper<T, E> createArrayMapper(Type type, Class<T> clazz, Class<E> elementClazz, Map<String, Type> types) {
        Type elementType = type instanceof GenericArrayType ? ((GenericArrayType)type).getGenericComponentType() : elementClazz;
        return new ArrayMapper<T, E>(clazz, getMapper(elementType, elementClazz, types));
    }

    private <T> ReflectiveMapper<T> createReflectiveMapper(Type type, Class<T> clazz, Map<String, Type> types) {
        if (getConstructor(clazz) == null) {
            throw new IllegalArgumentException(clazz.getName() + " must have no arg constructor");
        }
        return createReflectiveMapperRecursively(type, clazz, types);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private <T> ReflectiveMapper<T> createReflectiveMapperRecursively(Type genericType, Class<T> clazz, Map<String, Type> types) {
        if (clazz == null) {
            return null;
        }
        Map<String, Type> typeArguments = supplyArguments(types, genericType, clazz);
        Constructor<T> constructor = getConstructor(clazz);
        Class<? super T> superClazz = clazz.getSuperclass();
        Type superGenericType = clazz.getGenericSuperclass();
        ReflectiveMapper superMapper = (ReflectiveMapper) MapperRegistry.getMapper(BoundType.of(superGenericType, typeArguments), superClazz);
        if (superMapper == null) {
            superMapper = createReflectiveMapperRecursively(superGenericType, superClazz, typeArguments);
        }
        ReflectiveMapper<T> mapper = new ReflectiveMapper<T>(clazz, constructor, superMapper, null);
        // Registered before its fields are mapped, so a field of the class's own type, such as a
        // linked node's next, finds it instead of making it again without end.
        if (constructor != null) {
            MapperRegistry.setMapper(BoundType.of(genericType, types), clazz, mapper);
        }
        List<ReflectiveMapper.AttributeMapper> mappers = new ArrayList<>();

        try {
            for (Field field: clazz.getDeclaredFields()) {
                int mod = field.getModifiers();
                // Static, transient and JSONTransient fields are skipped; all other declared fields
                // are mapped, whatever their visibility.
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isAnnotationPresent(JSONTransient.class)) {
                    continue;
                }
                mappers.add(createFieldMapper(field, field.getType(), typeArguments));
            }
        } catch (RuntimeException e) {
            // A class with a field that cannot be mapped leaves no mapper behind.
            MapperRegistry.setMapper(BoundType.of(genericType, types), clazz, null);
            throw e;
        }
        mapper.setAttributeMappers(mappers.toArray(new ReflectiveMapper.AttributeMapper[mappers.size()]));
        return mapper;
    }

    private <T> Map<String, Type> supplyArguments(Map<String, Type> types, Type genericType, Class<T> clazz) {
        // A raw or plain class type yields no bindings, so that class's type variables stay
        // unresolved.
        if (!(genericType instanceof ParameterizedType)) {
            return Collections.emptyMap();
        }
        Map<String, Type> arguments = new HashMap<>();
        TypeVariable<?>[] variables = clazz.getTypeParameters();
        Type[] typeArguments = ((ParameterizedType)genericType).getActualTypeArguments();
        // Assumes the argument count equals the class's type parameter count, which holds for a
        // ParameterizedType of this class. An argument that is a variable, as in Sub<T> extends
        // Base<T>, is resolved through the given bindings; one still unbound is left out, so no
        // variable is bound to itself.
        for (int i = 0; i < variables.length; i++) {
            Type actual = resolveTypeVariable(typeArguments[i], types);
            if (!(actual instanceof TypeVariable<?>)) {
                arguments.put(variables[i].getName(), actual);
            }
        }
        return arguments;
    }

    private <T> Constructor<T> getConstructor(Class<T> clazz) {
        try {
            // Only a declared no-arg constructor counts; it may be non-public. Failure is reported
            // as null.
            return clazz.getDeclaredConstructor();
        } catch (NoSuchMethodException | SecurityException e) {
            return null;
        }
    }

    private <T> ReflectiveMapper.AttributeMapper createFieldMapper(Field field, Class<T> clazz, Map<String, Type> types) {
        JSONMapper<T> mapper = null;

        // Annotations on the field override the mapper chosen for its type, and such mappers
        // bypass the registry cache.
        JSONSerializable jsonSerializable = field.getAnnotation(JSONSerializable.class);
        if (jsonSerializable != null) {
            Class<?> factoryClazz = jsonSerializable.value();
            if (factoryClazz != Object.class) {
                mapper = createDefinedMapper(clazz, factoryClazz, types);
            }
        }
        if (mapper == null && field.isAnnotationPresent(JSONBean.class)) {
            mapper = createBeanMapper(field.getGenericType(), clazz, types);
        }
        if (mapper == null && field.isAnnotationPresent(JSONRaw.class)) {
             mapper = createRawMapper(field.getGenericType(), clazz, types);
        }
        if (mapper == null) {
            mapper = getMapper(field.getGenericType(), clazz, types);
        }

        return ReflectiveMapper.createFieldMapper(field, mapper);
    }

    private ReflectiveMapper.AttributeMapper createAttributeMapper(String name, Method getter, Method setter, Class<?> clazz, Map<String, Type> types) {
        JSONMapper<?> mapper = null;

        // Annotations are read only from the getter; annotations on the setter are ignored.
        JSONSerializable jsonSerializable = getter.getAnnotation(JSONSerializable.class);
        if (jsonSerializable != null) {
            Class<?> factoryClazz = jsonSerializable.value();
            if (factoryClazz != Object.class) {
                mapper = createDefinedMapper(clazz, factoryClazz, types);
            }
        }
        if (mapper == null && getter.isAnnotationPresent(JSONBean.class)) {
            mapper = createBeanMapper(getter.getGenericReturnType(), clazz, types);
        }
        if (mapper == null && getter.isAnnotationPresent(JSONRaw.class)) {
             mapper = createRawMapper(getter.getGenericReturnType(), clazz, types);
        }
        if (mapper == null) {
            mapper = getMapper(getter.getGenericReturnType(), clazz, types);
        }

        return ReflectiveMapper.createBeanAttributeMapper(name, getter, setter, mapper);
    }

    /**
     * resolve if clazz supports JSON natively.
     * 
     * @param clazz class to be looked up.
     * @return true for String, JSONObject, JSONArray, primitive Java types
     *         like int, boolean etc., Collections and Numbers.
     *         everything else is false.
     */
    public static boolean isJSONCompatible(Class<?> clazz) {
        if (clazz == String.class) {
            return true;
        }
        if (clazz == JSONObject.class || clazz == JSONArray.class) {
            return true;
        }
        if (clazz.isPrimitive()) {
            return true;
        }
        // Any Collection counts as compatible, but Boolean and Character wrappers do not.
        if (Collection.class.isAssignableFrom(clazz)) {
            return true;
        }
        if (Number.class.isAssignableFrom(clazz)) {
            return true;
        }
        return false;
    }
}
