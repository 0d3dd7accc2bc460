/*
 * Another field-less class whose instances differ only by their type.
 */
package app.amazon.activation;

public class SearchEmptyEvent { }
