package app.enums;

import kotlin.jvm.internal.markers.KMappedMarker;

import java.util.List;

/**
 * Represents a List of Enum values
 * @param <E> represents the enum type
 */
public interface EnumList<E extends Enum<E>> extends List<E>, KMappedMarker {

}
