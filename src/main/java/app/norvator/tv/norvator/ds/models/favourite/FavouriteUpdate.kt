package app.norvator.tv.norvator.ds.models.favourite

/** A change to the favourites: accountMarkers are the ids of the assets whose favourite mark is removed. */
data class FavouriteUpdate(val accountMarkers: List<String> = emptyList())
