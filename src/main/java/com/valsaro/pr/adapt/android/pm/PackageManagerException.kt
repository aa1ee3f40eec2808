/*
 * Exception holding a numeric error code and status message, both exposed as Java fields and
 * printed by toString.
 */
package com.valsaro.pr.adapt.android.pm

class PackageManagerException(
    @JvmField val errorCode: Int,
    @JvmField val statusMessage: String
) : Exception() {

    override fun toString(): String {
        return "PackageManagerException{" +
                "errorCode=" + errorCode +
                ", statusMessage='" + statusMessage + '\'' +
                "'} " + super.toString()
    }
}
