package errors

/**
 * An error shown to the user until dismissed; [id] tells entries apart when one is removed.
 */
data class ErrorEntry(val id: Long, val message: String)
