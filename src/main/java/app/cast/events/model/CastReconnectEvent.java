package app.cast.events.model;

/** Evento informativo para enviar mediante {@link i.a.a.c} */
public final class CastReconnectEvent {
}
