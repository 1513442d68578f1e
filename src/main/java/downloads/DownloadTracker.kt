/*
 * Declares DownloadTracker, a class with no members or behaviour.
 */
package downloads

class DownloadTracker
