/*
 * Declares LiveChannelView as an empty class with no members or behavior.
 */
package live

class LiveChannelView
