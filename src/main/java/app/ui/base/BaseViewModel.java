/*
 * Gives each view model its own coroutine scope on the default dispatcher, exposed both as a
 * public field and through the CoroutineScope interface, and cancels that scope when the view
 * model is cleared.
 */
package app.ui.base;

import androidx.annotation.CallSuper;
import androidx.lifecycle.ViewModel;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.CoroutineScopeKt;

import kotlin.coroutines.CoroutineContext;

public abstract class BaseViewModel extends ViewModel implements CoroutineScope {

    public final CoroutineScope coroutineScope;

    public BaseViewModel() {
        this.coroutineScope = CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault());
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        return coroutineScope.getCoroutineContext();
    }

    @CallSuper
    @Override
    public void onCleared() {
        // Cancels every coroutine started in this scope before the base class finishes clearing.
        CoroutineScopeKt.cancel(this, null);

        super.onCleared();
    }
}
