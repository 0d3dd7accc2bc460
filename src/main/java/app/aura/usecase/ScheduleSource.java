/*
 * A SuspendLoader that produces UiState values and adds no members of its own.
 */
package app.aura.usecase;

import app.content.state.UiState;
import app.data.async.SuspendLoader;

public interface ScheduleSource extends SuspendLoader<UiState> {
}
