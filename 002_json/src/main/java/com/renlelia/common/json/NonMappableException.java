package com.renlelia.common.json;

import java.lang.reflect.Type;

/**
 * Exception indicating that a type can not be mapped to JSON objects,
 * e.g. classes with no no-argument constructor, or interface classes
 * for which no default implementation is registered.
 */
public class NonMappableException extends IllegalArgumentException {
    private static final long serialVersionUID = 1L;
    private Type type;
    private Class<?> clazz;

    /**
     * Create a {@link NonMappableException} together with a message, type and class.
     * @param message message to display
     * @param type Java type that can't be mapped
     * @param clazz Java class that can't be mapped
     */
    public NonMappableException(String message, Type type, Class<?> clazz) {
        super(message);
        this.type = type;
        this.clazz = clazz;
    }

    /**
     * Create a {@link NonMappableException} together with a message, type.
     * @param message message to display
     * @param type Java type that can't be mapped
     */
    public NonMappableException(String message, Type type) {
        this(message, type, null);
    }

    /** Get Java type that can't be mapped. */
    public Type getType() {
        return type;
    }

    /** Get Java class that can't be mapped. */
    public Class<?> getClazz() {
        return clazz;
    }

    /** Create a message about the exception. */
    @Override
    public String getMessage() {
        // A null type would throw here; the message always appends the type, so both constructors
        // expect it to be non-null.
        String msg = super.getMessage() + " " + type.toString();
        if (clazz != null) {
            // For example "no default implementation for interface interface java.util.Queue" when
            // no class is given.
            msg += " (" + clazz.getName() + ")";
        }
        return msg;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("NonMappableException [").append(getMessage()).append("]");
        return builder.toString();
    }
}
