package app.analytics;

/**
 * Utils class to measure elapsed time.
 */
public class Stopwatch {

    public Long startTime;
    public Long stopTime;

    public Stopwatch() {
        /* Nothing here. */
    }

    /**
     * Returns the current time in milliseconds.
     */
    public static long now() {
        // nanoTime is monotonic but not wall-clock time, so only differences between two now()
        // values mean anything. Example: 2,500,000,000 ns gives 2500 ms.
        return System.nanoTime() / 1000000L;
    }

    /**
     * A running stopwatch is stopped as a side effect of this read.
     */
    public long getElapsedTime() {
        return getElapsedTime(true);
    }

    /**
     * Calculates the time elapsed between two times.
     */
    public static long elapsedBetween(long startTime, long endTime) {
        return endTime - startTime;
    }

    /**
     * Gets the time the stopwatch started at.
     */
    public Long getStartTime() {
        return startTime;
    }

    /**
     * Gets the time this stopwatch stopped at.
     */
    public Long getStopTime() {
        return stopTime;
    }

    /**
     * Starts measuring time.
     */
    public void start() {
        this.setStartTime(now());
        // Clearing the stop time makes later reads measure from this new start instead of an
        // earlier stop.
        this.setStopTime(null);
    }

    /**
     * Stops measuring time.
     */
    public long stop() {
        this.setStopTime(now());
        return this.getElapsedTime();
    }

    /**
     * Gets the time between the start and the stop time, or the current time if not stopped.
     * Returns -1 if the stopwatch was never started.
     * @param initializeOnRead flag setting whether this object should be stopped
     *                         now if no stop time currently exists.
     */
    public long getElapsedTime(boolean initializeOnRead) {
        if (this.getStartTime() == null) {
            return -1;
        } else if (this.getStopTime() == null) {
            if (initializeOnRead) {
                // stop() sets the stop time first, so its own getElapsedTime call takes the last
                // branch and does not recurse.
                return this.stop();
            } else {
                return elapsedBetween(this.getStartTime(), now());
            }
        } else {
            return elapsedBetween(this.getStartTime(), this.getStopTime());
        }
    }

    public void setStopTime(Long stopTime) {
        this.stopTime = stopTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }
}
