/*
 * Four lifecycle hooks, start, resume, pause and stop, for implementers to react to.
 */
package app.data.async.state;

public interface ViewStateCallbacks {
void onStart();

void onResume();

void onPause();

void onStop();
}
