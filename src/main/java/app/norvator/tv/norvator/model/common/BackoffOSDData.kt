/*
 * Pairs an on-screen message with a backoff offset given in seconds.
 */
package app.norvator.tv.norvator.model.common

data class BackoffOSDData(val message: String, val offsetInSeconds: Long)
