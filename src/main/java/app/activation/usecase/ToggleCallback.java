/*
 * Narrows SuspendLoader to a loader whose result is a Boolean toggle value.
 */
package app.activation.usecase;

import app.data.async.SuspendLoader;

public interface ToggleCallback
extends SuspendLoader<Boolean> {
}
