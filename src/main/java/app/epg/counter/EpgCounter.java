package app.epg.counter;

import arrow.core.Either;

import app.gvp.error.GvpError;

import kotlin.coroutines.Continuation;

/**
 * getCount suspends and yields either an error or a count.
 */
public interface EpgCounter {
    void reset();

    Object getCount(Continuation<? super Either<? extends GvpError, Long>> cont);
}
