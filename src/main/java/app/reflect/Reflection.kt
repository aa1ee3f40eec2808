package app.reflect

import com.valsaro.pr.adapt.commons.reflect.ReflectionException
import kotlin.Unit as UnitObject

/**
 * Reflective access to a class and, optionally, an instance of it.
 */
class Reflection private constructor(
    private val clazz: Class<*>,
    @get:JvmName("getTargetValue") val target: Any?
) {

    /**
     * Call a method
     *
     * @param name   method name
     * @param params params to be provided
     * @return the result of the called method, or the target itself if the called method returns `void`
     */
    @Throws(ReflectionException::class)
    fun callMethod(name: String, vararg params: Any?): Reflection {
        // Passes no parameter types, so the backend has to choose the method by name and arguments
        // alone.
        return MethodHandle(name).invoke(*params)
    }

    /**
     * @param types the signature of the requested constructor
     * @return a Reflected Constructor
     */
    fun getConstructor(vararg types: Class<*>): ConstructorHandle {
        return ConstructorHandle(arrayOf(*types))
    }

    /**
     * @param name the field name to be get
     * @return the field value
     */
    @Throws(ReflectionException::class)
    fun getField(name: String): Reflection {
        // Needs an instance target; a Reflection made by forObject(null) throws a
        // NullPointerException here.
        return forObject(backend.getFieldValue(target!!, name))
    }

    /**
     * The cast is unchecked, so a wrong T fails only where the value is used, not here.
     */
    fun <T> getTarget(): T {
        return target as T
    }

    /**
     * @param name  method name
     * @param types the signature of the requested method
     * @return a Reflected Method
     */
    fun getMethod(name: String, vararg types: Class<*>): MethodHandle {
        return MethodHandle(name, arrayOf(*types))
    }

    /** The reflected value. */
    val value: Any?
        @JvmName("getReflectedValue") get() = target

    /**
     * The reflected value as a T; throws ReflectionException with the message when it is null or
     * of another type.
     */
    @Throws(ReflectionException::class)
    inline fun <reified T> getOrThrow(message: String): T =
        getTarget<Any?>() as? T ?: throw ReflectionException(message)

    /** [getMethod] under its short name. */
    fun method(name: String, vararg types: Class<*>): MethodHandle = getMethod(name, *types)

    override fun toString(): String {
        return "Reflection{" +
                "clazz=" + clazz +
                ", object=" + target +
                '}'
    }

    inner class MethodHandle(
        private val name: String,
        private val parameterTypes: Array<Class<*>>? = null
    ) {
        @Throws(ReflectionException::class)
        operator fun invoke(vararg params: Any?): Reflection {
            val result: Any?
            if (parameterTypes != null) {
                result = backend.invokeWithTypes(target!!, name, parameterTypes, params)
            } else {
                result = backend.invoke(target!!, name, params)
            }

            // A void method yields Void.TYPE, which is replaced by the target so calls can be
            // chained.
            return if (result == Void.TYPE) {
                forObject(target)
            } else {
                forObject(result)
            }
        }

        /** [invoke] under the storage lookups' name. */
        @Throws(ReflectionException::class)
        fun withArgs(vararg params: Any?): Reflection = invoke(*params)

        /**
         * @return `my result` if everything if ok
         * otherwise, it returns the object the given error handler returns
         */
        fun invokeOrElse(
            params: Array<Any?>,
            errorHandler: (ReflectionException) -> Reflection = { e -> throw SecurityException(e) }
        ): Reflection {
            return try {
                invoke(*params)
            } catch (e: ReflectionException) {
                errorHandler(e)
            }

        }

        /**
         * A null target counts as unavailable and is never passed to the backend.
         */
        fun isAvailable(): Boolean {
            return target != null
                    && backend.hasMethod(target, name, parameterTypes)
        }
    }

    inner class ConstructorHandle(private val parameterTypes: Array<Class<*>>) {
        /** [newInstance] under the name the Bluetooth wrapper uses. */
        @Throws(ReflectionException::class)
        fun invoke(vararg params: Any?): Reflection = newInstance(*params)

        @Throws(ReflectionException::class)
        fun newInstance(vararg params: Any?): Reflection {
            return forObject(backend.newInstance(clazz, parameterTypes, params))
        }
    }

    companion object {
        private var backend: ReflectionHelper
        @JvmField
        val backendType: Class<*>

        init {
            backend = ReflectionHelper()
            backendType = ReflectionHelper.WildcardMarker::class.java
        }

        @JvmStatic
        fun forClass(clazz: Class<*>): Reflection {
            // For class-based reflection the Class object is also the target, so static members
            // are reached through it.
            return Reflection(clazz, clazz)
        }

        /** [forObject] under its short name. */
        @JvmStatic
        fun of(o: Any?): Reflection = forObject(o)

        @JvmStatic
        fun forObject(o: Any?): Reflection {
            // A null object gets UnitObject as its class so that clazz is never null.
            return Reflection(if (o !== null) o.javaClass else UnitObject::class.java, o)
        }

        @JvmStatic
        @Throws(ReflectionException::class)
        fun forName(className: String): Reflection {
            // A missing class is rethrown as ReflectionException, so callers handle only one
            // checked exception type.
            try {
                val c = backend.findClass(className)
                return Reflection(c, c)
            } catch (e: ClassNotFoundException) {
                throw ReflectionException(e)
            }

        }
    }
}
