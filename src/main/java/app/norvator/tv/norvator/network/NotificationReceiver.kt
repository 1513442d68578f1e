/*
 * Declares NotificationReceiver as an empty class with no members.
 */
package app.norvator.tv.norvator.network

class NotificationReceiver
