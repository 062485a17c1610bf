/*
 * The HTTP status of a failed call, or -1 when none arrived.
 */
package app.exception

class ApiException(val code: Int, message: String?) : Exception(message)
