/*
 * Declares NoConnectionActivity as an empty class with no members.
 */
package app.norvator.tv.norvator.no_connection

class NoConnectionActivity
