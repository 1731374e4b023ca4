package errors

/**
 * Receives the dismissal of a shown [ErrorEntry].
 */
interface WatchErrorListener {
    fun removeError(id: Long)
}
