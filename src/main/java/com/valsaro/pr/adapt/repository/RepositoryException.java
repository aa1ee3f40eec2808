/*
 * Checked exception, a subtype of IOException, carrying a message and optionally the underlying
 * cause.
 */
package com.valsaro.pr.adapt.repository;

import java.io.IOException;

public final class RepositoryException extends IOException {

    public RepositoryException(String message) {
        super(message);
    }

    public RepositoryException(String message, Throwable cause) {
        super(message, cause);
    }

}
