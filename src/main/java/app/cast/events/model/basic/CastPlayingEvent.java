package app.cast.events.model.basic;

/** Evento informativo para enviar mediante {@link org.greenrobot.eventbus.EventBus} */
public final class CastPlayingEvent {
}
