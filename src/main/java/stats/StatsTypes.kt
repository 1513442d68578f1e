/*
 * Declares StatsReporter and StatsRepository as empty classes without any members.
 */
package stats

class StatsReporter
class StatsRepository
