package app.core.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

object LiveDataUtils {

  /**
   * Removes every observer this owner holds on data, not only the given one.
   */
  fun <T> reobserve(data: LiveData<T>, owner: LifecycleOwner, observer: Observer<T>) {
    data.removeObservers(owner)
    data.observe(owner, observer)
  }

  /**
   * Removing first keeps the observer from being registered twice; null data does nothing.
   */
  fun <T> observeForeverSafely(data: LiveData<T>?, observer: Observer<T>) {
    data?.let {
      it.removeObserver(observer)
      it.observeForever(observer)
    }
  }

  fun <T> toMediatorLiveData(data: LiveData<T>): LiveData<T> =
    OwnerScopedLiveData<T>().apply {
      addSource(data) { value = it }
    }

}
