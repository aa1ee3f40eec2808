package app.cache;

import java.io.IOException;

/**
 * Represents a function that accepts an object of type T and produces an object of the same type.
 * @param <T> type of the value
 */
public interface IoTransform<T> {

	/**
	 * Transforms the input value
	 * @param value input object
	 * @return transformed object
	 */
	T transform(T value) throws IOException;

}
