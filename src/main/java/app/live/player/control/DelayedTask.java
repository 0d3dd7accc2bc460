/*
 * Posts a cast-metadata event on the EventBus poster one second after schedule(). Each schedule()
 * first removes any pending run, so repeated calls restart the delay and never queue several
 * posts.
 */
package app.live.player.control;

import android.os.Handler;

import app.cast.events.dispatch.CastEventBusPoster;

public class DelayedTask {
    public static final String TAG = "t";
    public Handler handler;
    public final Runnable delayedRunnable = new Runnable() {

        @Override
        public void run() {
            DelayedTask.getTag();
            CastEventBusPoster.postCastMetadata();
        }

    };

    public DelayedTask() {
        // The no-argument Handler binds to the Looper of the constructing thread, so the delayed
        // run happens on that thread.
        handler = new Handler();
    }

    public static String getTag() {
        return TAG;
    }

    public void schedule() {
        cancel();
        handler.postDelayed(delayedRunnable, 1000L);
    }

    public void cancel() {
        handler.removeCallbacks(delayedRunnable);
    }
}
