/*
 * A MediatorLiveData that hands lifecycle observers only the values set after they subscribed.
 * Each observer is wrapped in a PendingObserver and grouped by owner in observersByOwner. setValue
 * marks every wrapper pending before dispatching, and a wrapper forwards a value only while its
 * flag is set. A new wrapper starts unflagged, so the value already held is not replayed on
 * observe.
 */
package app.core.livedata

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

class OwnerScopedLiveData<T> : MediatorLiveData<T>() {

  @JvmField
  val observersByOwner =
    ConcurrentHashMap<LifecycleOwner, MutableSet<PendingObserver<in T>>>()

  // Forwards a value only after it was marked pending by setValue
  class PendingObserver<T>(@JvmField val observer: Observer<in T>) : Observer<T> {

    @JvmField
    val pending = AtomicBoolean(false)

    fun markPending() {
      pending.set(true)
    }

    override fun onChanged(data: T) {
      // compareAndSet clears the flag as the value is forwarded, so each setValue reaches the
      // wrapped observer at most once. An observer that is inactive at setValue keeps its flag and
      // gets the latest value when it becomes active.
      if (pending.compareAndSet(true, false)) {
        observer.onChanged(data)
      }
    }
  }

  @MainThread
  override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
    val pendingObserver = PendingObserver(observer)
    observersByOwner[owner]?.let { pendingObservers ->
      pendingObservers.add(pendingObserver)
      super.observe(owner, pendingObserver)
      return
    }
    val pendingObservers =
      Collections.newSetFromMap(ConcurrentHashMap<PendingObserver<in T>, Boolean>())
    pendingObservers.add(pendingObserver)
    observersByOwner[owner] = pendingObservers
    super.observe(owner, pendingObserver)
  }

  override fun removeObserver(observer: Observer<in T>) {
    observersByOwner.forEach { (owner, pendingObservers) ->
      if (pendingObservers.removeAll { it.observer == observer }) {
        if (pendingObservers.isEmpty()) {
          // Dropping an owner once its set is empty keeps setValue from iterating empty sets.
          observersByOwner.remove(owner)
        }
      }
    }
    super.removeObserver(observer)
  }

  override fun removeObservers(owner: LifecycleOwner) {
    observersByOwner.remove(owner)
    super.removeObservers(owner)
  }

  @MainThread
  override fun setValue(t: T) {
    observersByOwner.forEach { (_, observers) ->
      observers.forEach { observer ->
        observer.markPending()
      }
    }
    super.setValue(t)
  }
}
