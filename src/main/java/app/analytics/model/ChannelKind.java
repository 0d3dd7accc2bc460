/*
 * Enumerates four channel kinds; UNDEFINED holds ordinal zero.
 */
package app.analytics.model;

public enum ChannelKind {
    UNDEFINED,
    LIVE,
    ONDEMAND,
    UXD
}
