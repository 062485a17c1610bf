/*
 * The message falls back to error: SdkException(error = "x").message is "x".
 */
package app.exception

class SdkException(message: String? = null, val error: String? = null) : Exception(message ?: error)
