package com.renlelia.common.json;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;

/**
 * A parameterized type built at run time, such as List&lt;String&gt; from List and String. It
 * equals every ParameterizedType of the same raw class and arguments, so a mapper registered for
 * it is found again by the next call that builds the same type.
 */
final class SimpleParameterizedType implements ParameterizedType {
    private final Class<?> rawType;
    private final Type[] typeArguments;

    SimpleParameterizedType(Class<?> rawType, Type... typeArguments) {
        this.rawType = rawType;
        this.typeArguments = typeArguments;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return typeArguments.clone();
    }

    @Override
    public Type getRawType() {
        return rawType;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ParameterizedType)) {
            return false;
        }
        ParameterizedType other = (ParameterizedType) obj;
        return rawType.equals(other.getRawType()) && other.getOwnerType() == null
                && Arrays.equals(typeArguments, other.getActualTypeArguments());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(typeArguments) ^ rawType.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(rawType.getName()).append('<');
        for (int i = 0; i < typeArguments.length; i++) {
            sb.append(i == 0 ? "" : ", ").append(typeArguments[i].getTypeName());
        }
        return sb.append('>').toString();
    }
}
