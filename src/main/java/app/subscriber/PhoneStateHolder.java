/*
 * Empty final class with no fields, methods or state.
 */
package app.subscriber;

public final class PhoneStateHolder {}
