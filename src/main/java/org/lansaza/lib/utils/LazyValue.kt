package org.lansaza.lib.utils

open class LazyValue<out T, in A>(creator: (A)->T) {
    @Volatile
    private var value: T?= null
    private var creator: ((A)->T)? = creator

    fun get(arg: A): T {
        // The creator runs until it gives a value, and is then dropped. Later calls ignore arg.
        return value ?: synchronized(this) { value ?: creator!!(arg).also {
            value = it
            if (it != null) creator = null
        } }
    }
}
