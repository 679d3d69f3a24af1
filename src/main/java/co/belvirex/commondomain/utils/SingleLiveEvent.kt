package co.belvirex.commondomain.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

// Each value reaches an observer once; an observer added after it was handled doesn't get it.
class SingleLiveEvent<T> : MutableLiveData<T>() {

    private var pending = false

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // pending is shared, so with two observers only the first to run gets each value.
        super.observe(owner) {
            if (pending) {
                pending = false
                observer.onChanged(it)
            }
        }
    }

    override fun setValue(value: T?) {
        pending = true
        super.setValue(value)
    }

    /**
     * This fires with a null value, for events that carry no data.
     */
    fun call() = setValue(null)
}
