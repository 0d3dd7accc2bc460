/*
 * Stateless marker class with no fields or methods beyond those of Object.
 */
package app.amazon.activation;

public class RetryEvent { }
