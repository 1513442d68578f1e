package app.norvator.tv.norvator.model.tvapi.components

/** A filter of a page: label is its translation key, title the text shown without one. */
data class FilterComponent(val label: String?, val title: String?)
