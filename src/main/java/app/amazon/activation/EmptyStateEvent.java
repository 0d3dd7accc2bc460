/*
 * Marker type with no state; only its class tells its instances apart.
 */
package app.amazon.activation;

public class EmptyStateEvent { }
