package compat.serial

import java.io.InputStream
import java.io.ObjectInputStream
import java.io.ObjectStreamClass

/**
 * Модифицированный класс для чтения сериализованных объектов, переименовывающий пакет указанных
 * классов на лету.
 */
internal class PackageRenamingInputStream(
    input: InputStream,
    oldPackages: Array<String>,
    private val newPackage: String,
) : ObjectInputStream(input) {
    /**
     * Matching is exact on the whole package of the class name.
     */
    private val oldPackages = oldPackages.toList()

    private fun splitClassName(s: String): Array<String> {
        // The package and the simple name, split at the last dot.
        // A name with no dot has an empty package.
        val b0 = s.lastIndexOf('.')
        if (b0 < 0) return arrayOf("", s)
        return arrayOf(s.substring(0, b0), s.substring(b0 + 1))
    }

    // Если serialVersionUID прочитанного дескриптора отличается от локального класса,
    // прочитанный дескриптор замещается локальным.
    override fun readClassDescriptor(): ObjectStreamClass {
        val descriptor = super.readClassDescriptor()
        val c = try {
            // Resolution goes through the package-renaming resolveClass below, so the local class
            // may live in newPackage.
            resolveClass(descriptor)
        } catch (e: ClassNotFoundException) {
            // An unresolvable class keeps the stream's own descriptor, leaving the failure to
            // surface later when the object is read.
            return descriptor
        }
        val localDescriptor = ObjectStreamClass.lookup(c)
        // Swapping in the local descriptor lets the stream accept data written with a different
        // serialVersionUID instead of failing with InvalidClassException.
        return if (localDescriptor != null && descriptor.serialVersionUID != localDescriptor.serialVersionUID) {
            localDescriptor
        } else {
            descriptor
        }
    }

    override fun resolveClass(desc: ObjectStreamClass): Class<*> {
        val name = desc.name
        val ss = splitClassName(name)
        if (oldPackages.contains(ss[0])) {
            // The simple name is kept, so "a.b.C" with "a.b" listed loads newPackage + ".C".
            return Class.forName(newPackage + "." + ss[1])
        }
        return super.resolveClass(desc)
    }
}
