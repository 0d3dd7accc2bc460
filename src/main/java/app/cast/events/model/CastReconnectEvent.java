package app.cast.events.model;

/** Evento informativo para enviar mediante {@link org.greenrobot.eventbus.EventBus} */
public final class CastReconnectEvent {
}
