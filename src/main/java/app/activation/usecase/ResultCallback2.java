/*
 * Narrows SuspendLoader to a loader whose result is an AuthResult.
 */
package app.activation.usecase;

import app.data.async.SuspendLoader;

public interface ResultCallback2
extends SuspendLoader<AuthResult> {
}
