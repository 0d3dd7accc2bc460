package app.scheduling;

import io.reactivex.Scheduler;

/**
 * Provides the Schedulers for background and main-thread work.
 */

public interface SchedulerProvider {

    /**
     * For blocking work such as network or disk access.
     */
    Scheduler ioScheduler();

    Scheduler mainScheduler();

}
