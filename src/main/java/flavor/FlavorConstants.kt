package flavor

import app.norvator.tv.norvator.model.settings.MobileDataUsageTypes
import app.norvator.tv.norvator.model.settings.RestrictionType

/** The fixed settings of this build flavor. */
class FlavorConstants {
    val editorContent: String = "Norvator Media"
    val headOfficeContent: String = "Norvator Media, Main Street 1"
    val hspContent: String = "Norvator Services"

    fun getBrand(): String = "norvator"

    /** Backend endpoints; the first is the default. */
    fun endpoints(): List<String> = listOf("https://tvapi.norvator.example/", "https://tvapi-uat.norvator.example/")

    fun defaultEndpoint(): String = endpoints()[0]

    /** Backend environments; the first is the default. */
    fun environments(): List<String> = listOf("production", "uat")

    fun platforms(): List<String> = listOf("android")

    /** The cast SDK's default media receiver. */
    fun defaultChromecastId(): String = "CC1AD845"

    fun isBatchSupported(): Boolean = false

    fun isEnvChooserHidden(): Boolean = false

    fun isDarkTheme(): Boolean = false

    /** The package of the app that the rebranding migration moves users to. */
    fun getMigrationAppPackage(): String = "app.norvator.tv.rebranded"

    /** Mobile data qualities in display order; value is what the preference stores. */
    fun getMobileDataUsageTypes(): List<MobileDataUsageTypes> = listOf(
        MobileDataUsageTypes(RestrictionType.LOW, 1),
        MobileDataUsageTypes(RestrictionType.AVERAGE, 2),
        MobileDataUsageTypes(RestrictionType.BETTER, 3),
        MobileDataUsageTypes(RestrictionType.BEST, 4),
    )
}
