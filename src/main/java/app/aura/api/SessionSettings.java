/*
 * Marks a ConfigSource and adds no members of its own.
 */
package app.aura.api;

public interface SessionSettings extends ConfigSource {

}
