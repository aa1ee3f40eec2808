/*
 * Holds two string identifiers, a command group and a device group.
 */
package com.valsaro.pr.adapt.json;

@Deprecated
class SkuAssignmentData implements GsonSerializable {
    private static final long serialVersionUID = 9161254819584689962L;
    private String commandGroupId;
    private String deviceGroupId;
}
