package com.valsaro.pr.adapt.json;

import java.io.Serializable;

/**
 * Marker for data serialized via GSON
 */
@Deprecated
public interface GsonSerializable extends Serializable {
}
