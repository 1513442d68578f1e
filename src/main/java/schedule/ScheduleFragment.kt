/*
 * Declares ScheduleFragment as an empty class, with no members or supertype.
 */
package schedule

class ScheduleFragment
