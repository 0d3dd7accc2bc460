package app.cast.events.model;

/**
 * Evento informativo para enviar mediante {@link i.a.a.c}
 *
 * @see app.cast.events.dispatch.CastEventBusPoster#postCastRefresh()
 */
public final class CastPlayEvent {
}
