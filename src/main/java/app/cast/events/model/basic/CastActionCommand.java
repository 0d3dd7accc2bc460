/*
 * Empty marker type that postCastAction posts to the event bus unchanged.
 */
package app.cast.events.model.basic;

public final class CastActionCommand {
}
