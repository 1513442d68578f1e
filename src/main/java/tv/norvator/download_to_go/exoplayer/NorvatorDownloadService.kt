/*
 * Declares an empty class in the download package, with no members.
 */
package tv.norvator.download_to_go.exoplayer

class NorvatorDownloadService
