package com.renlelia.common.json;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Registry key for a generic type read under type variable bindings, such as the field type
 * List&lt;T&gt; of Page&lt;T&gt;: Page&lt;String&gt; and Page&lt;Integer&gt; bind T apart, so
 * each gets a mapper of its own.
 */
final class BoundType implements Type {
    private final Type type;
    private final Map<String, Type> bindings;

    private BoundType(Type type, Map<String, Type> bindings) {
        this.type = type;
        this.bindings = bindings;
    }

    /**
     * The key for type under bindings; a class, or any type read without bindings, is its own key.
     */
    static Type of(Type type, Map<String, Type> bindings) {
        if (type instanceof Class<?> || bindings.isEmpty()) {
            return type;
        }
        return new BoundType(type, bindings);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof BoundType)) {
            return false;
        }
        BoundType other = (BoundType) obj;
        return type.equals(other.type) && bindings.equals(other.bindings);
    }

    @Override
    public int hashCode() {
        return type.hashCode() * 31 + bindings.hashCode();
    }

    @Override
    public String toString() {
        return type.getTypeName() + " with " + bindings;
    }
}
