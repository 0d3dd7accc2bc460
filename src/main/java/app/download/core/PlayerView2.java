/*
 * Merges player callbacks, the enabled query and source control without adding members.
 */
package app.download.core;

public interface PlayerView2 extends PlayerCallbacks, Enableable, SourceControl {
}
