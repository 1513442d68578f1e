/*
 * Describes a dialog: optional text plus two to four options, each pairing a label with a value.
 */
package app.shared

import kotlin.Pair

data class DialogData<T>(
        val description: String?,
        val firstOption: Pair<String, T>,
        val secondOption: Pair<String, T>,
        val thirdOption: Pair<String, T>? = null,
        val fourthOption: Pair<String, T>? = null
)
