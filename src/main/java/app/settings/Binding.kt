/*
 * Models a settings value that is either fixed or looked up by name. bind copies a named entry
 * from a value map, while constant bindings ignore it. Equality and hashing use only the constant
 * or the name, never a bound value.
 */
package app.settings

sealed interface Binding {
  val value: Any?
  fun bind(values: Map<String, Any?>)

  companion object FACTORY {
    fun of(value: Any): Binding = ConstantBinding(value)
    fun named(name: String): Binding = NamedBinding(name)
  }

  class ConstantBinding(override val value: Any?): Binding {
    override fun bind(values: Map<String, Any?>) = Unit
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is ConstantBinding) return false
      if (value != other.value) return false
      return true
    }

    override fun hashCode(): Int = value.hashCode()
    override fun toString() = "$value"
  }

  class NamedBinding(val raw: String): Binding {
    override var value: Any? = null
      private set

    override fun bind(values: Map<String, Any?>) {
      // A missing key sets value to null. For example, NamedBinding("x") bound to mapOf("x" to 5)
      // holds 5 and prints x[5].
      value = values[raw]
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is NamedBinding) return false
      if (raw != other.raw) return false
      return true
    }

    override fun hashCode(): Int = raw.hashCode()
    override fun toString(): String = "${raw}[${value ?: "??"}]"
  }
}
