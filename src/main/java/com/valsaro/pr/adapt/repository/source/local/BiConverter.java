package com.valsaro.pr.adapt.repository.source.local;

/**
 * Two-way conversion; reverse is expected to undo convert.
 */
public interface BiConverter<K1, K2> {

    /**
     * Converts a type {@code K1} to a type {@code K2}
     *
     * @param k1  A value of type {@code K1} to convert to type {@code K2}
     * @return  The converted value of type {@code K2}
     */
    K2 convert(K1 k1);

    /**
     * Converts a type {@code K2} back to a type {@code K1}
     *
     * @param k2  A value of type {@code K2} to convert back to type {@code K1}
     * @return  The converted value of type {@code K1}
     */
    K1 reverse(K2 k2);
}
