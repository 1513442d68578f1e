/*
 * Declares ServerTimeSync and TimeProvider as empty classes without any members.
 */
package time

class ServerTimeSync
class TimeProvider
