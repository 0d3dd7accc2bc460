package app.analytics.tracking;

/**
 * Holds no members and is package-private, so only code in this package can name it.
 */
final class SwitchMaps {
}
