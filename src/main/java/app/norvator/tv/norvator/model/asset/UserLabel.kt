package app.norvator.tv.norvator.model.asset

/** A label the user gave assets; stored as JSON in the preferences. */
data class UserLabel(val id: String, val name: String? = null)
