/*
 * Declares DownloadQualityView as an empty class with no members.
 */
package app.norvator.tv.norvator.tvapi.details.view

class DownloadQualityView
