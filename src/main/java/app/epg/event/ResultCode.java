/*
 * Outcome codes: success, or a database, data, request or unknown failure.
 */
package app.epg.event;

public enum ResultCode {
    OK,
    DB_ERROR,
    DATA_ERROR,
    REQUEST_ERROR,
    UNKNOWN_ERROR,
}
