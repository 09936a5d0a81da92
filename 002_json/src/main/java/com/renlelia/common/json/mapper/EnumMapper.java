package com.renlelia.common.json.mapper;

import com.renlelia.common.json.JSONMapper;

/**
 * Mapper implementation for enum types.
 * <p>
 * Constants are mapped to and from their string representation.
 */
public class EnumMapper<T extends Enum<T>> extends SimpleMapper<T> {

    private EnumMapper(Class<T> type) {
        super(type);
    }

    @Override
    public Object createJSON(T obj) {
        if (obj == null) {
            return null;
        }
        // The constant's name, which valueOf() reads back even when toString is overridden.
        return obj.name();
    }

    @Override
    public T createObject(Object json) {
        if (json == null) {
            return null;
        }
        // An unknown name throws IllegalArgumentException.
        return Enum.valueOf(type, (String)json);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> JSONMapper<T> create(Class<T> type) {
        // Throws ClassCastException when type is not an enum class.
        Class<? extends Enum> enumClass = type.asSubclass(Enum.class);
        return new EnumMapper(enumClass);
    }
}
