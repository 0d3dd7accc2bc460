package app.cast.events.model.basic;

/** Evento informativo para enviar mediante {@link i.a.a.c} */
public final class CastRefreshEvent {
}
