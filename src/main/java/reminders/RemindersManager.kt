/*
 * Declares RemindersManager as an empty class, with no members or supertype.
 */
package reminders

class RemindersManager
