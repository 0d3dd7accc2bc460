/*
 * Extension helpers for LiveData registration. Each one drops an earlier registration before
 * adding, so repeated calls leave one subscription, and toMediatorLiveData re-emits a source
 * through OwnerScopedLiveData.
 */
package app.core.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

fun <T> LiveData<T>.reobserve(owner: LifecycleOwner, observer: Observer<T>) {
  removeObservers(owner)
  observe(owner, observer)
}

fun <T> LiveData<T>?.observeForeverSafely(observer: Observer<T>) {
  this?.let {
    it.removeObserver(observer)
    it.observeForever(observer)
  }
}

fun <T> LiveData<T>.toMediatorLiveData(): LiveData<T> =
  OwnerScopedLiveData<T>().apply {
    // The mediator pulls from the source only while it has active observers, and each value goes
    // through the overridden setValue, which marks observers pending.
    addSource(this@toMediatorLiveData) { setValue(it) }
  }

object LiveDataUtils {
  fun <T> observeForever(data: LiveData<T>?, observer: Observer<T>) = data.observeForeverSafely(observer)
}
