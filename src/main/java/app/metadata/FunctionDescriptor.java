/*
 * Adds modifier flags to a callable descriptor; isSuspend here overrides the inherited
 * declaration.
 */
package app.metadata;

import util.kotlin.Callable;

public interface FunctionDescriptor<R> extends Descriptor<R>, Callable<R> {
    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    @Override
    boolean isSuspend();
}
