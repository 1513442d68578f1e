/*
 * Holds two enums with one constant each: WARNING and SYSTEM.
 */
package app.norvator.tv.norvator.model.tvapi.message_queue.query

enum class ErrorLevel { WARNING }

enum class MessageQueryContext { SYSTEM }
