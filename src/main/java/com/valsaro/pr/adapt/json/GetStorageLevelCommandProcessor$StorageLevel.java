/*
 * The totals and internal figures are primitive doubles and always present; the SD card pair is
 * boxed, so null can mark its absence.
 */
package com.valsaro.pr.adapt.json;

@Deprecated
class GetStorageLevelCommandProcessor$StorageLevel implements GsonSerializable {
    private static final long serialVersionUID = -4832904426480347570L;
    private double totalFree;
    private double totalStorage;
    private double internalFree;
    private double internalStorage;
    private Double sdCardFree;
    private Double sdCardTotal;
}
