/*
 * The parental-guidance icon sets. parse matches an exact, case-sensitive enum name and falls back
 * to Nicam, so "fsk" or null gives Nicam.
 */
package app.norvator.tv.norvator.model.parentalControl

enum class PGIconType {
    FSK, CNC, Vietnam, Nicam;

    companion object {
        fun parse(value: String?): PGIconType = values().firstOrNull { it.name == value } ?: Nicam
    }
}
