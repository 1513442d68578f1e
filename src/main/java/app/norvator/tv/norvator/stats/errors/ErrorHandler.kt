/*
 * Declares ErrorHandler as an empty class with no members.
 */
package app.norvator.tv.norvator.stats.errors

class ErrorHandler
