package app.cast.events.model;

/**
 * Evento para enviar mediante {@link org.greenrobot.eventbus.EventBus}
 *
 * @see app.cast.events.dispatch.CastEventBusPoster#postCastLoad()
 */
public final class CastLoadEvent {
}
