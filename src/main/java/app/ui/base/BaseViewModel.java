package app.ui.base;

import androidx.annotation.CallSuper;
import androidx.lifecycle.ViewModel;

import h.a.CoroutineScope;
import h.a.a1;
import h.a.i0;

import kotlin.coroutines.CoroutineContext;

/**
 * The coroutine context comes from the scope field, which each instance builds once in its
 * constructor.
 */
public abstract class BaseViewModel extends ViewModel implements CoroutineScope {

    public final CoroutineScope coroutineScope;

    public BaseViewModel() {
        this.coroutineScope = i0.a(a1.a());
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        return coroutineScope.getCoroutineContext();
    }

    @CallSuper
    @Override
    public void onCleared() {
        // Runs before super.onCleared(). Overrides must call super, as @CallSuper marks.
        i0.a(this, null, 1, null);

        super.onCleared();
    }
}
