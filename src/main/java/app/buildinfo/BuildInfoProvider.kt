/*
 * Builds one fixed full version string at construction and returns it unchanged from
 * getFullVersionName.
 */
package app.buildinfo

import translation.Translator

class BuildInfoProvider(translator: Translator) {
    private val versionName: String = String.format(
            " %s",
            "11.2.5")

    private val fullVersionName: String = String.format(
            "%s (%s) %d",
            "11.2.5",
            "9dafed0",
            1713275025)

    fun getFullVersionName(): String = fullVersionName
}
