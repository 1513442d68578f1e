package app.norvator.tv.norvator.model.settings

/** Mobile data quality level. */
enum class RestrictionType { LOW, AVERAGE, BETTER, BEST }

/** One mobile data quality option of the flavor; value is what the preference stores. */
data class MobileDataUsageTypes(val type: RestrictionType, val value: Int)
