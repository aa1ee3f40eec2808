package app.reflect

import com.valsaro.pr.adapt.commons.reflect.ReflectionException
import kotlin.reflect.KClass

/**
 * Resolves the method on the runtime class of the receiver, not on its declared type.
 */
fun Any.methodOf(method: String, vararg args: Class<*>) = Reflection.forObject(this).getMethod(method, *args)

/**
 * Throws ReflectionException when the named class cannot be found.
 */
@Throws(ReflectionException::class)
fun methodOfClass(className: String, methodName: String, vararg args: Class<*>) =
    Reflection.forName(className).getMethod(methodName, *args)

/**
 * The same lookup with the receiver passed first.
 */
@JvmName("methodOfReceiver")
fun methodOf(receiver: Any, methodName: String, vararg args: Class<*>) = receiver.methodOf(methodName, *args)


/**
 * A static method of the class a Kotlin class reference names (the IMS code looks up
 * SubscriptionManager's hidden statics this way).
 */
fun KClass<*>.methodOf(method: String, vararg args: Class<*>) = java.methodOf(method, *args)
