/*
 * Declares DetailsAdapter as an empty class with no members.
 */
package app.norvator.tv.norvator.tvapi.details

class DetailsAdapter
