/*
 * Pairs an installed flag with a version string, which may be null.
 */
package com.valsaro.pr.adapt.json;

@Deprecated
class IsPackageInstalledCommandProcessor$IsPackageInstalledResult implements GsonSerializable {
    private static final long serialVersionUID = 2303742564944970287L;
    private boolean isPackageInstalled;
    private String version;
}
