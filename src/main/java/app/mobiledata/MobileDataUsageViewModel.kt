package app.mobiledata

import android.annotation.SuppressLint

import androidx.lifecycle.ViewModel

import flavor.FlavorConstants
import app.prefs.AppPreferences
import app.shared.AnalyticsHolder
import app.norvator.tv.norvator.ds.models.choose_option.OptionModel
import app.norvator.tv.norvator.model.settings.MobileDataUsageTypes
import app.norvator.tv.norvator.model.settings.RestrictionType
import translation.Translator

import analytics.AnalyticsTracker

/**
 * Builds the quality options and stores the user's choices in preferences.
 */
open class MobileDataUsageViewModel(
    private val flavorConstants: FlavorConstants,
    private val sharedPrefs: AppPreferences,
    val translator: Translator
) :
    ViewModel() {

    open val analyticsTracker: AnalyticsTracker get() = AnalyticsHolder.tracker
    val isWifiOnly: Boolean
        get() = sharedPrefs.isBlockStreamViaCellular()

    /**
     * Finds the current mobile data usage type based on the saved preferences,
     * we have 3 cases:
     * 1- If the saved preference is found in the list, return it.
     * 2- If the saved preference is not found in the list, return the preference with the best quality type.
     * 3- If the best quality type is not found in the list, return the last element in the list.
     */
    @SuppressLint("SuspiciousIndentation")
    private fun findCurrentUsageType(restrictionList: List<MobileDataUsageTypes>): MobileDataUsageTypes? {
        val savedQualityValue = sharedPrefs.getMobileDataRestriction()
        var currentUsageType: MobileDataUsageTypes? =
            restrictionList.firstOrNull { it.value == savedQualityValue }
        if (currentUsageType == null)
            currentUsageType =
                restrictionList.firstOrNull { it.type == RestrictionType.BEST }
        if (currentUsageType == null)
            currentUsageType = restrictionList.lastOrNull()
        // Null only when the flavor's list is empty.
        return currentUsageType
    }

    fun buildOptions(): List<OptionModel> {
        val options = mutableListOf<OptionModel>()
        val restrictionList = flavorConstants.getMobileDataUsageTypes()
        val currentUsageType = findCurrentUsageType(restrictionList)
        restrictionList.forEach { mobileDataUsageType ->
            val actual = currentUsageType?.value == mobileDataUsageType.value
            // Types outside the four qualities produce no option, so the result can be shorter
            // than the flavor's list.
            when (mobileDataUsageType.type) {
                RestrictionType.LOW -> options.add(
                    OptionModel.OptionLow(mobileDataUsageType.value, actual)
                )

                RestrictionType.AVERAGE -> options.add(
                    OptionModel.OptionAverage(mobileDataUsageType.value, actual)
                )

                RestrictionType.BETTER -> options.add(
                    OptionModel.OptionBetter(mobileDataUsageType.value, actual)
                )

                RestrictionType.BEST -> options.add(
                    OptionModel.OptionBest(mobileDataUsageType.value, actual)
                )

                else -> {}
            }

        }
        return options
    }

    fun selectOption(option: OptionModel) {
        sharedPrefs.setMobileDataRestriction(option.quality)
        analyticsTracker.trackQualityChanged("mobile_data_usage_page", option.type.name)
    }

    fun setWifiOnly(on: Boolean) {
        // The event is sent on every call, even when the stored value does not change.
        analyticsTracker.trackCellularBlockChanged(on)
        sharedPrefs.setBlockStreamViaCellular(on)
    }
}
