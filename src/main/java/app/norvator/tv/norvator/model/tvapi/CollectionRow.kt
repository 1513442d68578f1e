package app.norvator.tv.norvator.model.tvapi

/** A row of a collection page. */
data class CollectionRow(val rowTitle: String?)
