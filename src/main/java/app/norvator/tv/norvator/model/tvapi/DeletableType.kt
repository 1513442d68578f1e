package app.norvator.tv.norvator.model.tvapi

/** The kinds of list whose assets the user can delete. */
enum class DeletableType { REMINDERS, FAVORITES, BOOKMARK, MARKERS, RECORDINGS, SCHEDULED_SERIES }
