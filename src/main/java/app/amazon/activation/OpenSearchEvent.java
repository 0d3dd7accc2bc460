/*
 * Empty marker class whose only meaning comes from its type.
 */
package app.amazon.activation;

public class OpenSearchEvent { }
