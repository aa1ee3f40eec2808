package app.enums;

import app.rx.api.RxCollection;

import java.util.List;

/**
 * Represents a List of Enum values
 * @param <E> represents the enum type
 */
public interface EnumList<E extends Enum<E>> extends List<E>, RxCollection {

}
