package app.cast.events.model;

/**
 * Evento informativo para enviar mediante {@link org.greenrobot.eventbus.EventBus}
 *
 * @see app.cast.events.dispatch.CastEventBusPoster#postCastRefresh()
 */
public final class CastPlayEvent {
}
