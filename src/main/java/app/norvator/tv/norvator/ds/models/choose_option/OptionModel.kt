/*
 * Models the mobile data quality choices as a sealed class with one subtype per RestrictionType.
 * Each subtype fixes its type, and title and desc are built from the lowercased enum name. For
 * example, OptionLow gives the keys sg.ui.mobiledata.low and sg.ui.mobiledata.low.desc.
 */
package app.norvator.tv.norvator.ds.models.choose_option

import app.norvator.tv.norvator.model.settings.RestrictionType

/** A mobile data quality row: quality is the stored value, title and desc are translation keys. */
sealed class OptionModel(val quality: Int, val actual: Boolean, val type: RestrictionType) {
    /**
     * A getter rather than a stored field, so the key is rebuilt on each access.
     */
    val title: String
        get() = "sg.ui.mobiledata.${type.name.lowercase()}"
    val desc: String
        get() = "sg.ui.mobiledata.${type.name.lowercase()}.desc"

    class OptionLow(value: Int, actual: Boolean) : OptionModel(value, actual, RestrictionType.LOW)
    class OptionAverage(value: Int, actual: Boolean) : OptionModel(value, actual, RestrictionType.AVERAGE)
    class OptionBetter(value: Int, actual: Boolean) : OptionModel(value, actual, RestrictionType.BETTER)
    class OptionBest(value: Int, actual: Boolean) : OptionModel(value, actual, RestrictionType.BEST)
}
