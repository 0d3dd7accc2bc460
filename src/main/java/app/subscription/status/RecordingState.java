/*
 * Five recording states: REC and CANCEL, a pending form of each, and UNKNOWN.
 */
package app.subscription.status;

public enum RecordingState
{
   REC,
   CANCEL,
   PENDING_REC,
   PENDING_CANCEL,
   UNKNOWN
}
