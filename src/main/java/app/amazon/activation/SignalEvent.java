/*
 * Final, field-less marker class; it cannot be subclassed and holds no state.
 */
package app.amazon.activation;

public final class SignalEvent { }
