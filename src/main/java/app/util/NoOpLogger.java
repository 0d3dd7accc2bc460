/*
 * Logger2 implementation that discards every message; callers share it through the instance
 * singleton.
 */
package app.util;

import arrow.core.None;
import arrow.core.Option;
import arrow.core.Some;

import kotlin.NoWhenBranchMatchedException;

/**
 * Logger that does nothing.
 */
public final class NoOpLogger implements Logger2 {

    public static final NoOpLogger instance = new NoOpLogger();

    public void verbose(String tag, String message) {}

    @Override
    public void debug(String tag, String message) {}

    @Override
    public void warning(String tag, String message) {}

    @Override
    public void error(String tag, String message,
                      Option<? extends Throwable> throwable) {
        // The throwable must be a None or a Some. Any other value, null included, throws
        // NoWhenBranchMatchedException. Pass None, not null, when there is no error.
        if (throwable instanceof None) {
            // nothing
        } else if (throwable instanceof Some) {
            final Throwable t = ((Some<? extends Throwable>) throwable).getT();
        } else {
            throw new NoWhenBranchMatchedException();
        }
    }

    @Override
    public void log(String tag, String message) {}

    public void logException(String tag, Throwable e) {}

    public void logValue(String tag, Object message) {
        String iLikeToBeCool = String.valueOf(message);
    }
}
