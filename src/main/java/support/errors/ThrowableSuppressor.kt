package support.errors

import kotlin.random.Random
import random.DefaultRandom

/**
 * Класс-обертка над вспомогательными методами для работы с исключениями.
 *
 * @see Throwable.addSuppressed
 */
internal open class ThrowableSuppressor {
    /**
     * Добавить исключение [exception] в качестве подавленного для уже существующего
     * исключения [cause]. См. [Throwable.addSuppressed].
     */
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        // When the reflective lookup found nothing, the call is skipped and the exception is
        // silently not attached.
        SuppressionMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    /**
     * Получить генератор псевдослучайных чисел по умолчанию.
     */
    open fun newRandom(): Random = DefaultRandom()

    @Suppress("NestedClassesVisibility")
    private object SuppressionMethods {
        // Методы ищутся через рефлексию и могут отсутствовать.
        @JvmField
        val addSuppressedMethod = Throwable::class.java.methods.find {
            // Matching on the last parameter type picks the single-argument overload taking a
            // Throwable.
            it.name == "addSuppressed" && it.parameterTypes.last() == Throwable::class.java
        }

        @JvmField
        val getSuppressedMethod = Throwable::class.java.methods.find { it.name == "getSuppressed" }
    }
}
