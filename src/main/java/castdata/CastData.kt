package castdata

/** The ad breaks of the asset being cast, positions in ms. */
data class AdsCastData(val adBreaks: List<Long>)

/** The fast-forward restriction of the asset being cast. */
data class FastForwardRestrictions(val restriction: Int, val disallowFastForward: Boolean)
