/*
 * Builds and caches JSON mappers for Java types, choosing a strategy from annotations and the kind
 * of class. The strategies are a declared mapper or mapper factory, getter/setter bean mapping,
 * raw mapping through annotated methods or constructors, or enum, array, map, collection and
 * field-by-field reflective mapping. Public static calls go to a shared instance, whose getMapper
 * resolves type variables against a name-to-type binding map, looks the result up in
 * MapperRegistry and otherwise builds it. Container and object mappers call getMapper again for
 * element, value, field and property types, so a whole type graph is built and cached in one pass
 * under a lock on MapperRegistry.class.
 */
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

public class MapperFactory {

	/**
	 * The instance holds no fields of its own; every mapper this code caches is stored through
	 * MapperRegistry.
	 */
	private static MapperFactory instance = new MapperFactory();
	
	public static MapperFactory getInstance() {
		return instance;
	}

	/**
	 * Replaces the shared instance and calls MapperRegistry.reset, so later lookups start from the
	 * registry's fresh state.
	 */
	public static void reset() {
		instance = new MapperFactory();
		MapperRegistry.reset();
	}
	
	/**
	 * Entry point for generic types: type carries the parameters, e.g. a List<String> type with
	 * List.class, while cls is the raw class used for dispatch. It starts with no bindings, so a
	 * bare type variable stays unresolved and reaches createMapper as is.
	 */
	public static <T> JSONMapper<T> getJSONMapper(Type type, Class<T> cls) {
		return getInstance().getMapper(type, cls, Collections.<String, Type>emptyMap());
	}

	/**
	 * Uses the class as its own type, so a raw collection or map class passed here fails, since
	 * createCollectionMapper and createMapMapper need a parameterized type.
	 */
	public static <T> JSONMapper<T> getJSONMapper(Class<T> cls) {
		return getInstance().getMapper(cls, Collections.<String, Type>emptyMap());
	}
	
	/**
	 * Registers a caller-built mapper directly in MapperRegistry, bypassing creation.
	 */
	public static <T> void setMapper(Type type, Class<T> cls, JSONMapper<T> mapper) {
		MapperRegistry.setMapper(type, cls, mapper);
	}

	public static <T> void setMapper(Class<T> cls, JSONMapper<T> mapper) {
		setMapper(cls, cls, mapper);
	}

	
	public static <T> Class<? extends T> getImplementation(Class<T> intf) {
		return MapperRegistry.getImplementation(intf);
	}
	
	
	public static <T> void addImplementation(Class<T> intf, Class<? extends T> impl) {
		MapperRegistry.addImplementation(intf, impl);
	}
	
	private <T> JSONMapper<T> getMapper(Class<T> cls, Map<String, Type> args) {
		return getMapper(cls, cls, args);
	}

	/**
	 * Resolution comes before the lookup so that the cache key and creation both use the bound
	 * type rather than the variable.
	 */
	private <T> JSONMapper<T> getMapper(Type type, Class<T> cls, Map<String, Type> args) {
		type = resolveTypeVariable(type, args);
		// Mappers are made one at a time, so no other thread sees one whose attributes are not
		// mapped yet.
		synchronized (MapperRegistry.class) {
			JSONMapper<T> mapper = MapperRegistry.getMapper(BoundType.of(type, args), cls);
			// On a miss the mapper is built inside the lock; nested getMapper calls for element or
			// field types re-enter the same monitor, which Java allows for the thread that holds
			// it.
			if (mapper == null) {
				mapper = createMapper(type, cls, args);
				// The new mapper is cached after creation; reflective mappers for classes with a
				// no-arg constructor have already registered themselves during creation.
				MapperRegistry.setMapper(BoundType.of(type, args), cls, mapper);
			}
			return mapper;
		}
	}

	/**
	 * Follows a chain of bindings, e.g. with {T=U, U=String} T becomes String; it returns the
	 * first variable that has no binding, and returns any non-variable type unchanged.
	 */
	private Type resolveTypeVariable(Type type, Map<String, Type> args) {
		while (type instanceof TypeVariable<?>) {
			String key = ((TypeVariable<?>) type).getName();
			if (!args.containsKey(key)) {
				return type;
			}
			type = args.get(key);
		}
		return type;
	}
	
	/**
	 * Order decides the strategy: a class-level JSONSerializable mapper wins over JSONBean, which
	 * wins over JSONRaw, and all three win over the enum, array, Map and Collection checks. Map is
	 * tested before Collection, and anything left is mapped field by field. A JSONSerializable
	 * whose value is Object.class counts as absent.
	 */
	private <T> JSONMapper<T> createMapper(Type type, Class<T> cls, Map<String, Type> args) {
		JSONSerializable serializableAnnotation = cls.getAnnotation(JSONSerializable.class);
		if (serializableAnnotation != null) {
			Class<?> clsMapper = serializableAnnotation.value();
			if (clsMapper != Object.class) {
				return createDefinedMapper(cls, clsMapper, args);
			}
		}
		JSONBean beanAnnotation = cls.getAnnotation(JSONBean.class);
		if (beanAnnotation != null) {
			return createBeanMapper(type, cls, args);
		}
		JSONRaw rawAnnotation = cls.getAnnotation(JSONRaw.class);
		if (rawAnnotation != null) {
			return createRawMapper(type, cls, args);
		}
		if (cls.isEnum()) {
			return EnumMapper.create(cls);
		}
		if (cls.isArray()) {
			return createArrayMapper(type, cls, cls.getComponentType(), args);
		}
		if (Map.class.isAssignableFrom(cls)) {
			return createMapMapper(type, cls, args);
		}
		if (Collection.class.isAssignableFrom(cls)) {
			return createCollectionMapper(type, cls, args);
		}
		return createReflectiveMapper(type, cls, args);
	}

	/**
	 * A class implementing both JSONMapperFactory and JSONMapper is used as a factory, since that
	 * test comes first. Either kind is made through its no-arg constructor, and instantiation or
	 * access failures become IllegalArgumentException carrying the cause.
	 */
	private <T> JSONMapper<T> createDefinedMapper(Class<T> cls,
			Class<?> clsMapper, Map<String, Type> args) {
		if (clsMapper.isInterface()) {
			throw new IllegalArgumentException("mapper cannot be an interface: " + clsMapper.getName());
		}
		try {
			if (JSONMapperFactory.class.isAssignableFrom(clsMapper)) {
				@SuppressWarnings("unchecked")
				JSONMapperFactory<T> factory = (JSONMapperFactory<T>) clsMapper.newInstance();
				return factory.createInstance(cls, args);				
			}
			if (JSONMapper.class.isAssignableFrom(clsMapper)) {
				@SuppressWarnings("unchecked")
				JSONMapper<T> mapper = (JSONMapper<T>) clsMapper.newInstance();
				return mapper;
			}
		} 
		catch (InstantiationException | IllegalAccessException e) {
			throw new IllegalArgumentException("mapper creation failed with "
					+ clsMapper.toString(), e);
		}
		throw new IllegalArgumentException(
				"mapper must either implement JSONMapperFactory or JSONMapper: "
						+ clsMapper.getName());
	}

	/**
	 * Both directions are resolved when the mapper is made, so a JSONRaw class with no way to read
	 * JSON fails here, not on first use.
	 */
	private <T> JSONMapper<T> createRawMapper(Type type, Class<T> cls, Map<String, Type> args) {
		return new RawMapper<T>(cls, 
				findRawToJSON(cls), 
				findRawFromJSON(cls));
	}
	
	/**
	 * getMethods includes inherited public methods and returns them in no fixed order, so if more
	 * than one carries ToJSON, which one is used is not fixed.
	 */
	private <T> RawMapper.ToJSON<T> findRawToJSON(Class<T> cls) {
		for (Method method: cls.getMethods()) {
			if (method.isAnnotationPresent(ToJSON.class)) {
				return RawMapper.toJSONAnnotated(cls, method);
			}
		}
		return RawMapper.toJSONDefault(cls);
	}

	/**
	 * A FromJSON method is preferred over any constructor.
	 */
	private <T> RawMapper.FromJSON<T> findRawFromJSON(Class<T> cls) {
		for (Method method: cls.getMethods()) {
			if (method.isAnnotationPresent(FromJSON.class)) {
				return RawMapper.fromJSONAnnotated(cls, method);
			}
		}
		// The constructor is fetched again through cls.getConstructor only to obtain it typed as
		// Constructor<T>; since cons came from getConstructors, the same public signature exists.
		for (Constructor<?> cons: cls.getConstructors()) {
			Constructor<T> constructor;
			try {
				constructor = cls.getConstructor(cons.getParameterTypes());
			} catch (NoSuchMethodException | SecurityException e) {
				throw new RuntimeException(e);
			}
			if (RawMapper.isJSONConstructor(constructor)) {
				return RawMapper.fromJSONConstructor(cls, constructor);
			}
		}
		// Reached when no FromJSON method exists and no public constructor passes
		// isJSONConstructor.
		throw new NonMappableException("No suitable mapping from JSON found for JSONRaw annotated class", cls);
	}

	/**
	 * Only the first type argument is read, e.g. List<String> or Set<String> give a String element
	 * mapper; a raw List is rejected because its element type is unknown.
	 */
	private <T>  JSONMapper<T> createCollectionMapper(Type type, Class<T> cls, Map<String, Type> args) {
		if (!(type instanceof ParameterizedType)) {
			throw new NonMappableException("unable to map unspecified Collection", type, cls);
		}
		Type actualType = ((ParameterizedType)type).getActualTypeArguments()[0];
		return CollectionMapper.create(cls, getMapper(actualType, guessClass(actualType, args), args));
	}

	private <T> JSONMapper<T> createMapMapper(Type type, Class<T> cls, Map<String, Type> args) {
		if (!(type instanceof ParameterizedType)) {
			throw new NonMappableException("unable to map unspecified Map", type, cls);
		}
		Type keyType = ((ParameterizedType) type).getActualTypeArguments()[0];
		// The key is compared as declared, before any binding is applied, so only a literal String
		// key passes; Map<Integer, X> or a key given as a type variable throws.
		if (!keyType.equals(String.class)) {
			throw new NonMappableException("unable to map Map with non-String key type", keyType);
		}
		Type valueType = ((ParameterizedType) type).getActualTypeArguments()[1];
		return MapMapper.create(cls, getMapper(valueType, guessClass(valueType, args), args));
	}

	/**
	 * Derives the raw class to pair with a type for getMapper, e.g. Map<String,Integer> gives
	 * Map.class, List<String>[] gives List[].class, and a bound T gives its binding's class.
	 * Wildcards and unbound variables throw, since no single class can be chosen.
	 */
	private Class<?> guessClass(Type type, Map<String, Type> args) {
		if (type instanceof Class<?>) {
			return (Class<?>)type;
		}
		if (type instanceof TypeVariable<?>) {
			Type actual = args.get(((TypeVariable<?>)type).getName());
			if (actual == null) {
				throw new NonMappableException("unable to find class of unspecified type", type);
			}
			return guessClass(actual, args);
		}
		if (type instanceof ParameterizedType) {
			return (Class<?>) ((ParameterizedType) type).getRawType();
		}
		if (type instanceof GenericArrayType) {
			type = ((GenericArrayType) type).getGenericComponentType();
			return arrayOf(guessClass(type, args));
		}
		throw new NonMappableException("unable to find class of unknown type", type);
	}

	/**
	 * A zero-length array is created only to read its class, e.g. String.class gives
	 * String[].class.
	 */
	private static Class<?> arrayOf(Class<?> cls) {
		return Array.newInstance(cls, 0).getClass();
	}
	
	/**
	 * Only the requested class must have a no-arg constructor; superclasses up the chain may lack
	 * one.
	 */
	private <T> ReflectiveMapper<T> createBeanMapper(Type type, Class<T> cls, Map<String, Type> args) {
		Constructor<T> constructor = getConstructor(cls);
		if (constructor == null) {
			throw new IllegalArgumentException(cls.getName()
					+ " must have no arg constructor");
		}
		return createBeanMapperRecursively(type, cls, args);
	}

	/**
	 * Builds the mapper for cls on top of a mapper for its superclass, reusing a cached one when
	 * present, so inherited properties are handled by the parent chain and only this class's
	 * declared methods are scanned here. Recursion ends when getSuperclass returns null.
	 */
	private <T> ReflectiveMapper<T> createBeanMapperRecursively(Type type, Class<T> cls, Map<String, Type> _args) {
		if (cls == null) {
			return null;
		}
		// Type-variable bindings are rebuilt from this level's parameterized type; bindings from
		// the caller only resolve its arguments, and a raw type yields an empty map.
		Map<String, Type> args = supplyArguments(_args, type, cls);
		Constructor<T> constructor = getConstructor(cls);
		Class<? super T> supercls = cls.getSuperclass();
		Type supertype = cls.getGenericSuperclass();
		@SuppressWarnings("unchecked")
		ReflectiveMapper<? super T> superMapper = (ReflectiveMapper<? super T>) 
				MapperRegistry.getMapper(BoundType.of(supertype, args), supercls);
		if (superMapper == null) {
			superMapper = createBeanMapperRecursively(supertype, supercls, args);
		}
		ReflectiveMapper<T> mapper = new ReflectiveMapper<T>(cls, constructor, superMapper, null);
		// Only classes with a no-arg constructor are registered; an abstract or constructorless
		// superclass gets a mapper that is used for its parent chain but is not cached, so it is
		// rebuilt for each subclass. It is registered before its properties are mapped, so a
		// property of the class's own type finds it instead of making it again without end.
		if (constructor != null) {
			MapperRegistry.setMapper(BoundType.of(type, _args), cls, mapper);
		}
		List<ReflectiveMapper.AttributeMapper> mappers = new ArrayList<>();
		try {
			// Properties are collected in getDeclaredMethods order, which Java does not fix.
			for (Method method: cls.getDeclaredMethods()) {
				int mod = method.getModifiers();
				// Only names starting with "get" are taken, so boolean isX getters are not mapped.
				if ((!Modifier.isStatic(mod)) 
						&& (!Modifier.isTransient(mod)) 
						&& (Modifier.isPublic(mod))
						&& (method.getName().startsWith("get"))) {
					if (method.getParameterTypes().length != 0) {
						continue;
					}
					Class<?> paramCls = method.getReturnType();
					String attrName = method.getName();
					// The setter must take exactly the getter's return type, since
					// getDeclaredMethod matches parameter types exactly; e.g. getAge() returning
					// int needs setAge(int), and setAge(Integer) is not found.
					String setterName = "set" + attrName.substring(3);
					Method setter=null;
					try {
						setter = cls.getDeclaredMethod(setterName, paramCls);
					} catch (NoSuchMethodException | SecurityException e) {
						// do nothing
					}
					// A property needs both halves: getters without a setter, and setters
					// returning a value, are skipped.
					if (setter == null || setter.getReturnType() != Void.TYPE) {
						continue;
					}
					mod = setter.getModifiers();
					if (Modifier.isStatic(mod) 
							|| Modifier.isTransient(mod)
							|| !Modifier.isPublic(mod)) {
						continue;
					}
					// Lower-cases only the first letter after "get", e.g. getFirstName becomes
					// firstName and getURL becomes uRL.
					attrName = attrName.substring(3, 4).toLowerCase() + attrName.substring(4);
					mappers.add(createAttributeMapper(attrName, method, setter, paramCls, args));
				}
			}
		} catch (RuntimeException e) {
			// A class with a property that cannot be mapped leaves no mapper behind.
			MapperRegistry.setMapper(BoundType.of(type, _args), cls, null);
			throw e;
		}
		// Attribute mappers are installed last; until then the registered mapper has none, which
		// is why creation runs under the registry lock.
		mapper.setAttributeMappers(mappers.toArray(new ReflectiveMapper.AttributeMapper[mappers.size()]));
		return mapper;
	}
	
	/**
	 * For a generic array such as List<String>[] the element type keeps its parameters so the
	 * element mapper can map the list; for String[] the plain component class is used.
	 */
	private <T,E> ArrayMapper<T,E> createArrayMapper(Type type, Class<T> cls, Class<E> elemcls, Map<String, Type> args) {
		Type elemType = type instanceof GenericArrayType
				? ((GenericArrayType)type).getGenericComponentType()
				: elemcls;
		return new ArrayMapper<>(cls, getMapper(elemType, elemcls, args));
	}
	
	/**
	 * As in createBeanMapper, only the requested class must have a no-arg constructor.
	 */
	private <T> ReflectiveMapper<T> createReflectiveMapper(Type type, Class<T> cls, Map<String, Type> args) {
		Constructor<T> constructor = getConstructor(cls);
		if (constructor == null) {
			throw new IllegalArgumentException(cls.getName()
					+ " must have no arg constructor");
		}
		return createReflectiveMapperRecursively(type, cls, args);
	}
	
	/**
	 * Field-based counterpart of createBeanMapperRecursively: the superclass mapper is found or
	 * built the same way, and each level maps only its own declared fields.
	 */
	private <T> ReflectiveMapper<T> createReflectiveMapperRecursively(Type type, Class<T> cls, Map<String, Type> _args) {
		if (cls == null) {
			return null;
		}
		Map<String, Type> args = supplyArguments(_args, type, cls);

		Constructor<T> constructor = getConstructor(cls);
		Class<? super T> supercls = cls.getSuperclass();
		Type supertype = cls.getGenericSuperclass();
		@SuppressWarnings("unchecked")
		ReflectiveMapper<? super T> superMapper = (ReflectiveMapper<? super T>)
				MapperRegistry.getMapper(BoundType.of(supertype, args), supercls);
		if (superMapper == null) {
			superMapper = createReflectiveMapperRecursively(supertype, supercls, args);
		}
		ReflectiveMapper<T> mapper = new ReflectiveMapper<T>(cls, constructor, superMapper, null);
		// Only classes with a no-arg constructor are registered; superclasses without one are
		// rebuilt each time they are reached as a parent. It is registered before its fields are
		// mapped, so a field of the class's own type, such as a linked node's next, finds it
		// instead of making it again without end.
		if (constructor != null) {
			MapperRegistry.setMapper(BoundType.of(type, _args), cls, mapper);
		}
		List<ReflectiveMapper.AttributeMapper> mappers = new ArrayList<>();
		try {
			// Every non-static, non-transient field is mapped whatever its visibility, private and
			// final ones included; JSONTransient opts a field out.
			for (Field field: cls.getDeclaredFields()) {
				int mod = field.getModifiers();
				if ((Modifier.isStatic(mod))
						|| (Modifier.isTransient(mod))
						|| (field.isAnnotationPresent(JSONTransient.class))) {
					continue;
				}
				// field.getType() is the erased declared class, e.g. Object for a field declared
				// as T, and is the class createMapper dispatches on.
				mappers.add(createFieldMapper(field, field.getType(), args));
			}
		} catch (RuntimeException e) {
			// A class with a field that cannot be mapped leaves no mapper behind.
			MapperRegistry.setMapper(BoundType.of(type, _args), cls, null);
			throw e;
		}
		mapper.setAttributeMappers(mappers.toArray(new ReflectiveMapper.AttributeMapper[mappers.size()]));
		return mapper;
	}

	/**
	 * Returns bindings only for a parameterized type. A raw class, e.g. a non-generic Sub extends
	 * Base<String>, gets an empty map, and Base's T = String is then bound from Sub's generic
	 * superclass one level up.
	 */
	private <T> Map<String, Type> supplyArguments(Map<String, Type> parentArgs, Type type, Class<T> cls) {
		if (!(type instanceof ParameterizedType)) {
			return Collections.emptyMap();
		}
		Map<String, Type> args = new HashMap<>();
		TypeVariable<Class<T>>[] typeParams = cls.getTypeParameters();
		Type[] actualArgs = ((ParameterizedType)type).getActualTypeArguments();
		// Assumes the actual arguments line up one to one with the class's declared type
		// parameters, e.g. Pair<A,B> given Pair<String,Integer> maps A to String and B to Integer.
		// An argument that is a variable, as in Sub<T> extends Base<T>, is resolved through the
		// parent's bindings; one still unbound is left out, so no variable is bound to itself.
		for (int i=0; i<typeParams.length; i++) {
			Type actual = resolveTypeVariable(actualArgs[i], parentArgs);
			if (!(actual instanceof TypeVariable<?>)) {
				args.put(typeParams[i].getName(), actual);
			}
		}
		return args;
	}

	/**
	 * getDeclaredConstructor finds a no-arg constructor of any visibility, private included; null
	 * means there is none or it could not be read.
	 */
	private <T> Constructor<T> getConstructor(Class<T> type) {
		try {
			return type.getDeclaredConstructor();
		} catch (NoSuchMethodException | SecurityException e) {
			return null;
		}
	}

	/**
	 * Field annotations are checked in the same order as class annotations in createMapper.
	 * Defined and raw mappers made from them serve this field only and are not cached here, while
	 * a field with none goes through getMapper and its cache.
	 */
	private <T> ReflectiveMapper.AttributeMapper createFieldMapper(Field field, Class<T> cls, Map<String, Type> args) {
		JSONMapper<T> mapper = null;
		JSONSerializable serializableAnnotation = field
				.getAnnotation(JSONSerializable.class);
		if (serializableAnnotation != null) {
			Class<?> clsMapper = serializableAnnotation.value();
			if (clsMapper != Object.class) {
				mapper = createDefinedMapper(cls, clsMapper, args);
			}
		}
		if ((mapper == null) && field.isAnnotationPresent(JSONBean.class)) {
			mapper = createBeanMapper(field.getGenericType(), cls, args);
		}
		if ((mapper == null) && field.isAnnotationPresent(JSONRaw.class)) {
			mapper = createRawMapper(field.getGenericType(), cls, args);
		}
		if (mapper == null) {
			mapper = getMapper(field.getGenericType(), cls, args);
		}
		return ReflectiveMapper.createFieldMapper(field, mapper);
	}

	/**
	 * Same choice as createFieldMapper, read from the getter's annotations only; the setter's
	 * annotations are not consulted.
	 */
	@SuppressWarnings("unchecked")
	private ReflectiveMapper.AttributeMapper createAttributeMapper(String name, Method getter, Method setter, Class<?> cls, Map<String, Type> args) {
		JSONMapper<Object> mapper = null;
		JSONSerializable serializableAnnotation = getter
				.getAnnotation(JSONSerializable.class);
		if (serializableAnnotation != null) {
			Class<?> clsMapper = serializableAnnotation.value();
			if (clsMapper != Object.class) {
				mapper = (JSONMapper<Object>) createDefinedMapper(cls, clsMapper, args);
			}
		}
		if ((mapper == null) && getter.isAnnotationPresent(JSONBean.class)) {
			mapper = (JSONMapper<Object>) createBeanMapper(getter.getGenericReturnType(), cls, args);
		}
		if ((mapper == null) && getter.isAnnotationPresent(JSONRaw.class)) {
			mapper = (JSONMapper<Object>) createRawMapper(getter.getGenericReturnType(), cls, args);
		}
		if (mapper == null) {
			mapper = (JSONMapper<Object>) getMapper(getter.getGenericReturnType(), cls, args);
		}
		return ReflectiveMapper.createBeanAttributeMapper(name, getter, setter, mapper);
	}
	
	/**
	 * True for String, JSONObject, JSONArray, primitive classes, any Collection and any Number
	 * subtype; Boolean, Character, Map and arrays give false.
	 */
	public static boolean isJSONCompatible(Class<?> cls) {
		if (cls == String.class) {
			return true;
		}
		if ((cls == JSONObject.class) || (cls == JSONArray.class)) {
			return true;
		}
		if (cls.isPrimitive()) {
			return true;
		}
		if (Collection.class.isAssignableFrom(cls)) {
			return true;
		}
		if (Number.class.isAssignableFrom(cls)) {
			return true;
		}
		return false;
	}
}
