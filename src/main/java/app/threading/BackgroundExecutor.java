/*
 * Runs work on one shared pool of ten threads. runInBackground calls the callable on a pool thread
 * and then posts its result to the activity's UI thread, where the consumer receives it.
 */
package app.threading;

import android.app.Activity;

import androidx.core.util.Consumer;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackgroundExecutor {

    public static final String tag = "a";
    /**
     * The pool has a fixed size and is never shut down here, so tasks beyond ten wait in its
     * queue.
     */
    public static final ExecutorService executor = Executors.newFixedThreadPool(10);

    public static String getTag() {
        return tag;
    }

    public static void execute(Runnable runnable) {
        executor.submit(runnable);
    }

    // Runs the callable on the pool and hands its result to the consumer on the UI thread
    public static <T> void runInBackground(Activity activity, Callable<T> callable, Consumer<T> consumer) {
        execute(new Runnable() {
            @Override
            public void run() {
                try {
                    T call = callable.call();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            consumer.accept(call);
                        }
                    });
                } catch (Exception e) {
                    // If the callable throws, the consumer is never called, and these calls
                    // discard the tag and the message, so the caller gets no signal.
                    BackgroundExecutor.getTag();
                    e.getMessage();
                }
            }
        });
    }
}
