package app.data.async.state;

public interface ActionHandler {
/**
 * invoke is suspend-style and completes with a PinOutcome.
 */
void attach(EventReporter eventReporter);

Object invoke(kotlin.coroutines.Continuation<? super PinOutcome> $completion);
}
