package com.valsaro.pr.adapt.commons.reflect;

/**
 * A reflective lookup or call that failed: a missing class, method or field, or a call that
 * threw.
 */
public final class ReflectionException extends Exception {
    /**
     * Instantiates with a detail {@code message}.
     */
    public ReflectionException(String message) {
        super(message);
    }

    /**
     * Instantiates with a {@code cause} of type {@link Throwable}.
     */
    public ReflectionException(Throwable cause) {
        // Wraps the thrown cause; getMessage then gives the cause's toString, as
        // Exception(Throwable) does.
        super(cause);
    }
}
