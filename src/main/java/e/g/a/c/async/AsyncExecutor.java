/*
 * Runs a ComputeTask's compute() on RxJava's computation scheduler and delivers the outcome to a
 * ResultCallback2 on the Android main thread.
 */
package e.g.a.c.async;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

import app.gvp.error.GvpError;

public class AsyncExecutor {
    public static <T> void execute(final ComputeTask<T> task, final ResultCallback2<T> callback) {
        Single.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                return task.compute();
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<T>() {
                    @Override
                    public void onError(Throwable throwable) {
                        // Any exception thrown by compute() arrives here and is passed on as a
                        // GvpError that carries only the throwable's message; a null callback
                        // drops it.
                        if (callback != null) {
                            callback.onError(new GvpError(throwable.getMessage()));
                        }
                    }

                    @Override
                    public void onSuccess(T t) {
                        if (callback != null) {
                            // A Single cannot emit null, so when compute() returns null the result
                            // ends in onError rather than here.
                            callback.onSuccess(t);
                        }
                    }
                });
    }
}
