package app.norvator.tv.norvator.model.tvapi.components

import java.io.Serializable

/** A navigation entry: label is its translation key, title the text shown without one, id the page it opens. */
data class NavigationComponent(val label: String?, val title: String, val id: String) : Serializable
