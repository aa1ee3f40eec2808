/*
 * Immutable value holding one package's code size. Equality and hash depend only on that size, so
 * two instances with equal sizes are interchangeable as map keys.
 */
package app.pm;

public final class PackageStats2 {
    private final long codeSize;

    public PackageStats2(long codeSize) {
        this.codeSize = codeSize;
    }

    public final long codeSize() {
        return this.codeSize;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PackageStats2)) {
            return false;
        }
        return this.codeSize == ((PackageStats2) obj).codeSize;
    }

    public int hashCode() {
        return Long.hashCode(this.codeSize);
    }

    public String toString() {
        // Prints the name PackageStats; for example, codeSize 4096 gives
        // PackageStats(codeSize=4096).
        return "PackageStats(codeSize=" + this.codeSize + ")";
    }
}
