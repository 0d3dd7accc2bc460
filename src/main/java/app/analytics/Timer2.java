/*
 * Calls a listener every interval milliseconds (5000 by default) through an Android Handler,
 * passing the time measured since that tick was scheduled. Each tick stops the stopwatch, reports
 * to the listener and reschedules, which restarts the stopwatch. The running flag gates
 * rescheduling, and stop removes any pending tick.
 */
package app.analytics;

import android.os.Handler;

/**
 * This class executes the same code every x milliseconds
 */
public class Timer2 {

    public interface TickListener {
        void onTick(long diff);
    }

    public Stopwatch stopwatch;

    // Util for delaying code execution
    public Handler handler;

    // Listener to notify ticks
    public TickListener listener;

    // Time between ticks
    public long interval;

    // Whether the timer is running
    public boolean running;

    public Timer2(TickListener listener) {
        this(listener, 5000);
    }

    public Timer2(TickListener listener, long interval) {
        this.listener = listener;
        this.interval = interval;

        this.stopwatch = new Stopwatch();
        // new Handler() binds to the constructing thread's Looper, so the timer must be created on
        // a thread that has one, and ticks run there.
        this.handler = new Handler();

        this.running = false;
    }

    public Stopwatch getStopwatch() {
        return stopwatch;
    }

    public final void scheduleTick() {
        if (running) {
            this.stopwatch.start();
            handler.postDelayed(tickRunnable, interval);
        }
    }

    public final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // stop() returns the milliseconds since scheduleTick started the stopwatch, for
            // example about 5000 with the default interval.
            Timer2.this.listener.onTick(Timer2.this.stopwatch.stop());

            Timer2.this.scheduleTick();
        }
    };

    public void start() {
        if (!this.running) {
            this.running = true;
            this.scheduleTick();

            Logger2.info("Timer started: every " + interval + " ms");
        }
    }

    public void stop() {
        if (this.running) {
            this.running = false;
            handler.removeCallbacks(tickRunnable);
        }
    }
}
