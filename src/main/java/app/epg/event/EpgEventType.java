/*
 * Stages of an EPG event, carried in the broadcast intent.
 */
package app.epg.event;

public enum EpgEventType {
    START,
    PROGRESS,
    END,
    ERROR
}
