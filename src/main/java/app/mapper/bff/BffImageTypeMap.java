/*
 * Declares an empty final class with no fields or methods.
 */
package app.mapper.bff;

public final class BffImageTypeMap {
}
