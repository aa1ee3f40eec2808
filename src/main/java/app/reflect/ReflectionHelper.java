/*
 * Finds methods, constructors and fields by reflection and calls or reads them, taking either an
 * instance or a Class as the target. Each lookup tries three steps in order: the exact public
 * member, then the exact declared member, then a scan of public and after that declared members
 * whose parameters accept the requested types, with WildcardMarker matching any one type. A scan
 * that finds two candidates fails instead of picking one. Found members are made accessible before
 * use, and lookup and call failures are rethrown as ReflectionException.
 */
package app.reflect;

import com.valsaro.pr.adapt.commons.reflect.ReflectionException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import app.text.Assignability;
import app.text.Joiner;
import app.text.Preconditions;

import logging.Logger;

/**
 * Helper class to ease access to reflection API
 */
public class ReflectionHelper {

    private static final String LOG_TAG = Logger.tag("JavaReflect");

    /**
     * A Class argument is itself the lookup target, and isStaticTarget then limits method lookups
     * to static methods. Any other object is looked up on its runtime class.
     */
    private Class<?> getTargetClass(Object object) {
        return object instanceof Class ? (Class<?>) object : object.getClass();
    }

    /**
     * getConstructor sees only public constructors and getDeclaredConstructor sees any visibility,
     * but both need exact parameter types. Only when both miss does the assignability scan run,
     * and the scan may throw NoSuchMethodException itself.
     */
    private Constructor<?> findConstructor(Class<?> clazz, Class<?>... parameterTypes) throws NoSuchMethodException {
        Constructor<?> constructor;
        try {
            constructor = clazz.getConstructor(parameterTypes);
        } catch (NoSuchMethodException e) {
            Logger.warn(LOG_TAG, "Constructor ", clazz.getSimpleName(), "(", Arrays.toString(parameterTypes),
                    ") not found. Looking for alternative, exception=", e);
            try {
                constructor = clazz.getDeclaredConstructor(parameterTypes);
            } catch (NoSuchMethodException e1) {
                Logger.warn(LOG_TAG, "Constructor ", clazz.getSimpleName(), "(", Arrays.toString(parameterTypes),
                        ") not found. Looking for alternative, exception=", e1);
                constructor = searchConstructor(clazz, parameterTypes);
            }
        }
        return constructor;
    }

    /**
     * getField includes inherited public fields. The fallback getDeclaredField sees any visibility
     * but only fields declared directly on clazz, so a private field of a superclass is not found.
     */
    private Field findField(Class<?> clazz, String name) throws NoSuchFieldException {
        Field field;
        try {
            Logger.debug(LOG_TAG, "Looking for public field ", clazz, ":", name);
            field = clazz.getField(name);
            field.setAccessible(true);
        } catch (NoSuchFieldException e) {
            Logger.warn(LOG_TAG, "Public field ", clazz, ":", name, " not found, exception=", e);
            field = findDeclaredField(clazz, name);
        }
        return field;
    }

    /**
     * Uses the same three steps as findConstructor. With staticOnly set, checkStatic turns a hit
     * on an instance method into NoSuchMethodException, which the catch treats as a miss, so the
     * lookup moves on to the next step.
     */
    private Method findMethod(Class<?> clazz, String methodName, boolean staticOnly,
            Class<?>... parameterTypes) throws NoSuchMethodException {
        Method method;
        try {
            method = clazz.getMethod(methodName, parameterTypes);
            method = checkStatic(method, staticOnly);
        } catch (NoSuchMethodException e) {
            Logger.warn(LOG_TAG, "Method ", describeMethod(clazz, methodName, parameterTypes),
                    " not found. Looking for alternative, exception=", e);
            try {
                method = clazz.getDeclaredMethod(methodName, parameterTypes);
                method = checkStatic(method, staticOnly);
            } catch (NoSuchMethodException e1) {
                Logger.warn(LOG_TAG, "Method ", describeMethod(clazz, methodName, parameterTypes),
                        " not found. Looking for alternative, exception=", e1);
                method = searchMethod(clazz, methodName, staticOnly, parameterTypes);
            }
        }
        return method;
    }

    /**
     * Public constructors are scanned first, and declared ones only if none match. An ambiguous
     * match in the first pass throws at once rather than falling through to the second.
     */
    private Constructor<?> searchConstructor(Class<?> clazz, Class<?>... parameterTypes) throws NoSuchMethodException {
        Constructor<?> foundConstructor = matchConstructor(clazz.getConstructors(), parameterTypes);

        if (foundConstructor == null) {
            foundConstructor = matchConstructor(clazz.getDeclaredConstructors(), parameterTypes);
        }

        if (foundConstructor == null) {
            throw new NoSuchMethodException("No constructor found with parameters " +
                    Arrays.toString(parameterTypes));
        }
        return foundConstructor;
    }

    /**
     * Returns the single constructor that paramsMatch accepts, or null when none does. A second
     * accepted constructor throws NoSuchMethodException even though one was already found.
     */
    private Constructor<?> matchConstructor(Constructor<?>[] constructors, Class<?>... parameterTypes)
            throws NoSuchMethodException {
        Constructor<?> foundConstructor = null;
        for (Constructor<?> constructor : constructors) {
            if (paramsMatch(parameterTypes, constructor.getParameterTypes())) {
                if (foundConstructor == null) {
                    foundConstructor = constructor;
                } else {
                    throw new NoSuchMethodException("Multiple constructors matches provided signature");
                }
            }
        }
        return foundConstructor;
    }

    /**
     * Scans public methods, including inherited ones, before declared ones. Both passes apply the
     * same name, static filter and parameter matching.
     */
    private Method searchMethod(Class<?> clazz, String methodName, boolean staticOnly,
            Class<?>... parameterTypes) throws NoSuchMethodException {
        Method method = matchMethod(methodName, clazz.getMethods(), staticOnly, parameterTypes);
        if (method == null) {
            method = matchMethod(methodName, clazz.getDeclaredMethods(), staticOnly, parameterTypes);
        }

        if (method == null) {
            throw new NoSuchMethodException("No '" + methodName + "' method found with parameters " +
                    Arrays.toString(parameterTypes));
        }
        return method;
    }

    /**
     * When staticOnly is set, non-static methods are skipped before the name is even compared. The
     * debug line fires for every method with the requested name, including ones whose parameters
     * then fail to match.
     */
    private Method matchMethod(String methodName, Method[] methods, boolean staticOnly, Class<?>... parameterTypes)
            throws NoSuchMethodException {
        Method foundMethod = null;
        for (Method method : methods) {
            if (!staticOnly || (method.getModifiers() & java.lang.reflect.Modifier.STATIC) == java.lang.reflect.Modifier.STATIC) {
                if (method.getName().equals(methodName)) {
                    Logger.debug(LOG_TAG, "Found method: ", methodName, "(",
                            Arrays.toString(method.getParameterTypes()), ")");
                }
                if (method.getName().equals(methodName) && paramsMatch(parameterTypes, method.getParameterTypes())) {
                    if (foundMethod == null) {
                        foundMethod = method;
                    } else {
                        throw new NoSuchMethodException("Multiple methods matches provided signature");
                    }
                }
            }
        }
        return foundMethod;
    }

    private Field findDeclaredField(Class<?> clazz, String name) throws NoSuchFieldException {
        Logger.debug(LOG_TAG, "Looking for declared field ", clazz, ":", name);
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Parameter types come from the values' runtime classes, so a null value cannot be typed and
     * is rejected. Primitives arrive boxed: passing 5 gives Integer.class, so an exact lookup for
     * a method taking int misses and the assignability scan decides.
     */
    private static Class<?>[] typesOf(Object... parameterValues) throws ReflectionException {
        Class<?>[] parameterTypes = new Class<?>[parameterValues.length];
        for (int index = 0; index < parameterValues.length; index++) {
            Object object = parameterValues[index];
            if (object == null) {
                throw new ReflectionException("Cannot pass null parameter without " +
                        "specifying type");
            }
            parameterTypes[index] = object.getClass();
        }
        return parameterTypes;
    }

    private boolean isStaticTarget(Object object) {
        return (object instanceof Class<?>);
    }

    /**
     * The parameter counts must be equal. After that, each position matches if the requested type
     * is WildcardMarker or Assignability accepts it. Example: a request of (WildcardMarker.class)
     * matches any one-parameter member, while a two-type request never matches a one-parameter
     * member.
     */
    private boolean paramsMatch(Class<?>[] passedParameterTypes, Class<?>[] constructorParamTypes) {
        if (passedParameterTypes.length != constructorParamTypes.length) {
            return false;
        }

        for (int i = 0; i < passedParameterTypes.length; i++) {
            if (passedParameterTypes[i] != ReflectionHelper.WildcardMarker.class
                    && !Assignability.isAssignable(passedParameterTypes[i], constructorParamTypes[i])) {
                return false;
            }
        }

        return true;
    }

    private String describeMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes) {
        return Joiner.withEmptySeparator().joinVarargs(clazz.getSimpleName(), ":", methodName,
                "(" + Arrays.toString(parameterTypes), ")");
    }

    /**
     * Tests the STATIC modifier bit. When staticOnly is false, every method passes through
     * unchanged.
     */
    private Method checkStatic(Method method, boolean staticOnly) throws NoSuchMethodException {
        if (staticOnly && (method.getModifiers() & java.lang.reflect.Modifier.STATIC)
                != java.lang.reflect.Modifier.STATIC) {
            throw new NoSuchMethodException("No static " + method + " method found");
        }
        return method;
    }

    /**
     * No value may be null, because types are inferred from the values. Use invokeWithTypes to
     * pass nulls or to choose an overload by declared type.
     */
    public Object invoke(Object object, String methodName, Object[] parameterValues)
            throws ReflectionException {
        Preconditions.checkNotNull(object);
        Preconditions.checkNotNull(methodName);
        Preconditions.checkNotNull(parameterValues);

        Class<?>[] parameterTypes = typesOf(parameterValues);
        return invokeWithTypes(object, methodName, parameterTypes, parameterValues);
    }

    /**
     * For a Class target, the Class object is passed to Method.invoke as the receiver, which has
     * no effect because only static methods are resolved for it. A void method returns Void.TYPE,
     * so callers can tell it apart from a method that returned null.
     */
    public Object invokeWithTypes(Object object, String methodName, Class<?>[] parameterTypes,
            Object[] parameterValues) throws ReflectionException {
        Preconditions.checkNotNull(object);
        Preconditions.checkNotNull(methodName);
        Preconditions.checkNotNull(parameterTypes);
        Preconditions.checkNotNull(parameterValues);

        Method method;

        try {
            method = findMethod(getTargetClass(object), methodName,
                    isStaticTarget(object), parameterTypes);
        } catch (NoSuchMethodException e) {
            throw new ReflectionException(e);
        }

        Logger.debug(LOG_TAG, "Found method '", methodName, "(",
                Arrays.toString(method.getParameterTypes()), "), calling..");
        try {
            method.setAccessible(true);
            if (method.getReturnType() == Void.TYPE) {
                method.invoke(object, parameterValues);
                return Void.TYPE;
            } else {
                return method.invoke(object, parameterValues);
            }
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            throw new ReflectionException(e);
        }
    }

    /**
     * Resolves the constructor through the same three steps and makes it accessible, so private
     * constructors can be called. Lookup failures and exceptions from the constructor body are
     * both wrapped in ReflectionException.
     */
    public Object newInstance(Class<?> clazz, Class<?>[] parameterTypes, Object[] parameterValues)
            throws ReflectionException {
        Preconditions.checkNotNull(parameterValues);

        Constructor<?> constructor;
        try {
            constructor = findConstructor(clazz, parameterTypes);
            constructor.setAccessible(true);
        } catch (NoSuchMethodException e) {
            throw new ReflectionException(e);
        }

        Logger.debug(LOG_TAG, "Found c-tor '", constructor.getName(), "(",
                Arrays.toString(constructor.getParameterTypes()), "), calling..");
        try {
            return constructor.newInstance(parameterValues);
        } catch (InstantiationException | IllegalAccessException | IllegalArgumentException
                | InvocationTargetException e) {
            throw new ReflectionException(e);
        }
    }

    /**
     * Runs the same lookup as invokeWithTypes without calling anything. A miss, including an
     * ambiguous scan, is logged and returned as false instead of being thrown.
     */
    public boolean hasMethod(Object object, String methodName, Class<?>[] parameterTypes) {
        Preconditions.checkNotNull(object);
        Preconditions.checkNotNull(methodName);

        try {
            findMethod(getTargetClass(object), methodName, isStaticTarget(object), parameterTypes);
            return true;
        } catch (NoSuchMethodException e) {
            Logger.warn(LOG_TAG, "Method ", describeMethod(object.getClass(), methodName,
                    parameterTypes), " not found, exception=", e);
            return false;
        }
    }

    /**
     * Class.forName with only a name also initializes the class it loads.
     */
    public Class<?> forName(String className) throws ClassNotFoundException {
        return Class.forName(className);
    }

    /** forName under the name Reflection uses. */
    public Class<?> findClass(String className) throws ClassNotFoundException {
        return forName(className);
    }

    /**
     * For a Class target the field is looked up on that class, which suits static fields because
     * Field.get ignores its argument for them.
     */
    public Object getFieldValue(Object object, String fieldName) throws ReflectionException {
        Preconditions.checkNotNull(fieldName);

        try {
            Field field = findField(getTargetClass(object), fieldName);
            return field.get(object);
        } catch (IllegalAccessException | NoSuchFieldException e) {
            throw new ReflectionException(e);
        }
    }

    /**
     * Parameter type placeholder that matches any declared parameter type
     */
    interface WildcardMarker {

    }

}
