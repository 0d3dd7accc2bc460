/*
 * Field-less marker class; an instance carries meaning only by its type.
 */
package app.amazon.activation;

public class DefaultViewEvent { }
