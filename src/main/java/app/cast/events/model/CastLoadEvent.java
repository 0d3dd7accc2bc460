package app.cast.events.model;

/**
 * Evento para enviar mediante {@link i.a.a.c}
 *
 * @see app.cast.events.dispatch.CastEventBusPoster#postCastLoad()
 */
public final class CastLoadEvent {
}
